// Stand-in for the support-library Fragment (android.support.v4.app.Fragment).
// The FragmentManager of the hosting AppCompatActivity moves it through the lifecycle; its view is
// created with the host's LayoutInflater and added to its container (for example a ViewPager).
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int ACTIVITY_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    int mState = INITIALIZING;
    AppCompatActivity mActivity;
    ViewGroup mContainer;
    View mView;
    String mTag;
    boolean mDetached;
    boolean mUserVisibleHint = true;

    public final AppCompatActivity getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mActivity;
    }

    public final Resources getResources() {
        return requireActivity().getResources();
    }

    public void startActivity(Intent intent) {
        requireActivity().startActivity(intent);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        mUserVisibleHint = isVisibleToUser;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    private AppCompatActivity requireActivity() {
        if (mActivity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return mActivity;
    }

    /** Steps through the lifecycle callbacks, one state at a time, until the target is reached. */
    void moveToState(int target) {
        // Every callback here gets a null Bundle and there is no onAttach or onDetach, so unlike
        // the support library no saved state reaches the fragment.
        while (mState < target) {
            if (mState == INITIALIZING) {
                onCreate(null);
            } else if (mState == CREATED) {
                mView = onCreateView(mActivity.getLayoutInflater(), mContainer, null);
                if (mView != null) {
                    if (mContainer != null) {
                        // This stub's fragment adds its own view to the container; in the support
                        // library the FragmentManager does that.
                        mContainer.addView(mView);
                    }
                    onViewCreated(mView, null);
                }
                onActivityCreated(null);
            } else if (mState == ACTIVITY_CREATED) {
                onStart();
            } else {
                onResume();
            }
            mState++;
        }
        while (mState > target) {
            if (mState == RESUMED) {
                onPause();
            } else if (mState == STARTED) {
                onStop();
            } else if (mState == ACTIVITY_CREATED) {
                if (mView != null) {
                    onDestroyView();
                    if (mContainer != null) {
                        mContainer.removeView(mView);
                    }
                    mView = null;
                }
            } else {
                onDestroy();
                mActivity = null;
            }
            mState--;
        }
    }
}
