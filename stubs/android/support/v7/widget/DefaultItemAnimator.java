package android.support.v7.widget;

/** Stand-in (see RecyclerView): items change without animation. */
public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
