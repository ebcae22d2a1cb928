// Stand-in for the in-app-billing helper's Purchase (hsp.leitner.util): one bought item, its SKU,
// the developer payload given to the purchase flow and the store's purchase token.
package hsp.leitner.util;

public class Purchase {
    String mSku;
    String mDeveloperPayload;
    String mToken;

    /**
     * Takes the fields as given; the real constructor parses them from the store's purchase JSON.
     */
    public Purchase(String sku, String developerPayload, String token) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
        mToken = token;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }
}
