// Stand-in for the support LinearLayoutManager (android.support.v7.widget.LinearLayoutManager):
// a RecyclerView shows its rows one per line, top to bottom.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    /** Adapter position of the last row that is at least partly inside the RecyclerView, or -1. */
    public int findLastVisibleItemPosition() {
        return mRecyclerView == null ? RecyclerView.NO_POSITION : mRecyclerView.lastVisiblePosition();
    }
}
