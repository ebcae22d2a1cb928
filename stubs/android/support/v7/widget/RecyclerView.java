// Stand-in for the support RecyclerView (android.support.v7.widget.RecyclerView).
// On layout it creates one row per adapter item and binds it (no recycling), places the rows in
// lines of the layout manager's span count from top to bottom, and scrolls them vertically by drag
// or scrollBy. Touches go to the OnItemTouchListeners first, as in the library.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    static final int NO_POSITION = -1;

    Adapter<ViewHolder> mAdapter;
    private LayoutManager mLayout;
    private boolean mDataChanged;
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final List<OnItemTouchListener> mOnItemTouchListeners = new ArrayList<>();
    private OnItemTouchListener mInterceptingListener;
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final int mTouchSlop;
    private int mScrollOffset;
    private int mContentHeight;
    private int mLastTouchY;
    private boolean mDragging;
    private int mFirstVisible = NO_POSITION;
    private int mLastVisible = NO_POSITION;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** A size hint for the library's own optimisations; rows are laid out the same either way. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout != null && layout.mRecyclerView != null && layout.mRecyclerView != this) {
            throw new IllegalArgumentException("LayoutManager " + layout
                    + " is already attached to a RecyclerView: " + layout.mRecyclerView);
        }
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        requestLayout();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            // The old adapter gets no onDetachedFromRecyclerView call, which the library makes
            // before switching adapters.
            mAdapter.mRecyclerViews.remove(this);
        }
        removeAllViews();
        mHolders.clear();
        mScrollOffset = 0;
        mAdapter = (Adapter<ViewHolder>) adapter;
        if (mAdapter != null) {
            mAdapter.mRecyclerViews.add(this);
            mAdapter.onAttachedToRecyclerView(this);
        }
        dataSetChanged();
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        mOnItemTouchListeners.add(listener);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            if (x >= child.getLeft() + tx && x <= child.getRight() + tx
                    && y >= child.getTop() + ty && y <= child.getBottom() + ty) {
                return child;
            }
        }
        return null;
    }

    public int getChildPosition(View child) {
        for (ViewHolder holder : mHolders) {
            if (holder.itemView == child) {
                return holder.mPosition;
            }
        }
        return NO_POSITION;
    }

    @Override
    public void scrollBy(int x, int y) {
        // x is ignored and rows scroll only vertically; the library passes x to a layout manager
        // that can scroll horizontally.
        int max = Math.max(0, mContentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
        int dy = Math.max(-mScrollOffset, Math.min(y, max - mScrollOffset));
        if (dy == 0) {
            return;
        }
        mScrollOffset += dy;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(-dy);
        }
        invalidate();
        updateVisibleRange();
        dispatchScrolled(0, dy);
    }

    void dataSetChanged() {
        mDataChanged = true;
        requestLayout();
    }

    int lastVisiblePosition() {
        return mLastVisible;
    }

    private int spanCount() {
        return mLayout instanceof GridLayoutManager ? ((GridLayoutManager) mLayout).mSpanCount : 1;
    }

    /** Brings the rows in line with the adapter: creates missing ones, drops extra ones, binds all. */
    private void bindRows() {
        mDataChanged = false;
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        while (mHolders.size() > count) {
            removeViewInLayout(mHolders.remove(mHolders.size() - 1).itemView);
        }
        for (int position = 0; position < count; position++) {
            ViewHolder holder;
            if (position < mHolders.size()) {
                holder = mHolders.get(position);
            } else {
                // The view type is always 0: there is no getItemViewType, which the library calls
                // for each position.
                holder = mAdapter.onCreateViewHolder(this, 0);
                mHolders.add(holder);
                LayoutParams params = holder.itemView.getLayoutParams();
                addViewInLayout(holder.itemView, -1, params != null ? params : generateDefaultLayoutParams(), true);
            }
            holder.mPosition = position;
            mAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthSpec);
        if (mLayout == null) {
            setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        if (mDataChanged) {
            bindRows();
        }
        int spans = spanCount();
        int widthMode = MeasureSpec.getMode(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        int heightSize = MeasureSpec.getSize(heightSpec) - getPaddingTop() - getPaddingBottom();
        int columnSpec = MeasureSpec.makeMeasureSpec((width - getPaddingLeft() - getPaddingRight()) / spans,
                widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
        int content = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int heightMargins = lp.topMargin + lp.bottomMargin;
            int childHeightSpec;
            if (lp.height >= 0) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.MATCH_PARENT && heightMode != MeasureSpec.UNSPECIFIED) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - heightMargins), heightMode);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            child.measure(getChildMeasureSpec(columnSpec, lp.leftMargin + lp.rightMargin, lp.width), childHeightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + heightMargins);
            if (i % spans == spans - 1 || i == getChildCount() - 1) {
                content += rowHeight;
                rowHeight = 0;
            }
        }
        mContentHeight = content;
        setMeasuredDimension(width, resolveSize(content + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int spans = spanCount();
        int columnWidth = (r - l - getPaddingLeft() - getPaddingRight()) / spans;
        int max = Math.max(0, mContentHeight - (b - t - getPaddingTop() - getPaddingBottom()));
        mScrollOffset = Math.min(mScrollOffset, max);
        int top = getPaddingTop() - mScrollOffset;
        for (int first = 0; first < getChildCount(); first += spans) {
            int rowHeight = 0;
            for (int i = first; i < Math.min(first + spans, getChildCount()); i++) {
                View child = getChildAt(i);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int left = getPaddingLeft() + (i - first) * columnWidth + lp.leftMargin;
                child.layout(left, top + lp.topMargin, left + child.getMeasuredWidth(),
                        top + lp.topMargin + child.getMeasuredHeight());
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            top += rowHeight;
        }
        int oldFirst = mFirstVisible;
        int oldLast = mLastVisible;
        updateVisibleRange();
        if (oldFirst != mFirstVisible || oldLast != mLastVisible) {
            dispatchScrolled(0, 0);
        }
    }

    private void updateVisibleRange() {
        mFirstVisible = NO_POSITION;
        mLastVisible = NO_POSITION;
        int start = getPaddingTop();
        int end = getHeight() - getPaddingBottom();
        for (ViewHolder holder : mHolders) {
            if (holder.itemView.getTop() < end && holder.itemView.getBottom() > start) {
                if (mFirstVisible == NO_POSITION) {
                    mFirstVisible = holder.mPosition;
                }
                mLastVisible = holder.mPosition;
            }
        }
    }

    private void dispatchScrolled(int dx, int dy) {
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrolled(this, dx, dy);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Rows get MATCH_PARENT width with every layout manager; the library asks its layout
        // manager, and LinearLayoutManager gives WRAP_CONTENT width and height.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Only MarginLayoutParams are checked; the library requires its own
        // RecyclerView.LayoutParams.
        return p instanceof MarginLayoutParams;
    }

    /** Hands the gesture to the first listener that claims it, as the library does. */
    private boolean findInterceptingListener(MotionEvent e) {
        for (OnItemTouchListener listener : new ArrayList<>(mOnItemTouchListeners)) {
            if (listener.onInterceptTouchEvent(this, e) && e.getAction() != MotionEvent.ACTION_CANCEL) {
                mInterceptingListener = listener;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        mInterceptingListener = null;
        if (findInterceptingListener(e)) {
            return true;
        }
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastTouchY = (int) e.getY();
            mDragging = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs((int) e.getY() - mLastTouchY) > mTouchSlop) {
            mDragging = true;
            mLastTouchY = (int) e.getY();
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (mInterceptingListener != null) {
            mInterceptingListener.onTouchEvent(this, e);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mInterceptingListener = null;
            }
            return true;
        }
        if (action != MotionEvent.ACTION_DOWN && findInterceptingListener(e)) {
            return true;
        }
        if (mLayout == null) {
            return false;
        }
        int y = (int) e.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            mLastTouchY = y;
            mDragging = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (!mDragging && Math.abs(y - mLastTouchY) > mTouchSlop) {
                mDragging = true;
                mLastTouchY = y;
            }
            if (mDragging) {
                scrollBy(0, mLastTouchY - y);
                mLastTouchY = y;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Scrolling stops when the finger lifts; the library flings on by the lift velocity.
            mDragging = false;
        }
        return true;
    }

    /**
     * Offers only notifyDataSetChanged; the library's item-level calls such as notifyItemInserted
     * are absent, so any change rebinds every row on the next measure.
     */
    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> mRecyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public long getItemId(int position) {
            return -1;
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : mRecyclerViews) {
                recyclerView.dataSetChanged();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        public int getItemCount() {
            Adapter<?> adapter = mRecyclerView == null ? null : mRecyclerView.mAdapter;
            return adapter == null ? 0 : adapter.getItemCount();
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        /**
         * Never called here; the library passes requestDisallowInterceptTouchEvent on to each
         * listener.
         */
        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    /**
     * Only onScrolled exists; the library's listener also has onScrollStateChanged, which has no
     * counterpart here.
     */
    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
