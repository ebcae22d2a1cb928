// Stand-in for the design-library TabLayout (android.support.design.widget.TabLayout).
// A horizontally scrolling row with one tab per ViewPager page (its title, or a custom view);
// the selected tab is marked, follows the pager and moves the pager when tapped.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView {
    private final LinearLayout mStrip;
    private final List<Tab> mTabs = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private ViewPager mViewPager;
    private int mSelected = -1;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mStrip = new LinearLayout(context);
        addView(mStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        TypedValue accent = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        mIndicatorPaint.setColor(accent.data);
        mIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        mStrip.removeAllViews();
        mTabs.clear();
        mSelected = -1;
        mViewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        // Tabs are built once from the adapter's count and titles. The design library also
        // rebuilds them when the adapter's data changes, which this stub never does.
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            mTabs.add(new Tab(i, adapter.getPageTitle(i)));
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Here the indicator only jumps on selection; the design library's listener also
            // slides it along as the pager scrolls.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        selectTab(viewPager.getCurrentItem());
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= mTabs.size() ? null : mTabs.get(index);
    }

    private void selectTab(int position) {
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        mSelected = position;
        for (Tab tab : mTabs) {
            tab.mView.setSelected(tab.mPosition == position);
        }
        if (isLaidOut()) {
            scrollToSelected();
        }
        invalidate();
    }

    private void scrollToSelected() {
        if (mSelected >= 0) {
            View tab = mTabs.get(mSelected).mView;
            scrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scrollToSelected();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSelected >= 0) {
            View tab = mTabs.get(mSelected).mView;
            canvas.drawRect(tab.getLeft(), getHeight() - mIndicatorHeight, tab.getRight(), getHeight(), mIndicatorPaint);
        }
    }

    public final class Tab {
        final int mPosition;
        final FrameLayout mView;

        Tab(int position, CharSequence title) {
            mPosition = position;
            Context context = getContext();
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            mView = new FrameLayout(context);
            mView.setPadding(padding, 0, padding, 0);
            mView.setMinimumWidth(6 * padding);
            TextView text = new TextView(context);
            text.setText(title);
            setCustomView(text);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
            mStrip.addView(mView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }

        public Tab setCustomView(View view) {
            mView.removeAllViews();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mView.setSelected(mPosition == mSelected);
            return this;
        }

        public void select() {
            selectTab(mPosition);
            if (mViewPager != null) {
                mViewPager.setCurrentItem(mPosition);
            }
        }
    }
}
