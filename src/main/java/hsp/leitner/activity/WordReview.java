package hsp.leitner.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.flyco.labelview.LabelView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import hsp.leitner.R;
import hsp.leitner.adapter.VocabLessonAdapter;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.ConnectionDetector;
import hsp.leitner.helper.LoginDialog;
import hsp.leitner.helper.ServerUrls;
import hsp.leitner.util.IabHelper;
import hsp.leitner.util.IabResult;
import hsp.leitner.util.Inventory;
import hsp.leitner.util.Purchase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The inner dialogs and tasks are non-static, so they read and write this activity's fields
 * directly (isLogin, pDialog, responsebuy, mHelper, completed, the id and store-code strings) and
 * start or finish this activity through WordReview.this.
 */
public class WordReview extends AppCompatActivity {

    /**
     * Loaded in onCreate from the isans asset; only the Custom dialog uses it, for its word text
     * and both buttons.
     */
    private Typeface fatype;

    CardView conversation;
    /**
     * Built once in onCreate over the fixed 42-label array; onResume calls notifyDataSetChanged on
     * it so cells are redrawn whenever the user comes back from SingleVocab.
     */
    private VocabLessonAdapter lessonAdapter;
    private RecyclerView recyclerView;

    /**
     * Read once in onCreate from the preference manager. The buy buttons check this copy, so a
     * login finished through LoginDialog is not seen here until the activity is created again, for
     * example by the restarts after a purchase.
     */
    private boolean isLogin;

    /**
     * Created in onCreate and then replaced in BuyDialog.onCreate with one bound to the dialog's
     * activity. Both updateBook classes, updateOldBuy and the inventory listener show and hide
     * whichever instance the field holds at that moment.
     */
    private ProgressDialog pDialog;

    private Toolbar toolbar;

    /**
     * Container under the list that receives whichever banner loads; it is hidden whenever ads are
     * off for this shop center or both banners fail.
     */
    private LinearLayout addAd;

    /**
     * Standard banner that is tried first; mAdViewSmart below is loaded only from this banner's
     * onAdFailedToLoad. Both use the same unit id from preferences.
     */
    private AdView mAdView;
    private AdView mAdViewSmart;

    /**
     * Raw body of the most recent purchase-report POST. It is written on the background thread in
     * doInBackground and read on the main thread in onPostExecute, where the exact text "0" is
     * treated as a server-side failure.
     */
    private String responsebuy;

    /**
     * Fixed coordinates built in onCreate and attached to every ad request, both the standard and
     * the smart banner.
     */
    private Location location;
    /**
     * Built only on the shop-center "2" path with the showOtherAdsense preference at "1"; on every
     * other path it stays null.
     */
    AdRequest adRequest;
    // Debug tag, for logging
   static final String TAG = "WordPremium";



    /**
     * Reports a finished purchase to the server: POSTs an empty form body to the URL in arg0[0],
     * stores the reply in responsebuy and warns the user if the reply is "0". Within BuyDialog's
     * listeners, new updateBook() resolves to BuyDialog.updateBook, so this outer copy is not the
     * one they start.
     */
    public class updateBook extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Display proggress bar
            pDialog.show();
            // The message is set after show(); ProgressDialog updates its text while already on
            // screen, so the order only affects a first frame.
            pDialog.setMessage("در حال بروز رسانی اطلاعات");

        }

        @SuppressWarnings("TryFinallyCanBeTryWithResources")
        @Override
        protected String doInBackground(String... arg0) {
            URL url;
            String postData = "";

            // Only the first argument is used; execute() with no arguments would throw
            // ArrayIndexOutOfBoundsException here on the background thread.
            String s = arg0[0];
            try {
                url = new URL(s);
            } catch (MalformedURLException e) {
                // Thrown from doInBackground, so it surfaces on the worker thread and
                // onPostExecute never runs for that call.
                throw new IllegalArgumentException("invalid url: " + s);
            }
            // the query string carries the purchase token, so only host and path are logged
            Log.v("post", "Posting '" + postData + "' to " + url.getHost() + url.getPath());


            // The body is always empty, so the fixed-length streaming mode below is set to 0 bytes
            // and all data travels in the URL's query string.
            byte[] postDataBytes = postData.getBytes();

            HttpURLConnection conn = null;

            try {
                Log.d("URL", "> " + url.getHost() + url.getPath());

                conn = (HttpURLConnection) url.openConnection();

                // setDoOutput must be true before getOutputStream can be called; together with the
                // method set to POST this sends the empty body.
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setFixedLengthStreamingMode(postDataBytes.length);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

                // post the request
                OutputStream out = conn.getOutputStream();
                out.write(postDataBytes);
                out.close();

                // handle the response
                int status = conn.getResponseCode();

                // HttpURLConnection.getInputStream throws IOException for status 400 and above, so
                // those codes land in the catch below without setting responsebuy. The explicit
                // status check therefore only sees other non-200 codes, such as 201 or 3xx.
                InputStream in = conn.getInputStream();

                StringBuffer sb = new StringBuffer();
                int chr;

                // Reads one byte at a time and turns each byte into one char, which is enough for
                // comparing the reply with the ASCII text "0".
                while ((chr = in.read()) != -1) {
                    sb.append((char) chr);
                }
                Log.d("response Buy ", sb.toString() + " - " + status);
                // Stored before the status check, so a readable non-200 reply still reaches
                // onPostExecute even though an IOException follows.
                responsebuy = sb.toString();

                if (status != 200) {

                    throw new IOException("Post failed with error code " + status);
                }
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // The result passed to onPostExecute is always null; the outcome travels through the
            // responsebuy field instead.
            return null;
        }


        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);


        }

        @Override
        protected void onPostExecute(String result) {

            // hide() rather than dismiss() keeps the same ProgressDialog object usable for the
            // next task.
            pDialog.hide();
            if (responsebuy != null) {
                // Only an exact "0" body shows the warning toast. Any other body, and a null
                // responsebuy when nothing was read, leaves the screen silent.
                if (responsebuy.compareTo("0") == 0) {
                    Toast.makeText(WordReview.this, "متاسفانه ارتباط با مشکل مواجه شد . لطفا روی گزینه قبلا پرداخت کردم کلیک کنید.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    @Override
    public void onBackPressed()
    {
        // Finishes without calling super, which for a plain activity has the same effect of
        // closing this screen.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes every cell each time the activity returns to the foreground, so changes made
        // elsewhere, such as a new premium flag, are drawn without rebuilding the adapter.
        lessonAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // getSupportActionBar() is non-null only after setSupportActionBar above, so these calls
        // depend on that order; the home arrow they enable is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The built-in title is turned off and cleared below, because the custom toolbar_title
        // TextView shows the text with its own font.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Initializes the Google Mobile Ads SDK with the app id from preferences before any AdView
        // is created further down.
        MobileAds.initialize(this, AppController.getInstance().getPrefManger().getMainAdCode());


        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);


        // Two asset fonts: tfa is applied to the toolbar title only, while fatype is kept in a
        // field for the Custom dialog.
        Typeface tfa = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/raleway.ttf");
        fatype = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");

        toolbar.setTitle("");
        toolbar_title.setText("Word Review");
        toolbar_title.setTypeface(tfa);

        isLogin = AppController.getInstance().getPrefManger().getLogin();


        // Created here so the outer updateBook has a dialog to show; BuyDialog.onCreate later
        // replaces it.
        pDialog = new ProgressDialog(this);




        // Create the helper, passing it our context and the public key to verify signatures with
        if (AppController.shopCenterId.compareTo("1") == 0) {
            // Shop centers "1", "3" and "4" each select their own signature-verification key. For
            // any other id the key field stays unset, and "2" and "5" skip billing setup entirely
            // below.
            base64EncodedPublicKey = "MIHNMA0GCSqGSIb3DQEBAQUAA4G7ADCBtwKBrwCfxwSrlkjlCrW5UFsJzwINdXxbgikvbg60yvE/RcCq7Eb40CKYYEsseYHAV9FxhKBrQqmHK6Ncwq3//QjEt/rAW9vW9Baj9uEvOw5X09yGJxT73oyg2UxZAnhOBZQZisvVXkUBKlcg1SeVEq2KAqsIY5u4pmYUDEOjM2/YXnU6Aqeq1hvfa2zmFdvE4odqZdQi402jIj/QFzjVg8THBZJEJK+LJNUqD9wF/lGXUHkCAwEAAQ==";
        } else if (AppController.shopCenterId.compareTo("3") == 0) {
            base64EncodedPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCD6p96D1/vt98C3u1KNTrWCIm/cUJ9kaYBiU5nSaN8ISEIj9c2xvA2thXJkycTHWq8LEHEHcQpYZip25DmOXB2DD3GvhObOZzFxFdesZQ56/Xk4ac74U+kkz+Ga+L4kpRhevDWW2731ur8mZqPBNYyAvLzWBMvglGJo5JDU0W7VQIDAQAB";
        } else if (AppController.shopCenterId.compareTo("4") == 0) {
            base64EncodedPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDLrgCQc27vDA1cdEG8CYbx+VNE7Wu+ZAAHISf3rNfIfar8ZHFBe5zejhn2Qw5k1DGVMsO/89SBnbsF9c9E3d1VTjiCKwMqMlYvVkHAEz7UEPoVlryRxcOKY+bcZShp5HmvvcYO6RKxiciI77+hyOkSQg8duPp5LkmmePG/dNgycwIDAQAB";
        }
        if (AppController.shopCenterId.compareTo("2") == 0 || AppController.shopCenterId.compareTo("5") == 0) {
            // Shop centers "2" and "5" never create mHelper and keep completed false. Their buy
            // buttons then use the pay-type branches, onActivityResult returns early, and the
            // before button's inventory query is skipped.
            completed = false;
        } else {

            mHelper = new IabHelper(this, base64EncodedPublicKey);


            // Logs the stored premium state before billing setup, which helps when comparing it
            // with what the inventory query later reports.
            Log.d("is pre", AppController.getInstance().getPrefManger().getPremium() + " --");

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            Log.d("Buy Book", "Starting setup.");
            // completed becomes true only when setup succeeds. On failure it stays false, so the
            // buy buttons go to the pay-type routes instead of launchPurchaseFlow.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d("Buy Book", "Setup finished.");

                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        Log.d("Buy Book", "Problem setting up In-app Billing: " + result);

                        return;
                    } else {
                        completed = true;
                    }

                }
            });

        }


        // One label per lesson, "\n01" through "\n42"; a cell's adapter position is its label
        // number minus one, so the cell labelled 04 has position 3, the first gated position in
        // onClick.
        String[] reviewList = new String[]{"\n01", "\n02", "\n03", "\n04", "\n05",
                "\n06", "\n07", "\n08", "\n09", "\n10",
                "\n11", "\n12", "\n13", "\n14", "\n15",
                "\n16", "\n17", "\n18", "\n19", "\n20",
                "\n21", "\n22", "\n23", "\n24", "\n25",
                "\n26", "\n27", "\n28", "\n29", "\n30",
                "\n31", "\n32", "\n33", "\n34", "\n35",
                "\n36", "\n37", "\n38", "\n39", "\n40",
                "\n41", "\n42"};

        lessonAdapter = new VocabLessonAdapter(getApplicationContext(), reviewList, 2);

        recyclerView = (RecyclerView) findViewById(R.id.cardList);
        recyclerView.setHasFixedSize(true);

        // Three columns over 42 items give 14 full rows with no partial last row.
        GridLayoutManager llm = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(llm);

        // The adapter is attached before the touch listener is added at the end of onCreate, and
        // both must exist before onResume's notifyDataSetChanged runs.
        recyclerView.setAdapter(lessonAdapter);




        //ad view
        addAd = (LinearLayout) findViewById(R.id.addAd);
        // All ad setup sits in one try block; an exception anywhere leaves the addAd container as
        // the layout defines it and lets onCreate go on to register the touch listener.
        try {
            mAdView = new AdView(this);
            mAdView.setAdUnitId(AppController.getInstance().getPrefManger().getUnitAdCode());
            mAdView.setAdSize(AdSize.BANNER);

            mAdViewSmart = new AdView(this);
            mAdViewSmart.setAdUnitId(AppController.getInstance().getPrefManger().getUnitAdCode());
            mAdViewSmart.setAdSize(AdSize.SMART_BANNER);

            location = new Location("");
            location.setLatitude(32.4279);
            location.setLongitude(53.688);

            // Ads appear only when the shop center is "2" and showOtherAdsense is "1"; each of the
            // two else branches hides the container so it takes no space.
            if (AppController.shopCenterId.compareTo("2") == 0) {

                if (AppController.getInstance().getPrefManger().getShowOtherAdsense().compareTo("1") == 0) {
                    adRequest = new AdRequest.Builder().setLocation(location).build();
                    mAdView.loadAd(adRequest);
                    mAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // Code to be executed when an ad finishes loading.
                            try {
                                // removeView first means a repeated onAdLoaded, for example on a
                                // banner refresh, does not call addView on a view that already has
                                // a parent, which would throw IllegalStateException.
                                addAd.removeView(mAdView);
                                addAd.addView(mAdView);
                                // The cast assumes the list sits inside a RelativeLayout. The
                                // 130-pixel bottom margin keeps the last row clear of the banner,
                                // and any ClassCastException is swallowed by the empty catch.
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                                params.setMargins(0, 0, 0, 130);
                                recyclerView.setLayoutParams(params);
                                recyclerView.requestLayout();

                                Log.d("ad", "added");
                            } catch (Exception e) {

                            }


                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Code to be executed when an ad request fails.
                            Log.d("ad", "failed");


                            // On failure the standard banner is hidden and the smart banner is
                            // tried once; smartAddShow does not retry the standard banner again.
                            try {
                                mAdView.setVisibility(View.GONE);
                                WordReview.this.smartAddShow();
                            } catch (Exception e) {

                            }

                        }

                        @Override
                        public void onAdOpened() {

                            Log.d("ad", "opend");
                            // Code to be executed when the ad is displayed.
                        }

                        @Override
                        public void onAdLeftApplication() {
                            // Code to be executed when the user has left the app.
                        }

                        @Override
                        public void onAdClosed() {
                            // Code to be executed when the ad is closed.
                        }
                    });
                } else {
                    addAd.setVisibility(View.GONE);
                }


            } else {
                addAd.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }


        // Taps are caught with a RecyclerTouchListener at list level rather than per-cell click
        // handlers, so the click gets the adapter position of the cell under the finger.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Positions 0, 1 and 2, the cells labelled 01 to 03, open freely. From position 3
                // on, getPremium must be true, otherwise the purchase dialog is shown instead of
                // the lesson.
                if (position > 2) {
                    if (AppController.getInstance().getPrefManger().getPremium()) {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, SingleVocab.class);
                        intent.putExtra("position", position);
                        // The position is stored as the last reviewed lesson before SingleVocab
                        // starts, and the same number is passed in the "position" extra.
                        AppController.getInstance().getPrefManger().setLastWordReview(position);
                        startActivity(intent);
                    } else {
                        // Created through WordReview.this so the dialog is bound to this activity
                        // and can reach its fields and billing helper.
                        new WordReview.BuyDialog(WordReview.this).show();
                    }

                } else {
                    Context context = view.getContext();
                    Intent intent = new Intent(context, SingleVocab.class);
                    intent.putExtra("position", position);
                    AppController.getInstance().getPrefManger().setLastWordReview(position);
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


    }

    /**
     * Fallback banner used only after the standard banner fails. On load it is placed in the
     * container without changing the list margin; on failure the whole container is hidden and the
     * list's bottom margin is set back to 0.
     */
    private void smartAddShow() {

        mAdViewSmart.loadAd(new AdRequest.Builder().setLocation(location).build());
        mAdViewSmart.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.

                Log.d("ad", "added");
                try {
                    // Same remove-then-add order as the standard banner, so a repeated load does
                    // not throw for a view that already has a parent.
                    addAd.removeView(mAdViewSmart);
                    addAd.addView(mAdViewSmart);
                } catch (Exception e) {

                }

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.

                Log.d("ad", "failed");
                try {
                    // After both banners fail nothing else is requested; the container stays
                    // hidden for the rest of this activity's life.
                    addAd.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    recyclerView.setLayoutParams(params);
                    recyclerView.requestLayout();
                } catch (Exception e) {

                }


            }

            @Override
            public void onAdOpened() {

                Log.d("ad", "opend");
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the ad is closed.
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only the standard banner is detached from the container here; the smart banner is left
        // as it is.
        addAd.removeView(mAdView);

    }


    /**
     * Callback used by RecyclerTouchListener to report a tap or long press with the touched child
     * view and its adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }


    /**
     * Turns raw touch events on the RecyclerView into click and long-click callbacks by passing
     * each event through a GestureDetector and looking up the child view under the touch point.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private WordReview.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final WordReview.ClickListener clickListener) {
            this.clickListener = clickListener;
            // onSingleTapUp returning true makes gestureDetector.onTouchEvent return true for the
            // up event that ends a single tap, which is the only time onInterceptTouchEvent fires
            // onClick; scrolls and flings return false and fire nothing.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are reported from the detector's own callback because
                    // onLongPress fires while the finger is still down, with no later event to
                    // check for it.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // Every event goes through the detector, but onClick fires only when a child lies
            // under the touch and the detector reports a completed single tap.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Always returning false means the RecyclerView is never taken over, so scrolling and
            // the children's own touch handling still work.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow finishes this activity, the same as the back button; super is
        // still called so the default handling runs too.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (mHelper == null) return;

        // Purchase results come back here from the purchase flow launched in BuyDialog;
        // handleActivityResult passes a recognised result on to mPurchaseFinishedListener.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }
    /**
     * True only after IabHelper setup reports success. The four buy buttons read it to decide
     * between launchPurchaseFlow and the pay-type routes.
     */
    private boolean completed = false;
    /**
     * Accepts a purchase only when its developer payload is the content id
     * that was passed to the purchase flow for its SKU.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        // A purchase passes only when its payload and SKU match the same package. Example: if the
        // server's first package has ID "5" and bazzarCode "a", a purchase with SKU "a" and
        // payload "5" passes, while SKU "a" with another package's ID fails. While the ids are
        // still null, equals returns false, so nothing verifies before the package list loads.
        String payload = p.getDeveloperPayload();
        String sku = p.getSku();
        if (payload == null || sku == null) {
            return false;
        }
        return (payload.equals(idFull) && sku.equals(bazaarFull))
                || (payload.equals(id504) && sku.equals(bazaar504))
                || (payload.equals(idLeitner) && sku.equals(bazaarLeitner))
                || (payload.equals(idTopnotch) && sku.equals(bazaarTopnotch));
    }


















    /**
     * Purchase dialog for four packages. It fetches package data from the server, marks owned
     * packages and shows prices, then routes each buy tap to billing, the WebPardakht screen or a
     * browser; its listeners report results to the server and restart WordReview.
     */
    public class BuyDialog extends Dialog {

        public Activity c;
        public Dialog d;
        RelativeLayout buyfull;
        RelativeLayout buy504;
        RelativeLayout buyleitner;
        RelativeLayout buytopnotch;

        RelativeLayout comFull;
        RelativeLayout com504;
        RelativeLayout comLeitner;
        RelativeLayout comTopnotch;

        private Button before;

        TextView price504;
        TextView newprice504;
        TextView pricefull;
        TextView newpricefull;
        TextView priceleitner;
        TextView newpriceleitner;
        TextView pricetopnotch;
        TextView newpricetopnotch;

        TextView word;

        LinearLayout pricelayout;

        TextView textfull;
        TextView text504;
        TextView textleitner;
        TextView texttopnotch;
        ProgressBar progressBar;

        private CardView cardleitner;

        LabelView labelFull;
        LabelView label504;
        LabelView labelLeitner;
        LabelView labeltopnotch;

        public BuyDialog(Activity a) {
            super(a);

            // The activity is kept in c because the pay-type branches start WebPardakht from it
            // and then finish it, and packageExists asks its PackageManager.
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must come before setContentView, or the window throws; it
            // removes the dialog's title bar.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_upgrade2);
            d = new Dialog(getContext());


            pricelayout = (LinearLayout) findViewById(R.id.pricelayout);
            buyfull = (RelativeLayout) findViewById(R.id.buyfull);
            buy504 = (RelativeLayout) findViewById(R.id.buy504);
            buyleitner = (RelativeLayout) findViewById(R.id.buyleitner);
            buytopnotch = (RelativeLayout) findViewById(R.id.buytopnotch);

            comFull = (RelativeLayout) findViewById(R.id.completefull);
            com504 = (RelativeLayout) findViewById(R.id.complete504);
            comLeitner = (RelativeLayout) findViewById(R.id.completeleitner);
            comTopnotch = (RelativeLayout) findViewById(R.id.completetopnotch);

            cancel = (Button) findViewById(R.id.cancel);
            before = (Button) findViewById(R.id.before);


            pricefull = (TextView) findViewById(R.id.pricefull);
            price504 = (TextView) findViewById(R.id.price504);
            priceleitner = (TextView) findViewById(R.id.priceleitner);
            pricetopnotch = (TextView) findViewById(R.id.pricetopnotch);

            newprice504 = (TextView) findViewById(R.id.newprice504);
            newpricefull = (TextView) findViewById(R.id.newpricefull);
            newpriceleitner = (TextView) findViewById(R.id.newpriceleitner);
            newpricetopnotch = (TextView) findViewById(R.id.newpricetopnotch);

            cardleitner = (CardView) findViewById(R.id.cardleitner);

            labelFull = (LabelView) findViewById(R.id.labelfull);
            label504 = (LabelView) findViewById(R.id.label504);
            labelLeitner = (LabelView) findViewById(R.id.labelleitner);
            labeltopnotch = (LabelView) findViewById(R.id.labeltopnotch);

            textfull = (TextView) findViewById(R.id.textfull);
            text504 = (TextView) findViewById(R.id.text504);
            textleitner = (TextView) findViewById(R.id.textleitner);
            texttopnotch = (TextView) findViewById(R.id.texttopnotch);
            progressBar = (ProgressBar) findViewById(R.id.progressBar);


            // The restore-purchases button is hidden for shop center "2", where no billing helper
            // exists to query an inventory.
            if (AppController.shopCenterId.compareTo("2") == 0) {
                before.setVisibility(View.GONE);
            } else {
                before.setVisibility(View.VISIBLE);
            }

            word = (TextView) findViewById(R.id.word);


            // Without a connection only the full-package button is hidden; the other three buy
            // buttons keep their layout state, and the package ids stay null.
            ConnectionDetector cd = new ConnectionDetector(c);
            if (cd.isConnectingToInternet()) {
                // Volley sends this as a GET carrying the user id. The reply is expected to be an
                // array of at least four package objects at fixed indexes: 0 for 504, 1 for
                // Leitner, 2 for Topnotch and 3 for the full package.
                JsonArrayRequest req = new JsonArrayRequest(ServerUrls.URL + "getShopPackages&userId=" + AppController.getInstance().getPrefManger().getUserId(),
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                Log.d("see 2", response.toString());

                                // The progress bar is swapped for the price layout before parsing,
                                // so a parse failure below still leaves whatever fields were
                                // filled before it visible.
                                progressBar.setVisibility(View.GONE);
                                pricelayout.setVisibility(View.VISIBLE);

                                try {
                                    // The ids become the developer payloads and the bazzarCode
                                    // values become the SKUs for launchPurchaseFlow;
                                    // verifyDeveloperPayload later checks purchases against these
                                    // same pairs.
                                    idFull = response.getJSONObject(3).getString("ID");
                                    id504 = response.getJSONObject(0).getString("ID");
                                    idLeitner = response.getJSONObject(1).getString("ID");
                                    idTopnotch = response.getJSONObject(2).getString("ID");
                                    bazaarFull = response.getJSONObject(3).getString("bazzarCode");
                                    bazaar504 = response.getJSONObject(0).getString("bazzarCode");
                                    bazaarLeitner = response.getJSONObject(1).getString("bazzarCode");
                                    bazaarTopnotch = response.getJSONObject(2).getString("bazzarCode");

                                    // A buyStatus of "1" means owned: the buy row is replaced by
                                    // the completed row and the matching preference flags are set.
                                    // The full package sets all three flags: premium, Leitner and
                                    // Topnotch.
                                    if (response.getJSONObject(3).getString("buyStatus").compareTo("1") == 0) {
                                        comFull.setVisibility(View.VISIBLE);
                                        buyfull.setVisibility(View.GONE);
                                        AppController.getInstance().getPrefManger().setPremium("pre");
                                        AppController.getInstance().getPrefManger().setBuyLeitner(true);
                                        AppController.getInstance().getPrefManger().setTopnotch(true);
                                    } else {
                                        comFull.setVisibility(View.GONE);
                                        buyfull.setVisibility(View.VISIBLE);
                                    }

                                    // Owning the 504 package sets only the premium flag, which is
                                    // the flag the lesson grid checks for positions 3 and above.
                                    if (response.getJSONObject(0).getString("buyStatus").compareTo("1") == 0) {
                                        com504.setVisibility(View.VISIBLE);
                                        buy504.setVisibility(View.GONE);
                                        AppController.getInstance().getPrefManger().setPremium("pre");
                                    } else {
                                        com504.setVisibility(View.GONE);
                                        buy504.setVisibility(View.VISIBLE);
                                    }

                                    if (response.getJSONObject(1).getString("buyStatus").compareTo("1") == 0) {
                                        comLeitner.setVisibility(View.VISIBLE);
                                        buyleitner.setVisibility(View.GONE);
                                        AppController.getInstance().getPrefManger().setBuyLeitner(true);
                                    } else {
                                        comLeitner.setVisibility(View.GONE);
                                        buyleitner.setVisibility(View.VISIBLE);
                                    }

                                    if (response.getJSONObject(2).getString("buyStatus").compareTo("1") == 0) {
                                        comTopnotch.setVisibility(View.VISIBLE);
                                        buytopnotch.setVisibility(View.GONE);
                                        AppController.getInstance().getPrefManger().setTopnotch(true);
                                    } else {
                                        comTopnotch.setVisibility(View.GONE);
                                        buytopnotch.setVisibility(View.VISIBLE);
                                    }

                                    // Used for prices without a discount, where the struck-through
                                    // price and label are hidden: wrap-content size with an
                                    // 8-pixel top margin.
                                    RelativeLayout.LayoutParams paramsNO = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    paramsNO.setMargins(0, 8, 0, 0);

                                    // With discountPercent exactly "0", only the original price is
                                    // shown with a fixed unit suffix and the label is hidden. Any
                                    // other value, even "0.0", shows both prices with the original
                                    // struck through.
                                    if (response.getJSONObject(3).getString("discountPercent").compareTo("0") == 0) {
                                        pricefull.setText(response.getJSONObject(3).getString("price") + " تومان");
                                        labelFull.setVisibility(View.GONE);
                                        newpricefull.setVisibility(View.GONE);
                                        pricefull.setLayoutParams(paramsNO);
                                    } else {
                                        newpricefull.setVisibility(View.VISIBLE);
                                        pricefull.setText(response.getJSONObject(3).getString("price") + " تومان");
                                        // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the view's
                                        // existing paint flags and crosses out the old price.
                                        pricefull.setPaintFlags(pricefull.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        newpricefull.setText(response.getJSONObject(3).getString("priceAfterDiscount") + " تومان");
                                        // On a discounted package the promotional label is shown
                                        // only while it is not yet owned.
                                        if (response.getJSONObject(3).getString("buyStatus").compareTo("1") == 0) {
                                            labelFull.setVisibility(View.GONE);
                                        } else {
                                            labelFull.setVisibility(View.VISIBLE);
                                            labelFull.setText(response.getJSONObject(3).getString("labelText"));
                                        }

                                    }

                                    if (response.getJSONObject(0).getString("discountPercent").compareTo("0") == 0) {
                                        price504.setText(response.getJSONObject(0).getString("price") + " تومان");
                                        label504.setVisibility(View.GONE);
                                        newprice504.setVisibility(View.GONE);
                                        price504.setLayoutParams(paramsNO);
                                    } else {
                                        newprice504.setVisibility(View.VISIBLE);
                                        newprice504.setText(response.getJSONObject(0).getString("priceAfterDiscount") + " تومان");
                                        price504.setText(response.getJSONObject(0).getString("price") + " تومان");
                                        price504.setPaintFlags(price504.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        if (response.getJSONObject(0).getString("buyStatus").compareTo("1") == 0) {
                                            label504.setVisibility(View.GONE);
                                        } else {
                                            label504.setVisibility(View.VISIBLE);
                                            label504.setText(response.getJSONObject(0).getString("labelText"));
                                        }


                                    }

                                    if (response.getJSONObject(1).getString("discountPercent").compareTo("0") == 0) {
                                        priceleitner.setText(response.getJSONObject(1).getString("price") + " تومان");
                                        labelLeitner.setVisibility(View.GONE);
                                        newpriceleitner.setVisibility(View.GONE);
                                        priceleitner.setLayoutParams(paramsNO);
                                    } else {
                                        newpriceleitner.setVisibility(View.VISIBLE);
                                        newpriceleitner.setText(response.getJSONObject(1).getString("priceAfterDiscount") + " تومان");
                                        priceleitner.setText(response.getJSONObject(1).getString("price") + " تومان");
                                        priceleitner.setPaintFlags(priceleitner.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                                        if (response.getJSONObject(1).getString("buyStatus").compareTo("1") == 0) {
                                            labelLeitner.setVisibility(View.GONE);
                                        } else {
                                            labelLeitner.setVisibility(View.VISIBLE);
                                            labelLeitner.setText(response.getJSONObject(1).getString("labelText"));
                                        }
                                    }

                                    if (response.getJSONObject(2).getString("discountPercent").compareTo("0") == 0) {
                                        pricetopnotch.setText(response.getJSONObject(2).getString("price") + " تومان");
                                        labeltopnotch.setVisibility(View.GONE);
                                        newpricetopnotch.setVisibility(View.GONE);
                                        pricetopnotch.setLayoutParams(paramsNO);
                                    } else {
                                        newpricetopnotch.setVisibility(View.VISIBLE);
                                        newpricetopnotch.setText(response.getJSONObject(2).getString("priceAfterDiscount") + " تومان");
                                        pricetopnotch.setText(response.getJSONObject(2).getString("price") + " تومان");
                                        pricetopnotch.setPaintFlags(pricetopnotch.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        if (response.getJSONObject(2).getString("buyStatus").compareTo("1") == 0) {
                                            labeltopnotch.setVisibility(View.GONE);
                                        } else {
                                            labeltopnotch.setVisibility(View.VISIBLE);
                                            labeltopnotch.setText(response.getJSONObject(2).getString("labelText"));
                                        }
                                    }

                                    // Each package text is its bold title, a line break and its
                                    // short description, rendered by Html.fromHtml.
                                    Spanned result = Html.fromHtml("<b>" + response.getJSONObject(0).getString("title") + "" + "</b><br>" + response.getJSONObject(0).getString("shortDescription"));
                                    Spanned result2 = Html.fromHtml("<b>" + response.getJSONObject(1).getString("title") + "" + "</b><br>" + response.getJSONObject(1).getString("shortDescription"));
                                    Spanned result3 = Html.fromHtml("<b>" + response.getJSONObject(2).getString("title") + "" + "</b><br>" + response.getJSONObject(2).getString("shortDescription"));
                                    Spanned result4 = Html.fromHtml("<b>" + response.getJSONObject(3).getString("title") + "" + "</b><br>" + response.getJSONObject(3).getString("shortDescription"));
                                    textfull.setText(result4);
                                    text504.setText(result);
                                    textleitner.setText(result2);
                                    texttopnotch.setText(result3);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error both the spinner and the price list are
                        // hidden, so the dialog shows only its buttons.
                        VolleyLog.d("see lesson", "Error: " + error.getMessage());
                        progressBar.setVisibility(View.GONE);
                        pricelayout.setVisibility(View.GONE);
                    }
                });


                // Adding to the app-wide queue starts the request; the response listener runs on
                // the main thread after the dialog is already showing.
                AppController.getInstance().addToRequestQueue(req);
            } else {
                Toast.makeText(c, "به اینترنت متصل نیستید", Toast.LENGTH_LONG).show();
                buyfull.setVisibility(View.GONE);
            }
            // Replaces the activity's progress dialog with one bound to c; from here on, the
            // inventory listener and the tasks started from this dialog show this one.
            pDialog = new ProgressDialog(c);


            // Restores earlier purchases by asking IabHelper for the owned items; the result
            // arrives in mGotInventoryListener. When mHelper is null the progress dialog is shown
            // but no query starts.
            before.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    pDialog.setMessage("در حال چک کردن");
                    pDialog.setCancelable(true);
                    pDialog.show();

                    if (mHelper != null) {
                        mHelper.flagEndAsync();
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }

                }
            });




            // Each buy button follows the same order: dismiss the dialog, require login, refuse
            // while a listed package is installed, then use billing if setup completed, otherwise
            // pay type "1" opens WebPardakht and pay type "2" opens a browser page. Any other pay
            // type does nothing.
            buy504.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();

                    if (isLogin) {
                        if (checkLuckyPatcher()) {
                            Toast.makeText(WordReview.this, "لطفا ابتدا اپلیکیشن لاکی پچر را از دستگاه خود حذف کنید . سپس  دوباره اقدام  فرمایید", Toast.LENGTH_LONG).show();
                        } else if (completed) {
                            String id = id504;
                            try {
                                if (mHelper != null) {
                                    mHelper.flagEndAsync();
                                    // Request code 1001 identifies this flow in onActivityResult,
                                    // and the package id sent as developer payload is what
                                    // verifyDeveloperPayload compares against when the purchase
                                    // returns.
                                    mHelper.launchPurchaseFlow(c, bazaar504, 1001, mPurchaseFinishedListener, id);
                                }
                            } catch (Exception e) {

                            }
                        } else if (AppController.getInstance().getPrefManger().getPayType().compareTo("1") == 0) {
                            Intent intent = new Intent(c, WebPardakht.class);
                            intent.putExtra("id", id504);
                            c.startActivity(intent);
                            // The activity is finished after handing off to WebPardakht or the
                            // browser, so returning from payment does not land on this screen.
                            c.finish();
                        } else if (AppController.getInstance().getPrefManger().getPayType().compareTo("2") == 0) {
                            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://pay-v2.payments.example/App/webservice?userId=" + AppController.getInstance().getPrefManger().getUserId() + "&shopContentId=" + id504));
                            c.startActivity(intent2);
                            c.finish();
                        }
                    } else {
                        new LoginDialog(WordReview.this).show();
                    }


                }
            });
            // Same flow as the 504 button, using the full package's id and store code.
            buyfull.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();

                    if (isLogin) {
                        if (checkLuckyPatcher()) {
                            Toast.makeText(WordReview.this, "لطفا ابتدا اپلیکیشن لاکی پچر را از دستگاه خود حذف کنید . سپس  دوباره اقدام  فرمایید", Toast.LENGTH_LONG).show();
                        } else if (completed) {
                            String id = idFull;
                            try {
                                if (mHelper != null) {
                                    mHelper.flagEndAsync();
                                    mHelper.launchPurchaseFlow(c, bazaarFull, 1001, mPurchaseFinishedListener, id);
                                }
                            } catch (Exception e) {

                            }
                        } else if (AppController.getInstance().getPrefManger().getPayType().compareTo("1") == 0) {
                            Intent intent = new Intent(c, WebPardakht.class);
                            intent.putExtra("id", idFull);
                            c.startActivity(intent);
                            c.finish();
                        } else if (AppController.getInstance().getPrefManger().getPayType().compareTo("2") == 0) {
                            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://pay-v2.payments.example/App/webservice?userId=" + AppController.getInstance().getPrefManger().getUserId() + "&shopContentId=" + idFull));
                            c.startActivity(intent2);
                            c.finish();
                        }
                    } else {
                        new LoginDialog(WordReview.this).show();
                    }

                }
            });

            // Same flow as the 504 button, using the Leitner package's id and store code.
            buyleitner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (isLogin) {
                        if (checkLuckyPatcher()) {
                            Toast.makeText(WordReview.this, "لطفا ابتدا اپلیکیشن لاکی پچر را از دستگاه خود حذف کنید . سپس  دوباره اقدام  فرمایید", Toast.LENGTH_LONG).show();
                        } else if (completed) {
                            String id = idLeitner;
                            try {
                                if (mHelper != null) {
                                    mHelper.flagEndAsync();
                                    mHelper.launchPurchaseFlow(c, bazaarLeitner, 1001, mPurchaseFinishedListener, id);
                                }
                            } catch (Exception e) {

                            }
                        } else if (AppController.getInstance().getPrefManger().getPayType().compareTo("1") == 0) {
                            Intent intent = new Intent(c, WebPardakht.class);
                            intent.putExtra("id", idLeitner);
                            c.startActivity(intent);
                            c.finish();
                        } else if (AppController.getInstance().getPrefManger().getPayType().compareTo("2") == 0) {
                            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://pay-v2.payments.example/App/webservice?userId=" + AppController.getInstance().getPrefManger().getUserId() + "&shopContentId=" + idLeitner));
                            c.startActivity(intent2);
                            c.finish();
                        }
                    } else {
                        new LoginDialog(WordReview.this).show();
                    }

                }
            });
            // Same flow as the 504 button, using the Topnotch package's id and store code.
            buytopnotch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (isLogin) {
                        if (checkLuckyPatcher()) {
                            Toast.makeText(WordReview.this, "لطفا ابتدا اپلیکیشن لاکی پچر را از دستگاه خود حذف کنید . سپس  دوباره اقدام  فرمایید", Toast.LENGTH_LONG).show();
                        } else if (completed) {
                            String id = idTopnotch;
                            try {
                                if (mHelper != null) {
                                    mHelper.flagEndAsync();
                                    mHelper.launchPurchaseFlow(c, bazaarTopnotch, 1001, mPurchaseFinishedListener, id);
                                }
                            } catch (Exception e) {

                            }
                        } else if (AppController.getInstance().getPrefManger().getPayType().compareTo("1") == 0) {
                            Intent intent = new Intent(c, WebPardakht.class);
                            intent.putExtra("id", idTopnotch);
                            c.startActivity(intent);
                            c.finish();
                        } else if (AppController.getInstance().getPrefManger().getPayType().compareTo("2") == 0) {
                            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://pay-v2.payments.example/App/webservice?userId=" + AppController.getInstance().getPrefManger().getUserId() + "&shopContentId=" + idTopnotch));
                            c.startActivity(intent2);
                            c.finish();
                        }
                    } else {
                        new LoginDialog(WordReview.this).show();
                    }

                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();

                }
            });
        }


        /**
         * Returns true when any of the five listed package names is installed. All five are
         * checked one after another with no early return; the result only chooses between the
         * warning toast and continuing with the purchase.
         */
        private boolean checkLuckyPatcher() {
            boolean isLuckyPatcher = false;

            String luckyPatcher1 = "com.dimonvideo.luckypatcher";
            if (packageExists(luckyPatcher1)) {
                isLuckyPatcher = true;
            }

            String luckyPatcher2 = "com.patcherluckymods.hack";
            if (packageExists(luckyPatcher2)) {
                isLuckyPatcher = true;
            }

            String luckyPatcher3 = "com.chelpus.lackypatch";
            if (packageExists(luckyPatcher3)) {
                isLuckyPatcher = true;
            }
            String luckyPatcher4 = "com.android.vending.billing.InAppBillingService.LACK";
            if (packageExists(luckyPatcher4)) {
                isLuckyPatcher = true;
            }

            String luckyPatcher5 = "com.android.vending.billing.InAppBillingService.LOCK";
            if (packageExists(luckyPatcher5)) {
                isLuckyPatcher = true;
            }


            return isLuckyPatcher;
        }

        private boolean packageExists(String targetPackage) {
            PackageManager pm = c.getPackageManager();
            ApplicationInfo info;
            try {
                // getApplicationInfo throws NameNotFoundException when the package is not
                // installed; that, and any other exception, counts as absent.
                info = pm.getApplicationInfo(targetPackage, 0);
            } catch (Exception e) {
                return false;
            }
            return info != null;

        }

        // Listener that's called when we finish querying the items and subscriptions we own
        IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
            // Restores earlier purchases. Each owned SKU sets its preference flags and adds a
            // server content id to ids, then the list is sent to the server through updateOldBuy.
            // When nothing is owned, only a toast is shown.
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                Log.d(TAG, "Query inventory finished.");

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Is it a failure?
                if (result.isFailure()) {
                    return;
                }

                Log.d(TAG, "Query inventory was successful.");

                // Comma-terminated list of content ids for the userOldPayment call. Example:
                // owning full and topnotch gives "12,20,", with the trailing comma kept.
                String ids = "";
                Boolean full = inventory.hasPurchase(ITEM_SKU_Full);
                Boolean leitner = inventory.hasPurchase(ITEM_SKU_Leitner);
                Boolean ten = inventory.hasPurchase(ITEM_SKU_Ten);
                Boolean NF = inventory.hasPurchase(ITEM_SKU_NF);
                Boolean NT = inventory.hasPurchase(ITEM_SKU_NT);

                // The flags set here differ from those set by the package list: for instance the
                // Leitner SKU sets premium, and the backupLeitner SKU sets the Leitner flag.
                if (full) {
                    ids += "12,";
                    AppController.getInstance().getPrefManger().setPremium("pre");
                    AppController.getInstance().getPrefManger().setBuyLeitner(true);
                }
                if (leitner) {
                    ids += "8,";
                    AppController.getInstance().getPrefManger().setPremium("pre");
                }
                if (ten) {
                    ids += "7,";
                    AppController.getInstance().getPrefManger().setBuyLeitner(true);
                }
                if (NF) {
                    ids += "20,";
                    AppController.getInstance().getPrefManger().setTopnotch(true);
                }
                if (NT) {
                    ids += "21,";
                    AppController.getInstance().getPrefManger().setBuyLeitner(true);
                    AppController.getInstance().getPrefManger().setTopnotch(true);
                    AppController.getInstance().getPrefManger().setPremium("pre");
                }
                // The progress dialog is closed before the toast, so the updateOldBuy started
                // below shows it again for the server call.
                pDialog.dismiss();
                pDialog.hide();

                // Any single owned SKU is enough to send the report; the server receives every
                // owned id in one request.
                if (full || ten || leitner || NF || NT) {
                    Toast.makeText(WordReview.this, "پرداخت شما بروز رسانی شد .", Toast.LENGTH_LONG).show();
                    String url = ServerUrls.URL + "userOldPayment&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&shopContentId=" + ids;
                    Log.d("old buy url", url);
                    new updateOldBuy().execute(url);

                } else {
                    Toast.makeText(WordReview.this, "هیچ پرداختی در گذشته نداشته اید.", Toast.LENGTH_LONG).show();
                }
                Log.d(TAG, "Initial inventory query finished; enabling main UI.");
            }
        };


        // Callback for when a purchase is finished
        IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            // Handles the result of launchPurchaseFlow after onActivityResult passes it on. Failed
            // or unverified purchases only show a toast; a verified purchase of one of three known
            // SKUs sets flags and reports the token to the server, and every verified purchase
            // restarts WordReview.
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                Log.d("buy", "Purchase finished: " + result + ", purchase: " + purchase);

                // if we were disposed of in the meantime, quit.
                if (mHelper == null) return;

                if (result.isFailure()) {
                    Log.d("buy", "Error purchasing: " + result);
                    Toast.makeText(WordReview.this, "پرداخت تکمیل نشد . ", Toast.LENGTH_LONG).show();
                    return;
                }
                // Checked before any flag is set, so a purchase whose payload and SKU do not match
                // a loaded package changes nothing locally.
                if (!verifyDeveloperPayload(purchase)) {
                    Toast.makeText(WordReview.this, " خطا در هنگام پرداخت . لطفا دوباره تلاش کنید .", Toast.LENGTH_LONG).show();
                    return;
                }

                Log.d("buy", "Purchase successful.");


                // the purchase token is left out of the logged url
                if (purchase.getSku().equals(ITEM_SKU_Full)) {
                    Log.d("buy", "full ");
                    // The server gets the content id from the developer payload plus the purchase
                    // token, with price fixed at 0. These branches match the SKU against the
                    // ITEM_SKU constants, so a verified SKU equal to none of the three makes no
                    // server call.
                    String url = ServerUrls.URL + "submitPaymentShopContent&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&shopContentId=" + purchase.getDeveloperPayload() + "&price=0&token=" + purchase.getToken();
                    // indexOf always finds "&token=" because the URL was just built with it, so
                    // the substring keeps everything before the token for the log.
                    Log.d("book url", url.substring(0, url.indexOf("&token=")));
                    AppController.getInstance().getPrefManger().setPremium("pre");
                    AppController.getInstance().getPrefManger().setBuyLeitner(true);
                    // Resolves to BuyDialog.updateBook, the nearest class of that name. Its
                    // onPostExecute only warns on a "0" reply and does not restart the activity
                    // itself.
                    new updateBook().execute(url);
                    Toast.makeText(WordReview.this, "با موفقيت خريداري شد.", Toast.LENGTH_SHORT).show();
                } else if (purchase.getSku().equals(ITEM_SKU_Leitner)) {
                    String url = ServerUrls.URL + "submitPaymentShopContent&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&shopContentId=" + purchase.getDeveloperPayload() + "&price=0&token=" + purchase.getToken();
                    Log.d("book url", url.substring(0, url.indexOf("&token=")));
                    AppController.getInstance().getPrefManger().setPremium("pre");
                    new updateBook().execute(url);
                    Toast.makeText(WordReview.this, "با موفقيت خريداري شد.", Toast.LENGTH_SHORT).show();
                } else if (purchase.getSku().equals(ITEM_SKU_Ten)) {
                    String url = ServerUrls.URL + "submitPaymentShopContent&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&shopContentId=" + purchase.getDeveloperPayload() + "&price=0&token=" + purchase.getToken();
                    Log.d("book url", url.substring(0, url.indexOf("&token=")));
                    AppController.getInstance().getPrefManger().setBuyLeitner(true);
                    new updateBook().execute(url);
                    Toast.makeText(WordReview.this, "با موفقيت خريداري شد.", Toast.LENGTH_SHORT).show();
                }


                // Restarting WordReview rebuilds the grid and re-reads isLogin with the new
                // premium flags; because finish follows, the old instance leaves the back stack.
                Intent intent = new Intent(WordReview.this, WordReview.class);
                startActivity(intent);
                finish();
            }
        };


        Button cancel;


        /**
         * Sends the restored-purchase id list to the server with the same empty-body POST as
         * updateBook. Unlike it, any reply other than "0" shows a confirmation and restarts
         * WordReview so the new flags take effect.
         */
        public class updateOldBuy extends AsyncTask<String, String, String> {


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                //Display proggress bar
                pDialog.show();
                pDialog.setMessage("در حال بروز رسانی اطلاعات");

            }

            @SuppressWarnings("TryFinallyCanBeTryWithResources")
            @Override
            protected String doInBackground(String... arg0) {
                URL url;
                String postData = "";

                String s = arg0[0];
                try {
                    url = new URL(s);
                } catch (MalformedURLException e) {
                    throw new IllegalArgumentException("invalid url: " + s);
                }
                // This URL carries only the user id and content ids, so it is logged whole, unlike
                // the token-bearing URLs in updateBook.
                Log.v("post", "Posting '" + postData + "' to " + url);


                byte[] postDataBytes = postData.getBytes();

                HttpURLConnection conn = null;

                try {
                    Log.d("URL", "> " + url);

                    conn = (HttpURLConnection) url.openConnection();

                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setFixedLengthStreamingMode(postDataBytes.length);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

                    // post the request
                    OutputStream out = conn.getOutputStream();
                    out.write(postDataBytes);
                    out.close();

                    // handle the response
                    int status = conn.getResponseCode();

                    InputStream in = conn.getInputStream();

                    StringBuffer sb = new StringBuffer();
                    int chr;

                    while ((chr = in.read()) != -1) {
                        sb.append((char) chr);
                    }
                    Log.d("response Buy ", sb.toString() + " - " + status);
                    responsebuy = sb.toString();

                    if (status != 200) {

                        throw new IOException("Post failed with error code " + status);
                    }
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return null;
            }


            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);


            }

            @Override
            protected void onPostExecute(String result) {

                pDialog.hide();
                // A null responsebuy, when no reply was read, only hides the progress dialog, with
                // no toast and no restart.
                if (responsebuy != null) {
                    if (responsebuy.compareTo("0") == 0) {
                        // The toast is wrapped in try so an exception while showing it is
                        // swallowed instead of reaching onPostExecute's caller.
                        try {
                            Toast.makeText(WordReview.this, "با خطا مواجه شد . لطفا دوباره سعی کنید .", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {

                        }

                    } else {
                        try {
                            Toast.makeText(WordReview.this, "خرید شما بروز رسانی شد.", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {

                        }
                        // Restarting with finish makes the grid redraw under the premium flags
                        // that the inventory listener has just set.
                        Intent intent = new Intent(WordReview.this, WordReview.class);
                        startActivity(intent);
                        finish();
                    }

                }
            }
        }

        /**
         * The copy started by mPurchaseFinishedListener. It POSTs the token URL, logs only host
         * and path, and shows a warning when the server replies "0".
         */
        public class updateBook extends AsyncTask<String, String, String> {


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                //Display proggress bar
                pDialog.show();
                pDialog.setMessage("در حال بروز رسانی اطلاعات");

            }

            @SuppressWarnings("TryFinallyCanBeTryWithResources")
            @Override
            protected String doInBackground(String... arg0) {
                URL url;
                String postData = "";

                String s = arg0[0];
                try {
                    url = new URL(s);
                } catch (MalformedURLException e) {
                    throw new IllegalArgumentException("invalid url: " + s);
                }
                // the query string carries the purchase token, so only host and path are logged
                Log.v("post", "Posting '" + postData + "' to " + url.getHost() + url.getPath());


                byte[] postDataBytes = postData.getBytes();

                HttpURLConnection conn = null;

                try {
                    Log.d("URL", "> " + url.getHost() + url.getPath());

                    conn = (HttpURLConnection) url.openConnection();

                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setFixedLengthStreamingMode(postDataBytes.length);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

                    // post the request
                    OutputStream out = conn.getOutputStream();
                    out.write(postDataBytes);
                    out.close();

                    // handle the response
                    int status = conn.getResponseCode();

                    InputStream in = conn.getInputStream();

                    StringBuffer sb = new StringBuffer();
                    int chr;

                    while ((chr = in.read()) != -1) {
                        sb.append((char) chr);
                    }
                    Log.d("response Buy ", sb.toString() + " - " + status);
                    responsebuy = sb.toString();

                    if (status != 200) {

                        throw new IOException("Post failed with error code " + status);
                    }
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return null;
            }


            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);


            }

            @Override
            protected void onPostExecute(String result) {

                // hide keeps the dialog object so the next task started from this BuyDialog can
                // show it again.
                pDialog.hide();
                if (responsebuy != null) {
                    if (responsebuy.compareTo("0") == 0) {
                        Toast.makeText(WordReview.this, "متاسفانه ارتباط با مشکل مواجه شد . لطفا روی گزینه قبلا پرداخت کردم کلیک کنید.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }


    }

    /**
     * Simpler upgrade prompt with a buy button that opens the Premium activity and closes this
     * one, and a cancel button that closes the dialog.
     */
    public class Custom extends Dialog implements android.view.View.OnClickListener {

        public Activity c;
        public Dialog d;
        Button buy;
        Button cancel;
        TextView word;
        TextView textword;
        TextView textmean;

        public Custom(Activity a) {
            super(a);

            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Called before setContentView, as the window requires, to drop the dialog's title
            // bar.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_upgrade);
            d = new Dialog(getContext());

            buy = (Button) findViewById(R.id.buy);
            cancel = (Button) findViewById(R.id.cancel);
            word = (TextView) findViewById(R.id.word);
            // fatype is the outer activity's field, set in onCreate, so this dialog must be
            // created after that point.
            word.setTypeface(fatype);
            buy.setTypeface(fatype);
            cancel.setTypeface(fatype);

            // Both buttons share the single onClick below, which branches on the view id.
            buy.setOnClickListener(this);
            cancel.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.buy:
                    // WordReview is finished after starting Premium, so going back from Premium
                    // does not return here.
                    Intent intent = new Intent(v.getContext(), Premium.class);
                    WordReview.this.startActivity(intent);
                    WordReview.this.finish();
                    break;
                case R.id.cancel:
                    this.dismiss();
                    break;
                default:
                    this.dismiss();
                    break;
            }
        }
    }


    /**
     * Store product codes read from each package's bazzarCode; they serve as the SKUs for
     * launchPurchaseFlow and in verifyDeveloperPayload. They stay null until BuyDialog's package
     * request succeeds.
     */
    String bazaarFull;
    String bazaarLeitner;
    String bazaar504;
    String bazaarTopnotch;


    // Public key used to verify purchase signatures
    private String base64EncodedPublicKey;

    /**
     * Server content ids read from each package's ID. They are sent as developer payloads and in
     * payment URLs, and are null until the package list loads.
     */
    private String idFull;
    private String idLeitner;
    private String id504;
    private String idTopnotch;

    // The item type
    static final String ITEM_SKU_Full = "full";
    /**
     * SKU names checked by the inventory and purchase listeners. In the inventory listener they
     * map to server content ids: full to 12, upgrade to 8, backupLeitner to 7, topnotch to 20 and
     * full_504_topnotch to 21.
     */
    static final String ITEM_SKU_Leitner = "upgrade";
    static final String ITEM_SKU_Ten = "backupLeitner";
    static final String ITEM_SKU_NF = "topnotch";
    static final String ITEM_SKU_NT = "full_504_topnotch";
    static final int RC_REQUEST = 10002;
    // The helper object
    IabHelper mHelper;

}
