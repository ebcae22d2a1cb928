// Stand-in for the support-library ViewPager (android.support.v4.view.ViewPager).
// Pages sit side by side at the pager's full size and the pager scrolls to show one at a time.
// Pages within the offscreen limit of the current one are kept; the others are destroyed.
// Pages change through setCurrentItem (there is no swipe gesture).
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_SETTLING = 2;

    private PagerAdapter mAdapter;
    private int mCurItem;
    private int mOffscreenPageLimit = 1;
    private final SparseArray<Object> mItems = new SparseArray<>();
    private final List<OnPageChangeListener> mOnPageChangeListeners = new ArrayList<>();
    private OnPageChangeListener mOnPageChangeListener;
    private PageTransformer mPageTransformer;
    private boolean mFirstLayout = true;
    private boolean mInLayout;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            // The library calls startUpdate on the old adapter before destroying its pages; this
            // stub does not.
            for (int i = 0; i < mItems.size(); i++) {
                mAdapter.destroyItem(this, mItems.keyAt(i), mItems.valueAt(i));
            }
            mAdapter.finishUpdate(this);
            mItems.clear();
            removeAllViews();
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        mCurItem = 0;
        boolean wasFirstLayout = mFirstLayout;
        mFirstLayout = true;
        if (!wasFirstLayout) {
            populate();
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, !mFirstLayout);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (item == mCurItem && mItems.size() != 0) {
            return;
        }
        boolean selected = item != mCurItem;
        mCurItem = item;
        if (mFirstLayout) {
            if (selected) {
                dispatchSelected(item);
            }
            requestLayout();
            return;
        }
        populate();
        // The pager jumps at once even when smoothScroll is set: listeners get SETTLING, a single
        // onPageScrolled with offset 0, then IDLE, where the library animates and reports changing
        // offsets while it settles.
        if (smoothScroll) {
            dispatchStateChanged(SCROLL_STATE_SETTLING);
        }
        if (selected) {
            dispatchSelected(item);
        }
        scrollTo(item * getWidth(), 0);
        pageScrolled();
        if (smoothScroll) {
            dispatchStateChanged(SCROLL_STATE_IDLE);
        }
    }

    public void setOffscreenPageLimit(int limit) {
        limit = Math.max(1, limit);
        if (limit != mOffscreenPageLimit) {
            mOffscreenPageLimit = limit;
            populate();
        }
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListeners.add(listener);
    }

    /**
     * reverseDrawingOrder is ignored, so pages draw in child order; the library uses it to draw
     * them last to first.
     */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        mPageTransformer = transformer;
    }

    /** Creates the pages in range of the current one and destroys the rest (once attached to a window). */
    private void populate() {
        if (mAdapter == null || getWindowToken() == null) {
            return;
        }
        int count = mAdapter.getCount();
        int first = Math.max(0, mCurItem - mOffscreenPageLimit);
        int last = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
        for (int i = mItems.size() - 1; i >= 0; i--) {
            int position = mItems.keyAt(i);
            if (position < first || position > last) {
                mAdapter.destroyItem(this, position, mItems.valueAt(i));
                mItems.removeAt(i);
            }
        }
        for (int position = first; position <= last; position++) {
            if (mItems.indexOfKey(position) < 0) {
                mItems.put(position, mAdapter.instantiateItem(this, position));
            }
        }
        if (count > 0) {
            mAdapter.setPrimaryItem(this, mCurItem, mItems.get(mCurItem));
        }
        mAdapter.finishUpdate(this);
        if (!mInLayout) {
            requestLayout();
        }
    }

    private int positionOf(View child) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mAdapter.isViewFromObject(child, mItems.valueAt(i))) {
                return mItems.keyAt(i);
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        mInLayout = true;
        populate();
        mInLayout = false;
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = positionOf(child);
            if (position >= 0) {
                int left = position * width + getPaddingLeft();
                child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                        getPaddingTop() + child.getMeasuredHeight());
            }
        }
        scrollTo(mCurItem * width, 0);
        if (mFirstLayout) {
            mFirstLayout = false;
            pageScrolled();
        } else if (mPageTransformer != null) {
            transformPages();
        }
    }

    private void pageScrolled() {
        // positionOffset is always 0 and SCROLL_STATE_DRAGGING is never sent here, unlike the
        // library, which reports both while the user drags.
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(mCurItem, 0f, 0);
        }
        for (OnPageChangeListener listener : new ArrayList<>(mOnPageChangeListeners)) {
            listener.onPageScrolled(mCurItem, 0f, 0);
        }
        transformPages();
    }

    private void transformPages() {
        if (mPageTransformer == null || getWidth() == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The offset is divided by the full width with padding; the library divides by the
            // width inside the padding, so results differ when there is horizontal padding.
            mPageTransformer.transformPage(child, (child.getLeft() - getPaddingLeft() - getScrollX()) / (float) getWidth());
        }
    }

    private void dispatchSelected(int position) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
        for (OnPageChangeListener listener : new ArrayList<>(mOnPageChangeListeners)) {
            listener.onPageSelected(position);
        }
    }

    private void dispatchStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
        for (OnPageChangeListener listener : new ArrayList<>(mOnPageChangeListeners)) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
