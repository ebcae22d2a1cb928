// Stand-in for the support-library FragmentManager (android.support.v4.app.FragmentManager).
// Keeps the fragments of one AppCompatActivity and moves them to the activity's lifecycle state;
// a detached fragment keeps its instance but loses its view.
package android.support.v4.app;

import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final AppCompatActivity mHost;
    private final List<Fragment> mAdded = new ArrayList<>();
    private int mState = Fragment.INITIALIZING;

    public FragmentManager(AppCompatActivity host) {
        mHost = host;
    }

    public void dispatchCreate() {
        moveToState(Fragment.CREATED);
    }

    public void dispatchStart() {
        moveToState(Fragment.STARTED);
    }

    public void dispatchResume() {
        moveToState(Fragment.RESUMED);
    }

    public void dispatchPause() {
        moveToState(Fragment.STARTED);
    }

    public void dispatchStop() {
        moveToState(Fragment.ACTIVITY_CREATED);
    }

    public void dispatchDestroy() {
        moveToState(Fragment.INITIALIZING);
        mAdded.clear();
    }

    /**
     * A null tag throws NullPointerException in this stub; the library returns null.
     */
    Fragment findFragmentByTag(String tag) {
        for (Fragment f : mAdded) {
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    /** Registers a fragment whose view goes into container; it catches up on execPendingActions. */
    void add(Fragment fragment, ViewGroup container, String tag) {
        if (fragment.mActivity != null) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        fragment.mActivity = mHost;
        fragment.mContainer = container;
        fragment.mTag = tag;
        fragment.mDetached = false;
        mAdded.add(fragment);
    }

    void attach(Fragment fragment) {
        fragment.mDetached = false;
    }

    void detach(Fragment fragment) {
        fragment.mDetached = true;
    }

    void execPendingActions() {
        moveToState(mState);
    }

    private void moveToState(int state) {
        mState = state;
        for (Fragment f : new ArrayList<>(mAdded)) {
            f.moveToState(f.mDetached ? Math.min(state, Fragment.CREATED) : state);
        }
    }
}
