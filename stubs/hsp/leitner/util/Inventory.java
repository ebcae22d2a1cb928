// Stand-in for the in-app-billing helper's Inventory (hsp.leitner.util): the purchases the store
// holds for this user, by SKU.
package hsp.leitner.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }
}
