/*
 * Shows a list of messages fetched from the server, keeps them in a local SQLite store, and runs
 * banner and interstitial ads around the list. When online, onCreate asks for page 1 with the
 * stored last id. It saves each returned message with db.addMessage and keeps its content URL in
 * lessonList. It then rebuilds the list from every stored message, pairing each with its URL
 * through contentUrl. A scroll listener asks getContents for later pages, whose rows go straight
 * into notiDrawerItems; the flags loadingMore and lastpage and the counter currentPage decide when
 * the next page is sent. When offline, only stored messages are shown, and LoadViewTask can copy a
 * remote file into external storage when the local size differs.
 */
package hsp.leitner.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import hsp.leitner.R;
import hsp.leitner.adapter.LearnedAdapter;
import hsp.leitner.adapter.LeitnerAdapter;
import hsp.leitner.adapter.NotiAdapter;
import hsp.leitner.adapter.NotiNewAdapter;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.ConnectionDetector;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.helper.ServerUrls;
import hsp.leitner.model.Notify;
import hsp.leitner.model.Word;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the messages screen; most of its state lives in fields shared by onCreate, the
 * Volley callbacks, the scroll listener and getContents.
 */
public class MessagesWeb extends AppCompatActivity {

    private Location location;
    /**
     * Static, so a value read from the "box" extra outlives this instance and is kept when a later
     * launch has no extras.
     */
    public static int box;
    private AdView mAdView;
    private LearnedAdapter learnedAdapter;
    private LeitnerAdapter leitnerAdapter;
    private LeitnerAdapter notAdapter;
    public NotiNewAdapter notiNewAdapter;
    private NotiAdapter notiAdapter;
    private SQLiteHandler db;
    private List<Word> wordList;
    /**
     * Holds only the id and content URL of each message from the first-page response; contentUrl
     * looks ids up here.
     */
    private List<Notify> lessonList = new ArrayList<>();
    private List<Notify> notiList;
    private ArrayList<Word> wordItems;
    private ArrayList<Word> notItems;
    /**
     * Backing list of notiNewAdapter: filled from the database on the first response, then
     * extended in place by getContents, so the adapter only needs notifyDataSetChanged.
     */
    private ArrayList<Notify> notiDrawerItems;
    private EditText searchEdittext;
    private boolean isSearchOpen;
    private Toolbar toolbar;
    AdRequest adRequest;
    LinearLayout addAd;
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;
    RecyclerView recyclerView;
    private ProgressBar progressBar;
    ImageView search, closeSearch;
    private RelativeLayout searchBox;
    private TextView other;
    /**
     * Filled from the display metrics in onCreate and static, so other classes can read the last
     * measured size.
     */
    public static int screenWidth;
    public static int screenHeight;
    private AdView mAdViewSmart;
    /**
     * Created only when the full-page flag was "1" in onCreate; otherwise it stays null, and
     * onResume and onPause reach it only inside try blocks.
     */
    private PublisherInterstitialAd mPublisherInterstitialAd;
    private final int VISIBLE_THRESHOLD = 1;
    /**
     * Page number of the last request; it starts at 1 because onCreate always requests page 1
     * itself.
     */
    private int currentPage = 1;
    /**
     * Sent with every page request so that all pages come from the same set; it stays "0" unless
     * the database holds another id.
     */
    private String lastId = "0";
    /**
     * Set before a page request goes out so that further scroll events do not send the same page
     * twice; cleared on success or error.
     */
    boolean loadingMore = false;
    /**
     * Once true, the scroll listener sends no more requests for the life of this activity.
     */
    boolean lastpage = false;
    ConnectionDetector cd;
    TextView nothing;
    TextView text;
    /**
     * Assigned only in the online response path, and the scroll listener reads it to find the last
     * visible row.
     */
    LinearLayoutManager mLayoutManager;
    public File file;
    String[] filee;
    /**
     * Name of the file LoadViewTask writes, so it must be set before the task is executed.
     */
    public String filename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Without extras, box keeps whatever value a previous launch left in the static field.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            box = b.getInt("box");
        }
        MobileAds.initialize(this, AppController.getInstance().getPrefManger().getMainAdCode());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();
        // Enable the Up button
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        // Same view as the local toolbar above; the field copy is what later code uses for the
        // custom title.
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView mTitle = (TextView) this.toolbar.findViewById(R.id.toolbar_title);
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/raleway.ttf");
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");
        cd = new ConnectionDetector(getApplicationContext());
        this.toolbar.setTitle("");
        mTitle.setText("Messages");
        mTitle.setTypeface(font);
        // From API 23 the storage permissions have to be asked for at run time, which
        // LoadViewTask's write to external storage needs; the result callback for request code 200
        // is not handled in this class.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            requestPermissions(PERMISSIONS, 200);
        }
        // The interstitial is loaded here so that it may be ready by the time onResume or onPause
        // checks isLoaded.
        if (AppController.getInstance().getPrefManger().getShowFullPageMessageAdsense().compareTo("1") == 0) {
            mPublisherInterstitialAd = new PublisherInterstitialAd(this);
            mPublisherInterstitialAd.setAdUnitId(AppController.getInstance().getPrefManger().getAdsenseUnitFullPage());
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            mPublisherInterstitialAd.loadAd(adRequest);
        }
        // Fixed coordinates attached to every ad request built in this class.
        location = new Location("");
        location.setLatitude(32.427900);
        location.setLongitude(53.688000);
        recyclerView = (RecyclerView) findViewById(R.id.cardlist);
        addAd = (LinearLayout) findViewById(R.id.addAd);
        // Two views share one unit id: the plain banner is tried first and the smart banner is
        // used by smartAddShow only if the banner fails.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(AppController.getInstance().getPrefManger().getUnitAdCode());
        mAdView.setAdSize(AdSize.BANNER);
        mAdViewSmart = new AdView(this);
        mAdViewSmart.setAdUnitId(AppController.getInstance().getPrefManger().getUnitAdCode());
        mAdViewSmart.setAdSize(AdSize.SMART_BANNER);
        // The banner is requested only when shopCenterId is "2" and the adsense flag is "1"; in
        // every other case the ad container is hidden and no banner request is made.
        if (AppController.shopCenterId.compareTo("2") == 0) {
            if (AppController.getInstance().getPrefManger().getShowAdsense().compareTo("1") == 0) {
                adRequest = new AdRequest.Builder()
                        .setLocation(location)
                        .build();
                mAdView.loadAd(adRequest);
                mAdView.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        try {
                            // Removing first means a second onAdLoaded call does not try to add a
                            // view that already has a parent, which addView would reject with an
                            // exception.
                            addAd.removeView(mAdView);
                            addAd.addView(mAdView);
                            Log.d("ad", "added");
                            LinearLayout.LayoutParams scrollViewParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                            // A 120 px bottom margin keeps the last rows of the list from being
                            // covered by the banner.
                            scrollViewParams.setMargins(0, 0, 0, 120); // Left, top, right, bottom.
                            recyclerView.setLayoutParams(scrollViewParams);
                            recyclerView.requestLayout();
                        } catch (Exception e) {
                        }
                    }

                    // A failed banner is hidden and replaced by a smart banner request.
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d("ad", "failed");
                        try {
                            mAdView.setVisibility(View.GONE);
                            smartAddShow();
                        } catch (Exception e) {
                        }
                    }

                    public void onAdOpened() {
                        Log.d("ad", "opend");

                    }

                    public void onAdClosed() {

                    }

                    public void onAdLeftApplication() {
                    }
                });
            } else {
                addAd.setVisibility(View.GONE);
            }
        } else {
            addAd.setVisibility(View.GONE);
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        db = new SQLiteHandler(getApplicationContext());
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        search = (ImageView) findViewById(R.id.search);
        closeSearch = (ImageView) findViewById(R.id.closeSearch);
        // The search icon starts hidden; the close button hides the box and also clears the typed
        // text.
        search.setVisibility(View.GONE);
        searchBox = (RelativeLayout) findViewById(R.id.searchBox);
        searchEdittext = (EditText) findViewById(R.id.searchEdittext);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandOrCollapse(searchBox, "expand");
            }
        });
        closeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandOrCollapse(searchBox, "colapse");
                searchEdittext.setText("");
            }
        });
        nothing = (TextView) findViewById(R.id.text);
        nothing.setTypeface(typeface);
        notiDrawerItems = new ArrayList<>();
        // The branches differ only in whether lastId is copied from the database; in both cases
        // the first request is for page 1.
        String url;
        // When the database holds a last id other than "0", it is sent so the server can return
        // only messages newer than what is stored locally. Both branches request page 1, and
        // getContents asks for the later pages of the same set with the same last id.
        if (db.getLastId().compareTo("0") != 0) {
            lastId = db.getLastId();
            url = ServerUrls.URL + "getMessagesContent&lastId=" + db.getLastId() + "&page=1";
        } else {
            url = ServerUrls.URL + "getMessagesContent&lastId=0&page=1";
        }
        Log.d(" Last url", url + " - ");
        // Only the online branch attaches the scroll listener, so paging never happens when the
        // screen opens offline.
        if (cd.isConnectingToInternet()) {
            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d("see 2", response.toString());
                            progressBar.setVisibility(View.GONE);
                            // A response of exactly "[{}]" means there is nothing new, but the
                            // stored messages are still read back and shown below.
                            if (response.toString().compareTo("[{}]") != 0) {
                                // Each message is saved before it is added to lessonList, and a
                                // row lacking any key that is read throws first and is left out of
                                // lessonList.
                                for (int i = 0; i < response.length(); i++) {
                                    try {
                                        JSONObject message = response.getJSONObject(i);
                                        Notify notify = new Notify();
                                        notify.setId(message.getString("ID"));
                                        notify.setUrl(message.getString("contentUrl"));
                                        db.addMessage(message.getString("ID"), message.getString("title"), message.getString("content"), message.getString("image"),
                                                message.getString("category"), message.getString("date"));
                                        lessonList.add(notify);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The list shown comes from every stored message, not just this
                            // response, so older messages stay visible next to the new ones.
                            ArrayList<Notify> storedMessages = db.getMessages();
                            Log.d("fav size", storedMessages.size() + " -");
                            if (storedMessages.size() > 0) {
                                for (int count = 0; count < storedMessages.size(); count++) {
                                    Log.d("FAV ID", storedMessages.get(count).getId() + " -- ");
                                    try {
                                        // The content URL is the one this response gave for the
                                        // same message id; a stored message that is not in the
                                        // response gets an empty URL.
                                        notiDrawerItems.add(new Notify(storedMessages.get(count).getId(), storedMessages.get(count).getTitle(),
                                                       storedMessages.get(count).getContent(), storedMessages.get(count).getImage(), storedMessages.get(count).getSingleseen(),
                                                storedMessages.get(count).getSeen(), storedMessages.get(count).getTime(), storedMessages.get(count).getCategory(), storedMessages.get(count).getCreate(), contentUrl(storedMessages.get(count).getId())));

                                    } catch (Exception e) {
                                        notiDrawerItems.add(new Notify(storedMessages.get(count).getId(), storedMessages.get(count).getTitle(),
                                                storedMessages.get(count).getContent(), storedMessages.get(count).getImage(), storedMessages.get(count).getSingleseen(),
                                                storedMessages.get(count).getSeen(), storedMessages.get(count).getTime(), storedMessages.get(count).getCategory(), storedMessages.get(count).getCreate(), ""));
                                    }
                                    nothing.setVisibility(View.GONE);

                                    notiNewAdapter = new NotiNewAdapter(MessagesWeb.this, notiDrawerItems);
                                    recyclerView.setHasFixedSize(true);
                                    mLayoutManager = new LinearLayoutManager(MessagesWeb.this);
                                    recyclerView.setLayoutManager(mLayoutManager);
                                    recyclerView.setAdapter(notiNewAdapter);
                                    recyclerView.setNestedScrollingEnabled(false);


                                }
                            } else {
                                // An empty database after a successful response shows the
                                // empty-state text instead of a list.
                                nothing.setVisibility(View.VISIBLE);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // On a failed first request stored messages are not loaded; the screen only
                    // shows the empty-state text.
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());
                    // hide the progress bar
                    progressBar.setVisibility(View.GONE);
                    nothing.setVisibility(View.VISIBLE);
                }
            });
            AppController.getInstance().addToRequestQueue(req);
            // Paging is driven by scroll events: each one checks whether the last row is on
            // screen.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findLastVisibleItemPosition();

                    // load the next page once the last item becomes visible
                    if (!loadingMore && !lastpage) {
                        // With 10 rows and the last visible position at 9, 10 <= 9 + 1 holds, so
                        // page currentPage + 1 is requested.
                        if (totalItemCount <= (pastVisiblesItems + 1)) {
                            loadingMore = true;
                            currentPage += 1;
                            getContents(currentPage);
                            Log.d("Current select", currentPage + " - ");


                        }
                    }

                }
            });
        } else {
            // Offline path: stored messages are shown with the constructor that takes no content
            // URL, and a one-column GridLayoutManager lays them out as a plain list.
            progressBar.setVisibility(View.GONE);
            ArrayList<Notify> storedMessages = db.getMessages();
            if (storedMessages.size() > 0) {
                for (Notify stored: storedMessages) {
                    notiDrawerItems.add(new Notify(stored.getId(), stored.getTitle(),
                            stored.getContent(), stored.getImage(), stored.getSingleseen(),
                            stored.getSeen(), stored.getTime(), stored.getCategory(), stored.getCreate()));
                }
                nothing.setVisibility(View.GONE);

                notiNewAdapter = new NotiNewAdapter(MessagesWeb.this, notiDrawerItems);
                recyclerView.setHasFixedSize(true);
                GridLayoutManager mLayoutManager = new GridLayoutManager(MessagesWeb.this, 1);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(notiNewAdapter);
                recyclerView.setNestedScrollingEnabled(false);


            } else {
                nothing.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Slides v in from above its own height when given "expand" and slides it back up for any
     * other string. For a box 80 px tall, expanding moves it from y = -80 to 0 over 200 ms.
     */
    public void expandOrCollapse(final View v, String exp_or_colp) {
        TranslateAnimation anim = null;
        if (exp_or_colp.equals("expand")) {

            RotateAnimation rotate = new RotateAnimation(360, 180,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            rotate.setDuration(400);
            rotate.setFillAfter(true);

            anim = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, -v.getHeight(),
                    TranslateAnimation.ABSOLUTE, 0.0f);
            // The box must be visible before the slide starts, or the expand animation would not
            // be seen.
            v.setVisibility(View.VISIBLE);
            // The keyboard is forced open after 500 ms, once the 200 ms slide has finished, from
            // the Timer's own thread.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }, 500);
            searchEdittext.requestFocus();

            isSearchOpen = true;
        } else {

            RotateAnimation rotate = new RotateAnimation(180, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            rotate.setDuration(400);
            rotate.setFillAfter(true);

            anim = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, 0.0f,
                    TranslateAnimation.ABSOLUTE, -v.getHeight());
            // The view is hidden only when the slide-up ends, so the animation stays visible; the
            // keyboard is closed and isSearchOpen cleared at the same moment.
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.setVisibility(View.GONE);
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(searchEdittext.getWindowToken(), 0);
                    isSearchOpen = false;
                }
            });
        }

        // Both directions share these settings, since anim is set in each branch before this
        // point.
        anim.setDuration(200);
        anim.setInterpolator(new AccelerateInterpolator(0.3f));
        v.startAnimation(anim);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The message launch count goes up on every resume, and onPause raises it again, so one
        // visit to the screen adds two.
        AppController.getInstance().getPrefManger().setLaunchCountMessage();
        // The interval is stored as text, and a value that is not a number throws
        // NumberFormatException here, outside the try.
        long interval = Long.parseLong(AppController.getInstance().getPrefManger().getShowFullPageMessageCounter());
        if (AppController.getInstance().getPrefManger().getShowFullPageMessageAdsense().compareTo("1") == 0 && AppController.getInstance().getPrefManger().getLaunchCountMessage() >= interval) {
            try {
                // The try absorbs the case where the interstitial was never created because the
                // flag was off in onCreate.
                if (mPublisherInterstitialAd.isLoaded()) {
                    mPublisherInterstitialAd.show();
                    // The count is reset only after an ad is actually shown; if none is loaded,
                    // the count keeps growing and the next resume or pause tries again.
                    AppController.getInstance().getPrefManger().setLaunchCountZeroMessage();
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same check as onResume, so an interstitial can also be shown while the user is leaving
        // the screen.
        AppController.getInstance().getPrefManger().setLaunchCountMessage();
        long interval = Long.parseLong(AppController.getInstance().getPrefManger().getShowFullPageMessageCounter());
        if (AppController.getInstance().getPrefManger().getShowFullPageMessageAdsense().compareTo("1") == 0 && AppController.getInstance().getPrefManger().getLaunchCountMessage() >= interval) {
            try {
                if (mPublisherInterstitialAd.isLoaded()) {
                    mPublisherInterstitialAd.show();
                    AppController.getInstance().getPrefManger().setLaunchCountZeroMessage();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Fallback after the plain banner fails: loads a smart banner with the same fixed location,
     * and on failure hides the whole ad area.
     */
    private void smartAddShow() {
        mAdViewSmart.loadAd(new AdRequest.Builder()
                .setLocation(location)
                .build());
        mAdViewSmart.setAdListener(new AdListener() {
            public void onAdLoaded() {
                Log.d("ad", "added");
                try {
                    // The same remove-then-add step as for the plain banner, so repeated load
                    // events do not add the view twice.
                    addAd.removeView(mAdViewSmart);
                    addAd.addView(mAdViewSmart);
                } catch (Exception e) {
                }
            }

            public void onAdFailedToLoad(int errorCode) {
                Log.d("ad", "failed");
                try {
                    addAd.setVisibility(View.GONE);
                    // With no ad shown at all, the list's bottom margin is reset to 0 so it
                    // reaches the bottom of the screen.
                    RelativeLayout.LayoutParams scrollViewParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
                    scrollViewParams.setMargins(0, 0, 0, 0); // Left, top, right, bottom.
                    recyclerView.setLayoutParams(scrollViewParams);
                    recyclerView.requestLayout();
                } catch (Exception e) {
                }

            }

            public void onAdOpened() {
                Log.d("ad", "opend");

            }

            public void onAdClosed() {

            }

            public void onAdLeftApplication() {
            }
        });
    }

    /**
     * Linear search in lessonList, where the first matching id wins. With entries for ids "5" and
     * "7", asking for "9" returns "". Each call costs one pass over lessonList.
     */
    private String contentUrl(String id) {
        for (Notify notify : lessonList) {
            if (notify.getId().equals(id)) {
                return notify.getUrl();
            }
        }
        return "";
    }

    /**
     * Requests one later page and appends its rows. When offline nothing is sent, and the flags
     * stay as the scroll listener left them.
     */
    private void getContents(final int currentPage) {
        if (cd.isConnectingToInternet()) {
            // The lastId chosen in onCreate is reused so that every page comes from the same set
            // as page 1.
            String url = ServerUrls.URL + "getMessagesContent&lastId=" + lastId + "&page=" + currentPage;
            Log.d("cur url ", url);
            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d("see 2", response.toString());
                            progressBar.setVisibility(View.GONE);
                            if (response.toString().compareTo("[{}]") != 0) {
                                for (int i = 0; i < response.length(); i++) {
                                    try {
                                        JSONObject message = response.getJSONObject(i);
                                        // Later-page rows are added only to the in-memory list,
                                        // not saved to the database, with both seen values "false"
                                        // and an empty creation value.
                                        notiDrawerItems.add(new Notify(message.getString("ID"), message.getString("title"), message.getString("content"), message.getString("image"), "false",
                                                "false", message.getString("date"), message.getString("category"), "", message.getString("contentUrl")));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // An empty array or the "[{}]" marker marks the end of the list,
                            // which stops all further paging because lastpage is never cleared
                            // again here. Any other response reopens loading; an error response
                            // reopens it at the same page.
                            if (response.length() > 0 && response.toString().compareTo("[{}]") != 0) {
                                // notiNewAdapter is the adapter bound to notiDrawerItems, so
                                // refreshing it shows the rows just appended.
                                notiNewAdapter.notifyDataSetChanged();
                                recyclerView.requestLayout();
                                lastpage = false;
                                loadingMore = false;
                            } else {
                                // An empty array or "[{}]" sets lastpage and leaves loadingMore
                                // true, which together stop any further requests.
                                lastpage = true;
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    VolleyLog.d("see lesson", "Error: " + error.getMessage());
                    // hide the progress bar
                    progressBar.setVisibility(View.GONE);
                    // The rows already shown stay; the next scroll to the bottom asks for this
                    // page again.
                    if (notiDrawerItems.isEmpty()) {
                        nothing.setVisibility(View.VISIBLE);
                    }
                    // The page number is stepped back so that the next scroll to the bottom asks
                    // for the same page. For example, if page 3 fails, currentPage returns to 2
                    // and the next trigger requests 3 again.
                    MessagesWeb.this.currentPage = currentPage - 1;
                    loadingMore = false;
                }
            });
            AppController.getInstance().addToRequestQueue(req);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // With CLEAR_TOP, an existing MainActivity is brought forward and the activities above it
        // are closed; finish then removes this screen as well.
        if (id == android.R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Back behaves like the Up button, and super is not called, so the default back handling
        // never runs.
        Intent intent = new Intent(MessagesWeb.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Copies the URL in params[0] into external storage under "504word/images", using the
     * activity's filename. It returns the absolute path, or "" on any exception.
     */
    class LoadViewTask extends AsyncTask<String, String, String> {
        /**
         * Shadows the activity's file field, so the path written here is not visible through
         * MessagesWeb.file.
         */
        File file;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection c = null;
            try {
                int localLength = 0;
                File imagesDir = new File(Environment.getExternalStorageDirectory(), "504word" + "/" + "images");
                // mkdirs returns false without error when the folders already exist.
                imagesDir.mkdirs();
                file = new File(imagesDir, filename);
                // Gives 0 when no local copy exists yet, so any non-empty response triggers a
                // download.
                localLength = (int) file.length();
                URL url = new URL(params[0]);
                c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.setDoOutput(false);
                c.connect();
                // Size is the only check: a local file of 2048 bytes and a server length of 2048
                // skip the download and still return the path.
                int lenghtOfFile = c.getContentLength();
                // download only when the local copy differs in size
                if (lenghtOfFile != localLength) {
                    // Opening the stream truncates any old copy, so a partial download replaces
                    // the previous file rather than adding to it.
                    FileOutputStream fos = new FileOutputStream(file);
                    InputStream is = null;
                    try {
                        is = c.getInputStream();
                        byte[] buffer = new byte[1024];
                        int len1 = 0;
                        long total = 0;
                        while ((len1 = is.read(buffer)) > 0) {
                            total += len1;
                            // Percent written so far; after 512 of 2048 bytes it reports "25".
                            // onProgressUpdate ignores these values.
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                            fos.write(buffer, 0, len1);
                        }
                    } finally {
                        // The output stream is closed even if reading fails, and the input stream
                        // is closed only if it was opened.
                        fos.close();
                        if (is != null) {
                            is.close();
                        }
                    }
                }
                // The path is returned both after a download and when the download was skipped.
                return file.getAbsolutePath();

            } catch (Exception e) {
                Log.d("Downloader", " " + e.getMessage());
                return "";
            } finally {
                // The connection is released on every path, including after an exception.
                if (c != null) {
                    c.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // A non-empty result means the file is in place; an empty one means something failed,
            // so any partly written file is deleted.
            if (!result.equals("")) {
                notiAdapter.notifyDataSetChanged();
            } else {
                Log.d("filee", file.getAbsolutePath());
                if (file.exists()) {
                    file.delete();
                }
            }


        }

    }

}
