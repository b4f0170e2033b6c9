package android.support.v7.widget;

/** Stand-in for the support library's DefaultItemAnimator: RecyclerView here does not animate. */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
