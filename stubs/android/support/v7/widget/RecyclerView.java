/*
 * Adds every adapter item as a child at once, in a vertical LinearLayout with the decoration
 * offsets as margins; the library's RecyclerView binds and recycles only the visible rows.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Android support library's RecyclerView, which no registry here serves: a
 * vertical list that creates and binds a holder for every item, spaces each row by the
 * decorations' offsets and redraws when its adapter's data changes. Nothing is recycled.
 */
public class RecyclerView extends LinearLayout {
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final State state = new State();
    private Adapter<?> adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * The layout manager is ignored, unlike in the library, where a RecyclerView without one lays
     * out no rows.
     */
    public void setLayoutManager(LayoutManager layout) {
    }

    public void setItemAnimator(ItemAnimator animator) {
    }

    public void addItemDecoration(ItemDecoration decor) {
        decorations.add(decor);
    }

    public void setAdapter(Adapter<?> adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        redraw();
    }

    private <VH extends ViewHolder> void bind(Adapter<VH> adapter, int position) {
        VH holder = adapter.onCreateViewHolder(this, 0);
        adapter.onBindViewHolder(holder, position);
        Rect offsets = new Rect();
        for (ItemDecoration decor : decorations) {
            Rect rect = new Rect();
            decor.getItemOffsets(rect, holder.itemView, this, state);
            offsets.left += rect.left;
            offsets.top += rect.top;
            offsets.right += rect.right;
            offsets.bottom += rect.bottom;
        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(offsets.left, offsets.top, offsets.right, offsets.bottom);
        addView(holder.itemView, params);
    }

    void redraw() {
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            bind(adapter, i);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.redraw();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemAnimator {
    }

    public static class State {
    }
}
