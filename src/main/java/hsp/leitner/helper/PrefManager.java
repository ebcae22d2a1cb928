/*
 * Wraps the private "leitner" SharedPreferences file. Each getter reads one key with a fixed
 * default, and each setter writes one key through a single shared editor and commits it
 * synchronously before returning. Some values are stored as strings and turned into flags on read,
 * so only exact stored values such as "pre" or "yes" count as true. Composite values are
 * serialised: the per-lesson Leitner list through SQLiteHandler's array helpers, and the
 * social-media links as a JSON array.
 */
package hsp.leitner.helper;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hsp.leitner.model.Notify;

/**
 * The app's stored settings and state, on SharedPreferences.
 */
public class PrefManager {
    private static final String PREF_NAME = "leitner";
    /**
     * The length of the default list that getAddLeitner builds when nothing is stored.
     */
    private static final int LESSONS = 42;
    private SharedPreferences pref;
    /**
     * One editor is created in the constructor and reused by every setter. Each setter commits
     * right after its own put, so no change is left pending between calls.
     */
    private SharedPreferences.Editor editor;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public boolean getNewFirst() {
        // Reads false until storeNewFirstTime has run once; nothing here resets it.
        return pref.getBoolean("newFirst", false);
    }

    public void storeNewFirstTime() {
        // commit writes to disk synchronously and returns only afterwards, unlike apply; all the
        // setters here use it.
        editor.putBoolean("newFirst", true).commit();
    }

    public void storeFirstTime() {
        editor.putBoolean("firstTime", true).commit();
    }

    public boolean getLogin() {
        // Reads false until setLogin(true), which LoginDialog calls on a successful sign-in.
        return pref.getBoolean("login", false);
    }

    public void setLogin(boolean login) {
        editor.putBoolean("login", login).commit();
    }

    public String getUserId() {
        // "0" is the user id while no sign-in has stored one.
        return pref.getString("userId", "0");
    }

    public void setUserId(String userId) {
        editor.putString("userId", userId).commit();
    }

    public boolean getPremium() {
        // True only when the stored string is exactly "pre"; any other value, or none, reads as
        // not premium.
        return pref.getString("premium", "").compareTo("pre") == 0;
    }

    public void setPremium(String premium) {
        editor.putString("premium", premium).commit();
    }

    public boolean getBuyLeitner() {
        // Reads false until setBuyLeitner(true) is stored.
        return pref.getBoolean("buyLeitner", false);
    }

    public void setBuyLeitner(boolean buy) {
        editor.putBoolean("buyLeitner", buy).commit();
    }

    public void setTopnotch(boolean buy) {
        editor.putBoolean("topnotch", buy).commit();
    }

    public boolean getCheckbox() {
        // Only the exact string "yes" reads as checked; the default "no" and any other text read
        // as unchecked.
        return pref.getString("checkbox", "no").compareTo("yes") == 0;
    }

    public void setCheckbox(String checked) {
        editor.putString("checkbox", checked).commit();
    }

    public void setHour(int hour) {
        editor.putInt("hour", hour).commit();
    }

    public void setMinute(int minute) {
        editor.putInt("minute", minute).commit();
    }

    public void setLaunchCountZero() {
        editor.putInt("launchCount", 0).commit();
    }

    public int getLaunchCountMessage() {
        return pref.getInt("launchCountMessage", 0);
    }

    public void setLaunchCountMessage() {
        // Reads the current count and writes it plus one, e.g. 4 becomes 5. With nothing stored it
        // starts from 0 and writes 1.
        editor.putInt("launchCountMessage", getLaunchCountMessage() + 1).commit();
    }

    public void setLaunchCountZeroMessage() {
        editor.putInt("launchCountMessage", 0).commit();
    }

    public int getLastWordReview() {
        // -1 means no position has been stored yet; the same holds for lastReading and each
        // lastTopnotch key.
        return pref.getInt("lastWordReview", -1);
    }

    public void setLastWordReview(int position) {
        editor.putInt("lastWordReview", position).commit();
    }

    public int getLastReading() {
        return pref.getInt("lastReading", -1);
    }

    public void setLastReading(int position) {
        editor.putInt("lastReading", position).commit();
    }

    public int getLastTopnotch1() {
        return pref.getInt("lastTopnotch1", -1);
    }

    public int getLastTopnotch2() {
        return pref.getInt("lastTopnotch2", -1);
    }

    public int getLastTopnotch3() {
        return pref.getInt("lastTopnotch3", -1);
    }

    public int getLastTopnotch4() {
        return pref.getInt("lastTopnotch4", -1);
    }

    public int getLastTopnotch5() {
        return pref.getInt("lastTopnotch5", -1);
    }

    public int getLastTopnotch6() {
        return pref.getInt("lastTopnotch6", -1);
    }

    public int getLastTopnotch7() {
        return pref.getInt("lastTopnotch7", -1);
    }

    public int getLastTopnotch8() {
        return pref.getInt("lastTopnotch8", -1);
    }

    public int getLastTopnotch9() {
        return pref.getInt("lastTopnotch9", -1);
    }

    public int getLastTopnotch10() {
        return pref.getInt("lastTopnotch10", -1);
    }

    public int getLastTopnotch11() {
        return pref.getInt("lastTopnotch11", -1);
    }

    public int getLastTopnotch12() {
        return pref.getInt("lastTopnotch12", -1);
    }

    /** Marks the unit last opened in a book (numbered from 1). */
    public void setLastTopnotch(int book, int position) {
        // The key is built from the book number, so book 3 writes "lastTopnotch3", the key that
        // getLastTopnotch3 reads. Only books 1 to 12 have a matching getter.
        editor.putInt("lastTopnotch" + book, position).commit();
    }

    /** One entry a lesson; "done" marks a lesson whose words were all added to the Leitner box. */
    public List<String> getAddLeitner() {
        // The null default tells an absent key apart from any stored string.
        String stored = pref.getString("addLeitner", null);
        if (stored == null) {
            // With nothing stored, it returns LESSONS entries all set to "no", so every lesson
            // starts as not added.
            String[] empty = new String[LESSONS];
            Arrays.fill(empty, "no");
            // Wrapped in a new ArrayList because Arrays.asList alone is fixed-size, so callers get
            // a modifiable list. Changes persist only after storeAddLeitner.
            return new ArrayList<>(Arrays.asList(empty));
        }
        return new ArrayList<>(Arrays.asList(SQLiteHandler.convertStringToArray(stored)));
    }

    public void storeAddLeitner(List<String> list) {
        // Written with SQLiteHandler.convertArrayToString, the counterpart of the
        // convertStringToArray call that getAddLeitner reads with.
        editor.putString("addLeitner", SQLiteHandler.convertArrayToString(list.toArray(new String[0]))).commit();
    }

    public void storeSocialmedia(ArrayList<Notify> items) {
        JSONArray array = new JSONArray();
        try {
            for (Notify item : items) {
                // Each link becomes an object with title, url and image keys, the three that
                // getSocialmedia reads back. A JSONException stops the loop, and the array built
                // up to then is still stored.
                array.put(new JSONObject().put("title", item.getTitle()).put("url", item.getUrl())
                        .put("image", item.getImage()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.putString("socialMedia", array.toString()).commit();
    }

    public ArrayList<Notify> getSocialmedia() {
        ArrayList<Notify> items = new ArrayList<>();
        try {
            // The "[]" default gives an empty list when nothing is stored.
            JSONArray array = new JSONArray(pref.getString("socialMedia", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Notify item = new Notify();
                item.setTitle(obj.getString("title"));
                item.setUrl(obj.getString("url"));
                item.setImage(obj.getString("image"));
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    public void setVersion(String value) {
        editor.putString("version", value).commit();
    }

    public void setReqVersion(String value) {
        editor.putString("reqVersion", value).commit();
    }

    public String getPayType() {
        // payType reads "0" until it is set.
        return pref.getString("payType", "0");
    }

    public void setPayType(String value) {
        editor.putString("payType", value).commit();
    }

    public void setSupportUrl(String value) {
        editor.putString("supportUrl", value).commit();
    }

    public String getShowAdsense() {
        // The ad settings read "0" for flags and counters and "" for unit codes until their
        // setters store values.
        return pref.getString("showAdsense", "0");
    }

    public void setShowAdsense(String value) {
        editor.putString("showAdsense", value).commit();
    }

    public String getMainAdCode() {
        return pref.getString("mainAdCode", "");
    }

    public void setMainAdCode(String value) {
        editor.putString("mainAdCode", value).commit();
    }

    public String getUnitAdCode() {
        return pref.getString("unitAdCode", "");
    }

    public void setUnitAdCode(String value) {
        editor.putString("unitAdCode", value).commit();
    }

    public void setLogout(String value) {
        editor.putString("logout", value).commit();
    }

    public void setLogoutText(String value) {
        editor.putString("logoutText", value).commit();
    }

    public void setShowMainAdsense(String value) {
        editor.putString("showMainAdsense", value).commit();
    }

    public String getShowOtherAdsense() {
        return pref.getString("showOtherAdsense", "0");
    }

    public void setShowOtherAdsense(String value) {
        editor.putString("showOtherAdsense", value).commit();
    }

    public void setShowFullPageAdsense(String value) {
        editor.putString("showFullPageAdsense", value).commit();
    }

    public String getShowFullPageMessageAdsense() {
        return pref.getString("showFullPageMessageAdsense", "0");
    }

    public void setShowFullPageMessageAdsense(String value) {
        editor.putString("showFullPageMessageAdsense", value).commit();
    }

    public void setShowFullPageCounter(String value) {
        editor.putString("showFullPageCounter", value).commit();
    }

    public String getShowFullPageMessageCounter() {
        return pref.getString("showFullPageMessageCounter", "0");
    }

    public void setShowFullPageMessageCounter(String value) {
        editor.putString("showFullPageMessageCounter", value).commit();
    }

    public String getAdsenseUnitFullPage() {
        return pref.getString("adsenseUnitFullPage", "");
    }

    public void setAdsenseUnitFullPage(String value) {
        editor.putString("adsenseUnitFullPage", value).commit();
    }

    public void setAppStatus(String value) {
        editor.putString("appStatus", value).commit();
    }

    public String getTime() {
        return pref.getString("time", "تعیین کنید");
    }

    public void setTime(String value) {
        editor.putString("time", value).commit();
    }

    public String getRadioLang() {
        // Until set, the radio choices read "us" here, "1" for speed and "old" for
        // radioSelectLeitner.
        return pref.getString("radioLang", "us");
    }

    public void setRadioLang(String value) {
        editor.putString("radioLang", value).commit();
    }

    public String getRadioLangSpeed() {
        return pref.getString("radioLangSpeed", "1");
    }

    public void setRadioLangSpeed(String value) {
        editor.putString("radioLangSpeed", value).commit();
    }

    public String getRadioSelectLeitner() {
        return pref.getString("radioSelectLeitner", "old");
    }

    public void setRadioSelectLeitner(String value) {
        editor.putString("radioSelectLeitner", value).commit();
    }

    public String getReadingHelp() {
        // The help text fields read as empty strings until they are stored.
        return pref.getString("readingHelp", "");
    }

    public void setReadingHelp(String value) {
        editor.putString("readingHelp", value).commit();
    }

    public String getWordHelp() {
        return pref.getString("wordHelp", "");
    }

    public void setWordHelp(String value) {
        editor.putString("wordHelp", value).commit();
    }
}
