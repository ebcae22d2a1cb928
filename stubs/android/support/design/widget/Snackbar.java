// Stand-in for the design-library Snackbar (android.support.design.widget.Snackbar).
// Shows the message in a dark bar at the bottom of the nearest CoordinatorLayout (or the content
// frame) and removes it when its time is up or its action is tapped.
package android.support.design.widget;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Snackbar {
    public static final int LENGTH_LONG = 0;
    private static final int LENGTH_SHORT = -1;

    private final ViewGroup mParent;
    private final LinearLayout mView;
    private final Button mAction;
    private final int mDurationMs;
    private final Runnable mDismiss = new Runnable() {
        @Override
        public void run() {
            mParent.removeView(mView);
        }
    };

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        mParent = parent;
        mDurationMs = duration > 0 ? duration : duration == LENGTH_LONG ? 2750 : duration == LENGTH_SHORT ? 1500 : 0;
        float density = parent.getResources().getDisplayMetrics().density;
        mView = new LinearLayout(parent.getContext());
        mView.setBackgroundColor(0xFF323232);
        mView.setElevation(6 * density);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        TextView message = new TextView(parent.getContext());
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setTextSize(14);
        message.setPadding((int) (24 * density), (int) (14 * density), (int) (24 * density), (int) (14 * density));
        mView.addView(message, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        mAction = new Button(parent.getContext());
        mAction.setVisibility(View.GONE);
        mView.addView(mAction);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        ViewGroup fallback = null;
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (v instanceof CoordinatorLayout) {
                return new Snackbar((ViewGroup) v, text, duration);
            }
            if (v instanceof FrameLayout) {
                if (((View) v).getId() == android.R.id.content) {
                    return new Snackbar((ViewGroup) v, text, duration);
                }
                fallback = (ViewGroup) v;
            }
        }
        if (fallback == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        return new Snackbar(fallback, text, duration);
    }

    public Snackbar setAction(CharSequence text, final View.OnClickListener listener) {
        if (TextUtils.isEmpty(text) || listener == null) {
            mAction.setVisibility(View.GONE);
            mAction.setOnClickListener(null);
        } else {
            mAction.setVisibility(View.VISIBLE);
            mAction.setText(text);
            mAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                    mDismiss.run();
                }
            });
        }
        return this;
    }

    /**
     * The bar is added at once, with no queue or animation, so a second Snackbar stacks on the
     * first; the design library's manager shows one at a time and slides it in and out.
     */
    public void show() {
        FrameLayout.LayoutParams params = mParent instanceof CoordinatorLayout
                ? new CoordinatorLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        mParent.addView(mView, params);
        if (mDurationMs > 0) {
            mView.postDelayed(mDismiss, mDurationMs);
        }
    }
}
