// Stand-in for the in-app-billing helper IabHelper (hsp.leitner.util), which talks to the store's
// billing service. Here there is no store: setup succeeds, the inventory holds no purchase, and a
// purchase flow ends unpaid with a failure result. handleActivityResult answers a flow's request
// code as that flow ended.
package hsp.leitner.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private int mRequestCode = -1;
    private OnIabPurchaseFinishedListener mPurchaseListener;
    private IabResult mPurchaseResult;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void flagEndAsync() {
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory());
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        mPurchaseResult = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "No store to pay " + sku + ".");
        // The listener is called here and again by a matching handleActivityResult; the real
        // helper calls it once, when the store's activity returns.
        listener.onIabPurchaseFinished(mPurchaseResult, null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        mPurchaseListener.onIabPurchaseFinished(mPurchaseResult, null);
        return true;
    }
}
