package android.support.v7.widget;

import android.content.Context;

/** Stand-in for the support library's LinearLayoutManager: RecyclerView here always lays out a vertical list. */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Unlike the real class, this does no layout. The stub RecyclerView stacks rows itself.
     */
    public LinearLayoutManager(Context context) {
    }
}
