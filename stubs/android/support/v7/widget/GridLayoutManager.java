// Stand-in for the support GridLayoutManager (android.support.v7.widget.GridLayoutManager):
// a RecyclerView shows spanCount equal-width rows per line, top to bottom (vertical only).
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        mSpanCount = spanCount;
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        this(context, spanCount);
        // These throw here; the library accepts them.
        if (orientation != VERTICAL || reverseLayout) {
            throw new UnsupportedOperationException("Only a top-to-bottom vertical grid is supported");
        }
    }
}
