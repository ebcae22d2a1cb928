package hsp.leitner.helper;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid with as many columns as fit the screen width, each at least columnWidth pixels wide
 * (80dp when columnWidth is not positive).
 */
public class GridAutofitLayoutManager extends GridLayoutManager {

    public GridAutofitLayoutManager(Context context, int columnWidth, int orientation, boolean reverseLayout) {
        // spanCount is static because it runs before the superclass constructor, when no instance
        // exists yet.
        super(context, spanCount(context, columnWidth), orientation, reverseLayout);
    }

    private static int spanCount(Context context, int columnWidth) {
        if (columnWidth <= 0) {
            columnWidth = (int) (80 * context.getResources().getDisplayMetrics().density);
        }
        // E.g. 1080 px wide at density 3 with no width given: 240 px columns, 4 spans. At least
        // one column even when a column is wider than the screen.
        return Math.max(1, context.getResources().getDisplayMetrics().widthPixels / columnWidth);
    }
}
