/*
 * Startup screen that records the display size, optionally syncs content from the server, and
 * then, after a fixed delay, opens either the intro screen or the main screen. onCreate resets a
 * launch counter and reads the setup flag. It builds a message URL from the newest stored message
 * id, so that only newer messages are requested. When a connection is detected it queues two
 * Volley requests: rows from the first are written to the SQLite store, and the first object of
 * the second fills many preference settings and an optional social-media list. The navigation
 * timer starts whether or not those requests have answered, so their callbacks can run after this
 * activity has finished.
 */
package hsp.leitner.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import hsp.leitner.R;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.ConnectionDetector;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.helper.ServerUrls;
import hsp.leitner.model.Notify;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {
    /**
     * getVersion appends each character it reads to this static string without clearing it first,
     * then saves the whole string as the version preference.
     */
    public static String version = "";
    /**
     * Pixel size of the default display, set in every onCreate; both fields are static, so they
     * can be read without an instance of this activity.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Holds the current line while readFileFromAssets loops; it is null once the loop ends.
     */
    String mLine;
    /**
     * Copied from getNewFirst; false sends the user to IntroActivity, true to MainActivity.
     */
    boolean setupDone;
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    private SQLiteHandler db;
    private ProgressDialog pDialog;
    public ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.splash);
        cd = new ConnectionDetector(getApplicationContext());

        // Resets the stored launch count on every creation of this screen, including when there is
        // no connection.
        AppController.getInstance().getPrefManger().setLaunchCountZero();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        pDialog = new ProgressDialog(this);

        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        setupDone = AppController.getInstance().getPrefManger().getNewFirst();

        db = new SQLiteHandler(getApplicationContext());


        String  messagesUrl;
        // getLastId returns a string compared against "0"; for example, a stored id of 42 gives a
        // URL ending in getMessagesContent&lastId=42, so the server is asked only for messages
        // newer than that id.
        if (db.getLastId().compareTo("0") != 0) {
            messagesUrl = ServerUrls.URL + "getMessagesContent&lastId=" + db.getLastId();

        } else {
            messagesUrl = ServerUrls.URL + "getMessagesContent&lastId=0";

        }
        Log.d("urll",messagesUrl);


        // With no connection, nothing is requested, stored messages and settings keep their
        // previous values, and the delayed navigation below still runs.
        if (cd.isConnectingToInternet()) {


            JsonArrayRequest messagesRequest = new JsonArrayRequest(messagesUrl,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {


                            Log.d("see 2", response.toString());


                            // The server answers "[{}]" when there is nothing new, and such a
                            // response is skipped by comparing its text form; an empty array "[]"
                            // passes this test but the loop then runs zero times.
                            if (response.toString().compareTo("[{}]") != 0 ) {

                                Log.d("see ", response.toString());

                                for (int i = 0; i < response.length(); i++) {
                                    // The try sits inside the loop, so an element that lacks a
                                    // field is skipped while the elements after it are still
                                    // stored.
                                    try {

                                        JSONObject obj = response.getJSONObject(i);

                                        // getString throws JSONException for any missing key, so a
                                        // message is stored only when all six fields are present.
                                        db.addMessage(
                                                obj.getString("ID"),
                                                obj.getString("title"),
                                                obj.getString("content"),
                                                obj.getString("image"),
                                                obj.getString("category"),
                                                obj.getString("date")
                                        );


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or parse errors are only logged, and the messages already stored
                    // stay as they are.
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());
                }
            }
            );


            // The request is queued and answered later on the main thread; onCreate continues
            // straight on to the settings request and the timer.
            AppController.getInstance().addToRequestQueue(messagesRequest);


            String url;
            // Logged-in users have their user id appended, so the server can answer with
            // user-specific data; otherwise the bare initialData action is requested.
            if (AppController.getInstance().getPrefManger().getLogin())
                url = ServerUrls.URL + "initialData&userId=" + AppController.getInstance().getPrefManger().getUserId();

            else
                url = ServerUrls.URL + "initialData";


            JsonArrayRequest settingsRequest = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {


                            Log.d("see limit 2", response.toString());

                            if (response.toString().compareTo("[{}]") != 0) {

                                Log.d("see limit", response.toString());

                                try {

                                    // Only the first object of the array is read; any further
                                    // objects are ignored.
                                    JSONObject initialData = response.getJSONObject(0);

                                    // All setters share one try, so if a key is missing, the
                                    // setters before it have already saved their values and none
                                    // after it run, leaving a mix of new and old settings.
                                    AppController.getInstance().getPrefManger().setVersion(initialData.getString("appVersion"));
                                    AppController.getInstance().getPrefManger().setReqVersion(initialData.getString("forceUpdateRequire"));
                                    AppController.getInstance().getPrefManger().setPayType(initialData.getString("payType"));
                                    AppController.getInstance().getPrefManger().setSupportUrl(initialData.getString("supportUrl"));
                                    AppController.getInstance().getPrefManger().setShowAdsense(initialData.getString("showAdsense"));
                                    AppController.getInstance().getPrefManger().setMainAdCode(initialData.getString("adsenseMainAccount"));
                                    AppController.getInstance().getPrefManger().setUnitAdCode(initialData.getString("adsenseUnit"));
                                    AppController.getInstance().getPrefManger().setLogout(initialData.getString("logout"));
                                    AppController.getInstance().getPrefManger().setLogoutText(initialData.getString("logoutText"));

                                    AppController.getInstance().getPrefManger().setShowMainAdsense(initialData.getString("showMainAdsense"));
                                    AppController.getInstance().getPrefManger().setShowOtherAdsense(initialData.getString("showOtherAdsense"));
                                    AppController.getInstance().getPrefManger().setShowFullPageAdsense(initialData.getString("showFullPageAdsense"));
                                    AppController.getInstance().getPrefManger().setShowFullPageMessageAdsense(initialData.getString("showFullPageMessageAdsense"));
                                    AppController.getInstance().getPrefManger().setShowFullPageCounter(initialData.getString("showFullPageCounter"));
                                    AppController.getInstance().getPrefManger().setShowFullPageMessageCounter(initialData.getString("showFullPageMessageCounter"));
                                    AppController.getInstance().getPrefManger().setAdsenseUnitFullPage(initialData.getString("adsenseUnitFullPage"));

                                    // The status is saved first and then tested as a string; only
                                    // exactly "0" sets the premium and bought flags.
                                    AppController.getInstance().getPrefManger().setAppStatus(initialData.getString("appStatus"));
                                    // Any other status leaves the premium and bought preferences
                                    // as they were; they are not reset here.
                                    if (initialData.getString("appStatus").compareTo("0") == 0) {
                                        AppController.getInstance().getPrefManger().setPremium("pre");
                                        AppController.getInstance().getPrefManger().setBuyLeitner(true);
                                    }
                                    // socialMedia is optional; when it is absent, the stored
                                    // social list is left untouched.
                                    if (initialData.has("socialMedia")) {
                                        JSONArray jsonArray = initialData.getJSONArray("socialMedia");


                                        ArrayList<Notify> mMySocialItems = new ArrayList<>();
                                        // Each entry maps title, link and icon onto a Notify; one
                                        // malformed entry throws and ends the loop, so
                                        // storeSocialmedia is not called and the old list stays.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject obj = jsonArray.getJSONObject(i);
                                            Notify notify = new Notify();
                                            notify.setTitle(obj.getString("title"));
                                            notify.setUrl(obj.getString("link"));
                                            notify.setImage(obj.getString("icon"));
                                            mMySocialItems.add(notify);
                                        }
                                        // The list is stored as a whole; three valid entries give
                                        // a stored list of three Notify items.
                                        AppController.getInstance().getPrefManger().storeSocialmedia(mMySocialItems);
                                    }
                                } catch (
                                        JSONException e
                                        )

                                {
                                    // Parse failures are only printed, and settings saved before
                                    // the failure are kept.
                                    e.printStackTrace();
                                }

                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());
                }
            }
            );


            // Both requests run independently, and neither waits for the other.
            AppController.getInstance().addToRequestQueue(settingsRequest);


        }


        // Both branches wait 800 ms and then, unless the user has already left with back, finish
        // this activity, so pressing back later does not return to the splash screen.
        if (!setupDone) {

            // A Handler built without a Looper argument binds to the current thread's looper, here
            // the main thread, so run executes on the UI thread once 800 ms have passed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Left with back before the delay ended: nothing more opens.
                    if (isFinishing()) {
                        return;
                    }
                    // Setup is not yet done, so the intro screen opens instead of the main screen.
                    Intent intent = new Intent(getApplicationContext(), IntroActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 800);


        } else {

            // Same 800 ms delay as the other branch, but it leads to the main screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Left with back before the delay ended: nothing more opens.
                    if (isFinishing()) {
                        return;
                    }
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 800);



        }


    }

    /**
     * Reads the whole response body on a new background thread and saves it as the version
     * preference; any exception is printed, and the connection is disconnected in finally either
     * way.
     */
    public void getVersion() {
        new Thread(new Runnable() {
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL("http://leitner-app.example/App/checkUpdate.php");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream in = urlConnection.getInputStream();
                    InputStreamReader isw = new InputStreamReader(in);
                    // read returns one char at a time and -1 at the end; the next char is read
                    // before the current one is appended, so the loop stops right after the last
                    // char.
                    int data = isw.read();
                    while (data != -1) {
                        char current = (char) data;
                        data = isw.read();
                        version += current;
                    }
                    // Called from the worker thread, not the main thread.
                    AppController.getInstance().getPrefManger().setVersion(version);


                    Log.d("Version", version + "--");

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();

    }

    /**
     * Joins every line of the named asset with no separator between them, so "a\nb" becomes "ab",
     * and hands the result to addWord.
     */
    private void readFileFromAssets(String name) {

        StringBuilder buf = null;
        try {
            // buf is set before anything can throw, so it is never null below; after an
            // IOException it holds whatever was read so far, possibly nothing, and that text is
            // still passed to addWord.
            buf = new StringBuilder();
            InputStream json = getAssets().open(name);
            BufferedReader in = new BufferedReader(new InputStreamReader(json, "UTF-8"));
            mLine = in.readLine();
            while (mLine != null) {
                buf.append(mLine);

                mLine = in.readLine();

            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        db.addWord(buf.toString());

    }


}
