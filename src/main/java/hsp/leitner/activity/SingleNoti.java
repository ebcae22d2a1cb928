/*
 * Displays one pushed message and logs and counts each view of it. The activity takes the title,
 * content, image and id from the launching intent, logs a content view with Answers and posts a
 * view count in the background with SendView. It renders the "###"-split content as an HTML title
 * and a body whose words are each clickable. A media area plays the optional "url" extra as video
 * or shows the image, taken from an external-storage cache or fetched by LoadViewTask into that
 * cache. Tapping a word opens CustomNewDict, which searches the "fa_en" dictionary through
 * getItemsFromDb and writes isEn for the adapters and dialogs. Ads load as a large banner and fall
 * back to a standard banner on failure.
 */
package hsp.leitner.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import hsp.leitner.R;
import hsp.leitner.adapter.MeaningAdapter;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.helper.ServerUrls;
import hsp.leitner.model.Word;
import hsp.leitner.universalvideoview.UniversalMediaController;
import hsp.leitner.universalvideoview.UniversalVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Fields are shared across onCreate, the inner dialogs and the background tasks, so they are
 * instance state rather than locals.
 */
public class SingleNoti extends AppCompatActivity {
    private SQLiteHandler db;
    public static ArrayList<String> wordList;
    private SQLiteHandler dictionaryDb;
    /**
     * Cache path for the message image, derived from the image extra's last path segment; onCreate
     * decodes it directly when it exists.
     */
    public  File file;
    public String fawords;
    public String words;
    public String wordsearched;
    public   String meaning;
    ImageView imageview;
    /**
     * Last segment of the image path; LoadViewTask also reads this field so it writes the download
     * to the same cache path that onCreate checks.
     */
    public String filename;
    public   String titleTxt;
    public   String contentTxt;
    public   String userReg;
    Toolbar toolbar;
    UniversalMediaController mMediaController;
    View mVideoLayout;
    Word item;
    private int mSeekPosition;
    AdView mAdView;
    private LinearLayout addAd;
    private AdView mAdViewLarge;
    /**
     * Fixed coordinate pair attached to every ad request built here.
     */
    Location location;
    /**
     * Written only by CustomNewDict.filter: true when the first letter maps to an English table,
     * false for a Persian one; an unlisted letter leaves the previous value. CustomDict reads it
     * to show or hide its play button.
     */
    private boolean isEn;
    TextView readingTxt;
    private TextView title;
    private ImageLoader imageLoader;
    private CustomDict cdd;
    /**
     * Both dialogs set this back to false whenever they dismiss on a touch outside or on back.
     */
    private boolean checked = false;

    private CustomNewDict cddNew;
    UniversalVideoView mVideoView;
    /**
     * Static and filled from the display metrics in onCreate; the video area is sized from these
     * values.
     */
    public static int screenHeight, screenWidth;
    Typeface fatype;
    private String idselect;
    private String imagePath;
    Typeface type;
    ScrollView scrollView;
    boolean translateFa = false;
    private String urlvideo;
    /**
     * Stays empty unless the intent carries a "url" extra; empty selects image mode in onCreate,
     * anything else is played as a video path.
     */
    private String url = "";

    /**
     * Runs the whole screen setup in order: extras, analytics, paths and fonts, screen size, media
     * views, content text, media source, ads and finally the toolbar. The share listener captures
     * contentParts, so that array must be final.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlenoti);
        // Only "url" is optional and null-checked; the other four extras below are read without a
        // check, so the launching intent must supply them.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getString("url") != null) {
                url = extras.getString("url");
            }
        }
        Intent intent = getIntent();
        titleTxt = intent.getExtras().getString("title");
        contentTxt = intent.getExtras().getString("content");
        imagePath = intent.getExtras().getString("image");
        idselect = intent.getExtras().getString("id");

        // Reports a content view with the title as name and the message id as content id, typed as
        // "Message".
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(titleTxt)
                .putContentType("Message")
                .putContentId(idselect));

        db = new SQLiteHandler(getApplicationContext());
        wordList = new ArrayList<>();
        // Example: an image path ending in "pics/cat.png" splits into [..., "pics", "cat.png"], so
        // filename is "cat.png" and the cache file is <external storage>/504word/images/cat.png. A
        // path with no "/" yields the whole string.
        String[] n = imagePath.split("/");
        filename = n[n.length - 1];
        file = new File(Environment.getExternalStorageDirectory(), "504word/images/" + filename);

        type = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/raleway.ttf");
        fatype = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");
        // A second handler opened on the "fa_en" database; getItemsFromDb searches through it,
        // while db uses the default database.
        dictionaryDb = new SQLiteHandler(getApplicationContext(), "fa_en");

        wordList = new ArrayList<>();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;


        // The SDK is initialised with the app ad code from preferences before either AdView below
        // requests an ad.
        MobileAds.initialize(this, AppController.getInstance().getPrefManger().getMainAdCode());

        mVideoView = (UniversalVideoView) findViewById(R.id.videoView);
        mMediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        mVideoView.setMediaController(mMediaController);
        mVideoLayout = findViewById(R.id.video_layout);
        // The video area gets 35% of the screen height at full width; on a 1920-pixel-tall screen,
        // (int)(1920 * .350) gives 672.
        mVideoLayout.getLayoutParams().height = (int) (screenHeight * .350);

        mVideoLayout.getLayoutParams().width = screenWidth;


        readingTxt = (TextView) findViewById(R.id.readingtxt);
        readingTxt.setMovementMethod(LinkMovementMethod.getInstance());
        title = (TextView) findViewById(R.id.title);

        imageview = (ImageView) findViewById(R.id.image);
        location = new Location("");
        location.setLatitude(35.689200);
        location.setLongitude(51.389000);

        addAd = (LinearLayout) findViewById(R.id.addAd);
        // Both banners are built now but attached to addAd only from their onAdLoaded callbacks,
        // so a failed ad never takes layout space.
        mAdView = new AdView(this);


        mAdView.setAdUnitId(AppController.getInstance().getPrefManger().getUnitAdCode());
        mAdView.setAdSize(AdSize.BANNER);

        mAdViewLarge = new AdView(this);
        mAdViewLarge.setAdUnitId(AppController.getInstance().getPrefManger().getUnitAdCode());
        mAdViewLarge.setAdSize(AdSize.LARGE_BANNER);

        imageview.getLayoutParams().height = (int) (MessagesWeb.screenHeight * .35);

        readingTxt.setTypeface(fatype);
        title.setTypeface(fatype);

        // The Volley image loader comes from the shared AppController the first time it is needed.
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        // The message id goes in the query string; the POST body is empty and the task's result is
        // ignored, so a failed count does not affect the screen.
        new SendView().execute(ServerUrls.URL + "submitMessageView&messageId=" + idselect);

        // The content must contain "###": part 0 is the title HTML and part 1 is the body HTML.
        // Without the separator, the contentParts[1] read below throws
        // ArrayIndexOutOfBoundsException.
        final String[] contentParts = contentTxt.split("###");
        // The final title is the HTML rendering of part 0; LinkMovementMethod makes any links in
        // it respond to taps.
        title.setText(contentParts[0]);
        title.setMovementMethod(LinkMovementMethod.getInstance());
        title.setClickable(true);
        title.setText(Html.fromHtml(contentParts[0]));


        readingTxt.setMovementMethod(LinkMovementMethod.getInstance());
        readingTxt.setClickable(true);
        // This HTML body is shown only briefly: init2 below replaces it with the plain text of the
        // same body.
        readingTxt.setText(Html.fromHtml(contentParts[1]));

        imageview.setVisibility(View.VISIBLE);
        // Html.fromHtml(...).toString() drops all markup, so the body ends up as unformatted text
        // whose words carry ClickableSpans instead of the original links or styles.
        init2(readingTxt, Html.fromHtml(contentParts[1]).toString());
        // compareTo("") == 0 holds only for the empty string, so image mode applies exactly when
        // no url extra was given.
        if (url.compareTo("") == 0) {
            imageview.setVisibility(View.VISIBLE);
            mVideoLayout.setVisibility(View.GONE);
            // A cached copy is decoded straight from disk; otherwise LoadViewTask fetches
            // imagePath into the same file and fills the ImageView when it finishes.
            if (file.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                imageview.setImageBitmap(myBitmap);
            } else {

                new LoadViewTask().execute(imagePath);
            }
        } else {
            imageview.setVisibility(View.GONE);
            mVideoLayout.setVisibility(View.VISIBLE);
            // The video path is set from a posted runnable, after the layout pass that applied the
            // size chosen above.
            setVideoAreaSize();
            if (mSeekPosition > 0) {
                mVideoView.seekTo(mSeekPosition);
            }
            mVideoView.start();
        }

        location = new Location("");
        location.setLatitude(35.689200);
        location.setLongitude(51.389000);
        // Ads are shown only when the preference equals "1"; any other value hides the large
        // banner, and the small banner is never tried.
        if (AppController.getInstance().getPrefManger().getShowAdsense().compareTo("1") == 0) {
            AdRequest adRequest = new AdRequest.Builder().setLocation(location).build();
            mAdViewLarge.loadAd(adRequest);

            mAdViewLarge.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded()
                {   Log.d("ad","added");
                    try{
                        // Removing first keeps addView from throwing because the child already has
                        // a parent when onAdLoaded fires again, for example on a refresh; any
                        // exception is swallowed so an ad never crashes the screen.
                        addAd.removeView(mAdViewLarge);
                        addAd.addView(mAdViewLarge);
                    }catch (Exception e){

                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode)
                {Log.d("ad","failed");
                    // A failed large banner is hidden and the standard-size banner is requested in
                    // its place.
                    mAdViewLarge.setVisibility(View.GONE);smallAddShow();
                }

                @Override
                public void onAdOpened() {Log.d("ad","opend");}

                @Override
                public void onAdClosed() {}

                @Override
                public void onAdLeftApplication() {}
            });
        }else  {
            mAdViewLarge.setVisibility(View.GONE);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Title display is turned off so the custom toolbar_title TextView, set below with
        // titleTxt and the Persian font, is the only title shown.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        ImageView toolbarShare = (ImageView) toolbar.findViewById(R.id.share);

        toolbar.setTitle("");
        toolbarTitle.setText(titleTxt);
        toolbarTitle.setTypeface(fatype);
        toolbarShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share text is the plain text of the title part and body part, each converted
                // from HTML, followed by two fixed promotional lines.
                String shareBody = Html.fromHtml(contentParts[0]) + "\n" + Html.fromHtml(contentParts[1]) +
                        "\n " +
                        "دانلود برنامه ۵۰۴ از کافه بازار" +
                        "\n  https://cafebazaar.ir/app/hsp.leitner/?l=fa";
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // A chooser is always shown, with its heading taken from the share_using string
                // resource.
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));
            }
        });
    }

    /**
     * Second stage of the ad fallback: it loads a standard banner with the same location; if this
     * also fails the banner is hidden and no further fallback exists.
     */
    private void smallAddShow() {
        AdRequest adRequest = new AdRequest.Builder().setLocation(location).build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded()
            {   Log.d("ad","added");
                try{
                    // Same remove-then-add step as for the large banner, so a repeated onAdLoaded
                    // does not try to add the view a second time.
                    addAd.removeView(mAdView);
                    addAd.addView(mAdView);
                }catch (Exception e){

                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {Log.d("ad","failed");mAdView.setVisibility(View.GONE);}

            @Override
            public void onAdOpened() {Log.d("ad","opend");}

            @Override
            public void onAdClosed() {        }

            @Override
            public void onAdLeftApplication() {}
        });

    }

    /**
     * Despite its name, it does not resize anything; it posts setting the video path and focus to
     * the layout's message queue so they run after the layout is attached and measured.
     */
    private void setVideoAreaSize() {

        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {

                mVideoView.setVideoPath(url);
                mVideoView.requestFocus();
            }
        });
    }

    /**
     * Splits the text at word boundaries and attaches a ClickableSpan to each segment that starts
     * with a letter or digit; spaces and punctuation stay plain. Example: "Hi, you" gives segments
     * "Hi", ",", " ", "you", so spans cover [0,2) and [4,7).
     */
    private void init2(TextView description, String text) {
        // The TextView holds the trimmed text, so the spans, which index into it, cover their
        // words even when the body starts with whitespace or newlines.
        final String plainText = text.trim();
        description.setMovementMethod(LinkMovementMethod.getInstance());
        description.setText(plainText, TextView.BufferType.SPANNABLE);
        Spannable spans = (Spannable) description.getText();
        // Word boundaries follow US rules; Persian letters also pass Character.isLetterOrDigit, so
        // Persian words get spans too.
        BreakIterator iterator = BreakIterator.getWordInstance(Locale.US);
        iterator.setText(plainText);
        int start = iterator.first();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(158, 158, 158));
        for (int end = iterator.next();
             end != BreakIterator.DONE;
             start = end, end = iterator.next()) {
            // Boundaries strictly increase, so every segment is non-empty and charAt(0) below
            // cannot throw; the span's word is therefore never empty either.
            String possibleWord = plainText.substring(start, end);

            if (Character.isLetterOrDigit(possibleWord.charAt(0))) {
                ClickableSpan clickSpan = getClickableSpan(possibleWord);
                spans.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
    }

    /**
     * Each span keeps its own lowercased copy of the word, so "Cat" in the text opens the
     * dictionary with "cat".
     */
    private ClickableSpan getClickableSpan(final String word) {
        return new ClickableSpan() {
            final String mWord;
            {
                mWord = word.toLowerCase();
            }

            @Override
            public void onClick(View widget) {
                Log.d("tapped on:", mWord);
                // A fresh dialog is built for every tap and stored in cddNew, replacing the
                // previous reference.
                cddNew = new CustomNewDict(SingleNoti.this, mWord);
                cddNew.show();
            }

            // The base method is not called, so these words get no underline and keep the view's
            // normal text colour.
            @Override
            public void updateDrawState(TextPaint ds) {

                ds.linkColor = Color.BLUE;
            }
        };
    }

    /**
     * The second argument is the table code chosen by filter or filter2 (such as "e1" or "f3"),
     * not the letter itself.
     */
    public ArrayList<Word> getItemsFromDb(String query, String firstletter) {
        return dictionaryDb.SearchWordA(query, firstletter);
    }


    public Word getItemFromDb(String query, String firstletter) {
        return dictionaryDb.SearchSingleWordA(query, firstletter);
    }


    /**
     * Dialog for a single Word: it shows the word, renders its meaning with alternating plain and
     * red segments, toggles the word in or out of the Leitner box in the default database, and
     * speaks it with TextToSpeech.
     */
    public class CustomDict extends Dialog {


        public Activity c;
        public Dialog d;
        Word wordObj;
        private SQLiteHandler dbDialog;
        TextView word, mean;
        ImageView addto, play;
        boolean isInLeitner = false;
        private TextToSpeech textToSpeech;

        /**
         * Only stores the activity and word; views are built in onCreate when the dialog is first
         * shown.
         */
        public CustomDict(Activity a, Word wordObj) {
            super(a);
            this.c = a;
            this.wordObj = wordObj;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must come before setContentView, or the framework throws
            // because content was already added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.custom_reading);


            word = (TextView) findViewById(R.id.word);
            mean = (TextView) findViewById(R.id.mean);
            addto = (ImageView) findViewById(R.id.addto);

            play = (ImageView) findViewById(R.id.play);

            // Dialog has no getApplicationContext, so this call resolves to the enclosing
            // activity's method.
            dbDialog = new SQLiteHandler(getApplicationContext());
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/isans.ttf");
            mean.setTypeface(typeface);
            word.setTypeface(typeface);

            word.setText(wordObj.getWord());

            // The meaning is flattened from HTML to text and split on "~". Even-index parts are
            // appended plainly, odd-index parts on a new line in red: "a~b~c" becomes " a
            // <br><font color=...>b</font> c".
            final String[] meaningParts = String.valueOf(Html.fromHtml(wordObj.getMean())).split("~");

            String meaningHtml = "";
            for (int i = 0; i < meaningParts.length; i++) {
                if (i % 2 == 0) {
                    meaningHtml += " " + meaningParts[i];
                } else {
                    meaningHtml += " <br><font color=\"#b6011f\">" + meaningParts[i] + "</font>";
                }
            }
            mean.setText(Html.fromHtml(meaningHtml));

            // isEn holds the outcome of the last dictionary filter, so the speak button appears
            // only after an English-table lookup.
            if (isEn)
                play.setVisibility(View.VISIBLE);
            else
                play.setVisibility(View.GONE);
            // The word counts as already in the Leitner box only when the stored word equals the
            // lowercased word exactly; a null result means it is absent.
            String wordInLeitner = dbDialog.getSingleWord(wordObj.getWord().toLowerCase());
            if (wordInLeitner != null && wordInLeitner.compareTo(wordObj.getWord().toLowerCase()) == 0) {
                addto.setImageResource(R.drawable.ic_remove_black_24dp);

                isInLeitner = true;
            } else {
                isInLeitner = false;
            }
            // Each tap does the opposite of the previous one: the database call and icon follow
            // isInLeitner, and the flag flips afterwards.
            addto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isInLeitner) {
                        addto.setImageResource(R.drawable.ic_library_remove_white_24dp);
                        dbDialog.addWord(wordObj.getWord(), wordObj.getMean(), "2", "false");
                        Toast.makeText(SingleNoti.this, "این واژه به جعبه لایتنر اضافه شد", Toast.LENGTH_SHORT).show();
                        isInLeitner = !isInLeitner;
                    } else {
                        addto.setImageResource(R.drawable.ic_library_add_white_24dp);
                        dbDialog.deleteWord(wordObj.getWord());
                        Toast.makeText(SingleNoti.this, "این واژه از جعبه لایتنر حذف شد .", Toast.LENGTH_SHORT).show();
                        isInLeitner = !isInLeitner;
                    }
                }
            });

            // Engine setup is asynchronous, so speech settings are applied only in onInit. Speed
            // preference "0" gives pitch 0.7 and rate 0.5, "2" gives 1.4 and 1.2, and "1" or
            // anything else gives 1.0 and 1.0. Language "uk" or "us" is used when its voice data
            // is present and supported, otherwise the device default.
            textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {

                    if (status == TextToSpeech.SUCCESS) {
                        if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("0") == 0) {
                            textToSpeech.setPitch(0.7f);
                            textToSpeech.setSpeechRate(0.5f);
                        } else if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("1") == 0) {
                            textToSpeech.setPitch(1.0f);
                            textToSpeech.setSpeechRate(1.0f);
                        } else if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("2") == 0) {
                            textToSpeech.setPitch(1.4f);
                            textToSpeech.setSpeechRate(1.2f);
                        } else {
                            textToSpeech.setPitch(1.0f);
                            textToSpeech.setSpeechRate(1.0f);
                        }
                        if (AppController.getInstance().getPrefManger().getRadioLang().compareTo("uk") == 0) {
                            int result = textToSpeech.setLanguage(Locale.UK);
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                textToSpeech.setLanguage(Locale.getDefault());
                            } else {
                                textToSpeech.setLanguage(Locale.UK);
                            }
                        } else if (AppController.getInstance().getPrefManger().getRadioLang().compareTo("us") == 0) {
                            int result = textToSpeech.setLanguage(Locale.US);
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                textToSpeech.setLanguage(Locale.getDefault());
                            } else {
                                textToSpeech.setLanguage(Locale.US);
                            }
                        } else {
                            textToSpeech.setLanguage(Locale.getDefault());
                        }
                    } else {
                        // Init failure only raises a toast; the play button stays wired to the
                        // engine.
                        Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();
                    }
                }
            });
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // QUEUE_FLUSH drops any speech still pending, so a second tap restarts the
                    // word instead of queuing it.
                    textToSpeech.speak(wordObj.getWord(), TextToSpeech.QUEUE_FLUSH, null);
                }
            });
        }

        /**
         * Dismisses on a press outside the decor view's hit rectangle; the event is still handed
         * to the base class afterwards.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            Rect dialogBounds = new Rect();

            getWindow().getDecorView().getHitRect(dialogBounds);

            // a touch down outside the dialog closes it
            if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())
                    && ev.getAction() == MotionEvent.ACTION_DOWN) {
                Log.d("touch", "touch");
                dismiss();
                checked = false;
            }


            return super.dispatchTouchEvent(ev);
        }

        /**
         * Replaces the base behaviour so that a back press always dismisses and also resets
         * checked.
         */
        @Override
        public void onBackPressed() {

            dismiss();
            checked = false;
        }

    }


    /**
     * Search dialog seeded with the tapped word. Typing re-runs filter, which picks a dictionary
     * table from the first character and pushes the results into MeaningAdapter's list; there are
     * buttons to clear the query and to speak it.
     */
    public class CustomNewDict extends Dialog {

        private SQLiteHandler dbDialog;
        /**
         * Current result list; filter replaces it on every search and passes it to the adapter.
         */
        public ArrayList<Word> item = new ArrayList<>();
        public Activity c;
        public Dialog d;
        String mWord;
        boolean isInLeitner = false;
        private TextToSpeech textToSpeech;
        MeaningAdapter meaningadapter;
        private ArrayList<Word> wordItems;
        EditText searchtxt;
        TextView searchfa;
        private String firstletter;
        RecyclerView recyclerView;
        private ImageView readword, deleteword;

        public CustomNewDict(Activity a, String mWord) {
            super(a);
            this.c = a;
            this.mWord = mWord;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(R.layout.custom_dict);

            // Same speed and language mapping as CustomDict's engine; getApplicationContext again
            // resolves to the enclosing activity.
            textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {

                    if (status == TextToSpeech.SUCCESS) {
                        if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("0") == 0) {
                            textToSpeech.setPitch(0.7f);
                            textToSpeech.setSpeechRate(0.5f);
                        } else if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("1") == 0) {
                            textToSpeech.setPitch(1.0f);
                            textToSpeech.setSpeechRate(1.0f);
                        } else if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("2") == 0) {
                            textToSpeech.setPitch(1.4f);
                            textToSpeech.setSpeechRate(1.2f);
                        } else {
                            textToSpeech.setPitch(1.0f);
                            textToSpeech.setSpeechRate(1.0f);
                        }
                        if (AppController.getInstance().getPrefManger().getRadioLang().compareTo("uk") == 0) {
                            int result = textToSpeech.setLanguage(Locale.UK);
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                textToSpeech.setLanguage(Locale.getDefault());
                            } else {
                                textToSpeech.setLanguage(Locale.UK);
                            }
                        } else if (AppController.getInstance().getPrefManger().getRadioLang().compareTo("us") == 0) {
                            int result = textToSpeech.setLanguage(Locale.US);
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                textToSpeech.setLanguage(Locale.getDefault());
                            } else {
                                textToSpeech.setLanguage(Locale.US);
                            }
                        } else {
                            textToSpeech.setLanguage(Locale.getDefault());
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();
                    }
                }
            });


            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

            deleteword = (ImageView) findViewById(R.id.deleteword);


            fatype = Typeface.createFromAsset(getContext().getAssets(), "fonts/isans.ttf");
            searchtxt = (EditText) findViewById(R.id.myautocomplete);
            searchtxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
            searchtxt.setTypeface(fatype);
            // The query is filled in before the TextWatcher is added, so it triggers no search;
            // the first search is the explicit filter(mWord) call below.
            searchtxt.setText(mWord);
            // The dialog opens with the soft keyboard hidden, leaving the results visible.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            readword = (ImageView) findViewById(R.id.readword);
            searchfa = (TextView) findViewById(R.id.searchfa);
            searchfa.setTypeface(fatype);

            try {

                // The adapter starts on the empty list and the current isEn; filter later swaps in
                // results through updateList.
                meaningadapter = new MeaningAdapter(getContext(), item, isEn, SingleNoti.this, false, 1);
                recyclerView.setHasFixedSize(true);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(meaningadapter);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }



            // mWord is non-empty and lowercased because it comes from a word span, so this cannot
            // throw. Example: tapping "Cat" gives mWord "cat" and firstletter "c", which filter
            // maps to table "e2".
            firstletter = String.valueOf(mWord.subSequence(0, 1));
            filter(mWord);

            deleteword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires the watcher and runs filter(""); the lines after it
                    // then replace whatever that showed with the hint text and an empty list.
                    searchtxt.setText("");
                    searchfa.setVisibility(View.VISIBLE);
                    searchfa.setText("برای جستجوی فارسی یا انگلیسی در دیکشنری صفحه کلید خود را تغییر دهید .");
                    item = new ArrayList<>();
                    meaningadapter.updateList(item, isEn, true, 1);

                }
            });


            readword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // getSystemService resolves to the enclosing activity. When the current
                        // keyboard subtype's display language is "Persian", a toast is shown
                        // instead of speech; any exception, such as a missing subtype, shows the
                        // failure toast.
                        InputMethodManager mngr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        String curLanguage = mngr.getCurrentInputMethodSubtype().getLocale();
                        Locale locale = new Locale(curLanguage);
                        Log.d("cur lan", locale.getDisplayLanguage() + " -");
                        if (locale.getDisplayLanguage().compareTo("Persian") == 0) {
                            Toast.makeText(SingleNoti.this, "لطفا برای تلفظ انگلیسی تایپ کنید .", Toast.LENGTH_SHORT).show();
                        } else {
                            textToSpeech.speak(searchtxt.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    } catch (Exception e) {
                        Toast.makeText(SingleNoti.this, "انجام نشد .", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // onTextChanged runs before afterTextChanged, so firstletter already reflects the new
            // text when filter runs. Typing "d" into an empty box sets firstletter "d", then
            // filter("d") searches table "e2".
            searchtxt.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable text) {
                    filter(text.toString());


                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,

                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // On empty text subSequence(0, 1) throws and is swallowed: the hint has
                    // already been hidden, but firstletter keeps its previous value for the filter
                    // call that follows.
                    try {
                        searchfa.setVisibility(View.GONE);

                        firstletter = String.valueOf(s.subSequence(0, 1));

                        Log.d("letter", firstletter + " --");
                    } catch (Exception e) {

                    }

                }


            });
            dbDialog = new SQLiteHandler(getApplicationContext());
            fatype = Typeface.createFromAsset(getContext().getAssets(), "fonts/isans.ttf");


        }

        // the first letter picks the dictionary table to search
        void filter(String text) {

            // Matching is exact and case-sensitive: a–b "e1", c–d "e2", e–g "e3", h–l "e4", m–p
            // "e5", q–s "e6", t–z "e7", and six groups of Persian letters map to "f1" through
            // "f6". An uppercase letter, a digit or any unlisted character gives an empty list and
            // leaves isEn unchanged; with a null firstletter nothing happens.
            if (firstletter != null) {
                if (firstletter.compareTo("a") == 0 || firstletter.compareTo("b") == 0)
                {item = getItemsFromDb(text, "e1");isEn = true; }
                else if (firstletter.compareTo("c") == 0 || firstletter.compareTo("d") == 0)
                {item = getItemsFromDb(text, "e2");isEn = true; }
                else if (firstletter.compareTo("e") == 0 || firstletter.compareTo("f") == 0 || firstletter.compareTo("g") == 0)
                { item = getItemsFromDb(text, "e3");isEn = true; }
                else if (firstletter.compareTo("h") == 0 || firstletter.compareTo("i") == 0 || firstletter.compareTo("j") == 0
                        || firstletter.compareTo("k") == 0 || firstletter.compareTo("l") == 0)
                { item = getItemsFromDb(text, "e4");isEn = true; }
                else if (firstletter.compareTo("m") == 0 || firstletter.compareTo("n") == 0 || firstletter.compareTo("o") == 0 || firstletter.compareTo("p") == 0)
                { item = getItemsFromDb(text, "e5");isEn = true; }
                else if (firstletter.compareTo("q") == 0 || firstletter.compareTo("r") == 0 || firstletter.compareTo("s") == 0)
                { item = getItemsFromDb(text, "e6");isEn = true; }
                else if (firstletter.compareTo("t") == 0 || firstletter.compareTo("u") == 0 || firstletter.compareTo("v") == 0 || firstletter.compareTo("w") == 0
                        || firstletter.compareTo("x") == 0 || firstletter.compareTo("y") == 0 || firstletter.compareTo("z") == 0)
                { item = getItemsFromDb(text, "e7");isEn = true; }
                else if (firstletter.compareTo("ا") == 0 || firstletter.compareTo("آ") == 0 || firstletter.compareTo("ب") == 0)
                { item = getItemsFromDb(text, "f1");isEn = false; }
                else if (firstletter.compareTo("پ") == 0 || firstletter.compareTo("ت") == 0 || firstletter.compareTo("ث") == 0
                        || firstletter.compareTo("ج") == 0 || firstletter.compareTo("چ") == 0 || firstletter.compareTo("ح") == 0)
                { item = getItemsFromDb(text, "f2");isEn = false; }
                else if (firstletter.compareTo("خ") == 0 || firstletter.compareTo("د") == 0 || firstletter.compareTo("ذ") == 0 ||
                        firstletter.compareTo("ر") == 0 || firstletter.compareTo("ز") == 0 || firstletter.compareTo("ژ") == 0)
                { item = getItemsFromDb(text, "f3");isEn = false; }
                else if (firstletter.compareTo("س") == 0 || firstletter.compareTo("ش") == 0 || firstletter.compareTo("ص") == 0 || firstletter.compareTo("ض") == 0
                        || firstletter.compareTo("ط") == 0 || firstletter.compareTo("ظ") == 0 || firstletter.compareTo("ع") == 0 || firstletter.compareTo("غ") == 0
                        || firstletter.compareTo("ف") == 0 || firstletter.compareTo("ق") == 0)
                { item = getItemsFromDb(text, "f4");isEn = false; }
                else if (firstletter.compareTo("ک") == 0 || firstletter.compareTo("گ") == 0|| firstletter.compareTo("ل") == 0 || firstletter.compareTo("م") == 0)
                { item = getItemsFromDb(text, "f5");isEn = false; }
                else if (firstletter.compareTo("ن") == 0 || firstletter.compareTo("و") == 0 || firstletter.compareTo("ه") == 0 || firstletter.compareTo("ی") == 0)
                { item = getItemsFromDb(text, "f6");isEn = false; }
                else { item = new ArrayList<>();}


                // The adapter is updated in both branches; only the hint differs, hidden for
                // results and set to a no-meaning message when the list is empty.
                if (item.size() > 0) {
                    searchfa.setVisibility(View.GONE);
                    meaningadapter.updateList(item, isEn, true, 1);
                } else {
                    meaningadapter.updateList(item, isEn, true, 1);
                    searchfa.setVisibility(View.VISIBLE);
                    searchfa.setText("معنی این کلمه وجود ندارد :(");
                }
            }

        }

        /**
         * Alternative search over five "ee" tables; the letter lists of each branch choose the
         * table. A first character not listed in any branch, including every Persian letter,
         * yields an empty list and a toast asking for English input.
         */
        void filter2(String text) {

            if (firstletter != null) {
                if (firstletter.compareTo("a") == 0 || firstletter.compareTo("b") == 0 || firstletter.compareTo("c") == 0)
                {item = getItemsFromDb(text, "ee1");isEn = true; }
                else if (firstletter.compareTo("d") == 0 || firstletter.compareTo("e") == 0|| firstletter.compareTo("f") == 0
                        || firstletter.compareTo("g") == 0 || firstletter.compareTo("h") == 0)
                {item = getItemsFromDb(text, "ee2");isEn = true; }
                else if (firstletter.compareTo("i") == 0 || firstletter.compareTo("j") == 0 || firstletter.compareTo("k") == 0 || firstletter.compareTo("l") == 0
                        || firstletter.compareTo("m") == 0  || firstletter.compareTo("n") == 0  || firstletter.compareTo("p") == 0)
                { item = getItemsFromDb(text, "ee3");isEn = true; }
                else if (firstletter.compareTo("p") == 0  || firstletter.compareTo("q") == 0|| firstletter.compareTo("r") == 0 || firstletter.compareTo("s") == 0)
                { item = getItemsFromDb(text, "ee4");isEn = true; }
                else if (firstletter.compareTo("t") == 0 || firstletter.compareTo("u") == 0 || firstletter.compareTo("v") == 0 || firstletter.compareTo("w") == 0
                        || firstletter.compareTo("x") == 0 || firstletter.compareTo("y") == 0 || firstletter.compareTo("z") == 0)
                { item = getItemsFromDb(text, "ee5");isEn = true; }
                else { item = new ArrayList<>();
                    Toast.makeText(SingleNoti.this, "برای  جستجو در دیکشنری اکسفورد به صورت انگلیسی در  صفحه کلید تایپ کنید . "
                            , Toast.LENGTH_SHORT).show();}

                // Unlike filter, the adapter is refreshed without touching the hint view.
                meaningadapter.updateList(item, isEn, true, 1);
            }
        }


        /**
         * Same outside-press dismissal as CustomDict; dismissing this dialog leads to onStop,
         * which releases its speech engine.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            Rect dialogBounds = new Rect();

            getWindow().getDecorView().getHitRect(dialogBounds);

            // a touch down outside the dialog closes it
            if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())
                    && ev.getAction() == MotionEvent.ACTION_DOWN) {
                Log.d("touch", "touch");
                dismiss();
                checked = false;
            }


            return super.dispatchTouchEvent(ev);
        }

        @Override
        public void onBackPressed() {

            dismiss();
            checked = false;
        }

        @Override
        protected void onStop() {
            super.onStop();
            // Each tapped word opens a new dialog with its own engine, so this one is released
            // when the dialog is dismissed.
            textToSpeech.shutdown();
        }

    }


    /**
     * The toolbar's up arrow arrives as android.R.id.home and closes the screen; every item is
     * still passed on to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //respond to menu item selection
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Fire-and-forget POST to the view-count URL: it returns null, and network errors are only
     * printed.
     */
    public class SendView extends AsyncTask<String, String, String> {
        public SendView() {
            super();
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection connection = null;
            URL url = null;

            try {
                // A malformed URL is rethrown as IllegalArgumentException and is not caught by the
                // handlers below.
                url = new URL(strings[0]);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException("invalid url: " + strings[0]);
            }

            // The body is always empty, so bytes has length 0 and the request goes out with a zero
            // Content-Length.
            StringBuilder bodyBuilder = new StringBuilder();
            String body = bodyBuilder.toString();
            Log.v("post", "Posting '" + body + "' to " + url);
            byte[] bytes = body.getBytes();

            try {
                Log.d("URL", "> " + url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                // Streaming mode has to be set before getOutputStream opens the connection.
                connection.setFixedLengthStreamingMode(bytes.length);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                //send the POST out
                OutputStream out = connection.getOutputStream();
                out.write(bytes);
                out.close();


                // getResponseCode finishes the request. getInputStream then throws IOException for
                // an error status, so the status != HTTP_OK check is only reached for other non-200
                // codes.
                int status = connection.getResponseCode();
                // Read
                StringBuffer sb = new StringBuffer("");

                InputStream is = connection.getInputStream();

                int ch;
                // Bytes are cast one by one to char, which is exact only for single-byte text; the
                // result is used only in the log line.
                while ((ch = is.read()) != -1) {
                    sb.append((char) ch);
                }


                Log.d("response 11 ", sb.toString() + " - " + status);
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Post failed with error code " + status);
                }
            } catch (ProtocolException pe) {
                pe.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                // clean up
                if (connection != null) {
                    // The connection is released on success and on any caught failure.
                    connection.disconnect();
                }
            }

            return null;
        }


        @Override
        protected void onProgressUpdate(String... values) {


        }

        @Override
        protected void onPostExecute(String result) {

        }

    }


    /**
     * Downloads the message image into the external-storage cache under filename and returns its
     * absolute path, or "" on any exception; onPostExecute then shows the image or deletes the
     * failed file.
     */
    class LoadViewTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

        }

        /**
         * Set in doInBackground and read again in onPostExecute, so the failure branch can delete
         * the same file.
         */
        File file;

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            HttpURLConnection urlConnection = null;
            try {

                // mkdirs creates the whole directory chain and simply returns false when it
                // already exists; that result is ignored.
                File dirs = new File(Environment.getExternalStorageDirectory(), "504word/images");
                dirs.mkdirs();
                file = new File(dirs, filename);
                // length() is 0 when the file does not exist, so a missing cache always differs
                // from any positive server length.
                int existSize = (int) file.length();
                int fileLength;

                URL url = new URL(f_url[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(false);
                urlConnection.connect();

                // getContentLength returns -1 when the server sends no length; -1 never equals a
                // file size, so the image is fetched. Example: server 20480 bytes, cache 20480
                // bytes, so the download is skipped and the cached path is returned.
                fileLength = urlConnection.getContentLength();

                // download only when the cached copy differs in size
                if (fileLength != existSize) {
                    // Opening the stream truncates any existing cached copy before the new bytes
                    // are written.
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    InputStream input = null;
                    try {
                        input = urlConnection.getInputStream();
                        byte data[] = new byte[1024];

                        long total = 0;
                        int count = 0;

                        while ((count = input.read(data)) > 0) {
                            total += count;

                            // Percentage so far, e.g. 512 of 2048 bytes gives "25";
                            // onProgressUpdate is empty, so nothing is displayed.
                            publishProgress("" + (int) ((total * 100) / fileLength));

                            fileOutputStream.write(data, 0, count);
                        }
                    } finally {
                        fileOutputStream.close();
                        if (input != null) {
                            input.close();
                        }
                    }
                }


                // The path is returned whether the file was just downloaded or already matched the
                // server size.
                return file.getAbsolutePath();

            } catch (Exception e) {
                // Every failure maps to the empty string, which onPostExecute treats as the error
                // signal.
                Log.d("Downloader", " " + e.getMessage());
                return "";
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String message) {
            // This runs on the UI thread, so the ImageView can be updated directly from the
            // decoded file.
            if (!message.equals("")) {

                Bitmap myBitmap = BitmapFactory.decodeFile(message);
                imageview.setImageBitmap(myBitmap);
            } else {
                // onCreate decodes any existing cache file without checking it, so deleting a
                // failed download makes the next visit fetch the image again instead of showing a
                // broken copy.
                Log.d("filee", file.getAbsolutePath());
                if (file.exists()) {
                    file.delete();
                }
            }

        }

    }


}
