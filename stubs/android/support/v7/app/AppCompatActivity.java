// Stand-in for AppCompatActivity (android.support.v7.app.AppCompatActivity): a framework Activity
// whose support action bar is the framework one (set from a Toolbar) and whose support fragments
// follow its lifecycle.
package android.support.v7.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
    private final FragmentManager mFragments = new FragmentManager(this);
    private ActionBar mSupportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        // Goes through the framework setActionBar; the library wraps the Toolbar in its own action
        // bar instead.
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        if (bar == null) {
            return null;
        }
        if (mSupportActionBar == null || mSupportActionBar.mBar != bar) {
            mSupportActionBar = new ActionBar(bar);
        }
        return mSupportActionBar;
    }

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    /**
     * Fragment state is not saved or restored here, unlike the library's FragmentActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragments.dispatchCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.dispatchStart();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mFragments.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragments.dispatchPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFragments.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragments.dispatchDestroy();
    }
}
