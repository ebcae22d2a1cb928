/*
 * Shows one lesson's reading passage, loaded by index from bundled XML assets, and lets the user
 * switch between the English text and its Persian translation. Every word in the text can be
 * tapped to open a dictionary dialog, which searches letter-bucketed tables through SQLiteHandler.
 * The "position" intent extra picks the XML node, the toolbar title and the mp3 name. The options
 * menu plays, pauses and stops that mp3 from external storage, or first downloads it with a
 * progress dialog and then restarts the activity. The inner dialogs share activity fields such as
 * isEn, checked, fatype and db, so a value one dialog writes is read by another.
 */
package hsp.leitner.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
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
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import hsp.leitner.R;
import hsp.leitner.adapter.MeaningAdapter;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.model.Word;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SingleReading extends AppCompatActivity implements OnShowcaseEventListener {
    /**
     * Dialog for the last tapped word; each tap builds and shows a fresh instance.
     */
    private CustomNewDict cddNew;
    private CustomDict cdd;
    /**
     * Persian font, loaded in onCreate and loaded again from the same asset by every dialog that
     * opens.
     */
    Typeface fatype;
    private TextView title;
    private Word item;
    /**
     * db is the default database that holds Leitner words; db2 opens the "fa_en" database used for
     * every dictionary search. Custom2 replaces db with its own handler when it opens.
     */
    private SQLiteHandler db, db2;
    /**
     * Written by CustomNewDict.filter to tell whether the last search used an English bucket. It
     * is passed to MeaningAdapter, and CustomDict reads it to decide whether to show its play
     * button.
     */
    private boolean isEn;
    private boolean isEnMain;
    /**
     * One-based lesson number, position + 1. It is used in the toolbar title, the mp3 file name,
     * the playback path and the download name.
     */
    private int titlelesson;
    Typeface type;
    ScrollView scroll;
    private LinearLayout addAd;
    private AdView mAdView;
    /**
     * Leitner-membership flag used by Custom2's add/remove toggle. Every dialog's dismiss path
     * resets it to false, so each opening starts unchecked and reads the database again.
     */
    private boolean checked = false;
    TextView readingTxt;
    ScrollView scrollView;
    /**
     * Word that Custom2 shows, looks up and speaks.
     */
    public String wordsearched;
    /**
     * Lesson mp3 on external storage. Its existence at onCreate chooses between the play and
     * download icons, and a failed download deletes it.
     */
    private File file;
    private String filePath;
    private boolean isComplete;
    /**
     * Saved playback position in milliseconds. A pause stores the current position, stop sets it
     * to 0, and a resume seeks to it.
     */
    private int length;
    /**
     * Dialog id passed to showDialog and dismissDialog and handled by onCreateDialog.
     */
    public static final int Progress_Dialog_Progress = 0;
    /**
     * Created in onCreateDialog and fed by onProgressUpdate; it exists before the first progress
     * update because onPreExecute shows it.
     */
    ProgressDialog progressdialog;
    /**
     * The download task keeps its connection and streams in fields so its finally block can close
     * whichever of them were opened.
     */
    URL url;
    URLConnection urlconnection;
    InputStream inputstream;
    OutputStream outputstream;
    /**
     * Lesson audio name, for example listening3.mp3 for the third lesson. The download saves under
     * it and playback looks for it.
     */
    private String filename;
    /**
     * Raw English reading for the lesson in the form "title@body". init splits it on '@'.
     */
    public String words;
    /**
     * Persian translation in the same "title@body" form, read by the translation toggle and init2.
     */
    public String fawords;
    /**
     * Null until the first play. It is released and recreated on every resume, and released in
     * onDestroy.
     */
    public MediaPlayer mp;
    MenuItem playItem, stopItem;
    /**
     * True while the Persian translation is on screen; the translation menu item flips it.
     */
    boolean translateFa = false;
    public Custom2 cdd2;
    /**
     * True when the lesson mp3 already exists at onCreate. The play item then plays audio instead
     * of starting a download.
     */
    boolean playicon = false;
    String playasset;
    /**
     * Content-Length of the download; the progress percentage divides by it.
     */
    int FileSize;
    /**
     * One-kilobyte buffer that the download loop reuses for every read.
     */
    byte dataArray[] = new byte[1024];
    long totalSize = 0;
    /**
     * Meaning text that Custom2 shows and stores when the word is added to Leitner.
     */
    public String meaning;
    /**
     * Zero-based lesson index from the intent. It selects the <read> and <trans> nodes and is
     * passed on again when the activity restarts after a download.
     */
    public static int position;
    public static ArrayList<String> wordList;
    Toolbar toolbar;
    AdRequest adRequest;
    // screen width and height
    public static int screenWidth, screenHeight;

    /**
     * Setup order matters: the reading strings are parsed from assets before init() splits them.
     * The toolbar is installed before its title is set. The mp3 existence check runs last so
     * onCreateOptionsMenu can pick the icon.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlereading);
        // The intent must carry an int "position" extra; Bundle.getInt yields 0 for a missing key.
        position = getIntent().getExtras().getInt("position");
        db = new SQLiteHandler(getApplicationContext());
        wordList = new ArrayList<String>();
        // The help dialog keeps appearing until the "help" reading preference is stored.
        // HelpDialog's submit button and onShowcaseViewShow both store it.
        if (AppController.getInstance().getPrefManger().getReadingHelp().compareTo("help") != 0) {
            // popup toast
            new HelpDialog(this).show();
        }
        // Runtime storage permission exists only from API 23, above LOLLIPOP_MR1. The request is
        // asynchronous and onCreate continues without waiting for the answer.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }
        // ad init
        MobileAds.initialize(this, AppController.getInstance().getPrefManger().getMainAdCode());
        type = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/raleway.ttf");
        fatype = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");
        readingTxt = (TextView) findViewById(R.id.readingtxt);
        title = (TextView) findViewById(R.id.title);
        scroll = (ScrollView) findViewById(R.id.scroll);
        readingTxt.setTypeface(type);
        title.setTypeface(type);
        title.setTextSize(22);
        // Opens the named dictionary database that getItemsFromDb and getItemFromDb search.
        db2 = new SQLiteHandler(getApplicationContext(), "fa_en");
        addAd = (LinearLayout) findViewById(R.id.addAd);
        // Any exception during ad setup is swallowed so that the reading screen still loads
        // without a banner.
        try {
            mAdView = new AdView(this);
            mAdView.setAdUnitId(AppController.getInstance().getPrefManger().getUnitAdCode());
            mAdView.setAdSize(AdSize.BANNER);
            final RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.drawer_layout);
            // The fixed coordinates are attached to the ad request as its location.
            Location location = new Location("");//provider name is unecessary
            location.setLatitude(32.4279);
            location.setLongitude(53.6880);
            // A banner is requested only when shopCenterId is "2" and the show-other-ads
            // preference is "1". In every other case the ad container is hidden.
            if (AppController.shopCenterId.compareTo("2") == 0) {
                if (AppController.getInstance().getPrefManger().getShowOtherAdsense().compareTo("1") == 0) {
                    adRequest = new AdRequest.Builder().setLocation(location).build();
                    mAdView.loadAd(adRequest);
                    mAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // Code to be executed when an ad finishes loading.
                            try {
                                // addView throws if the view already has a parent, so removing it
                                // first lets onAdLoaded run again, for example on a refresh,
                                // without failing.
                                addAd.removeView(mAdView);
                                addAd.addView(mAdView);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                                // Leaves a 170-pixel bottom margin so the content layout is not
                                // hidden under the banner. The failure callback sets it back to 0.
                                params.setMargins(0, 0, 0, 170);
                                contentLayout.setLayoutParams(params);
                                contentLayout.requestLayout();
                                Log.d("ad", "added");
                            } catch (Exception es) {
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Code to be executed when an ad request fails.
                            Log.d("ad", "failed");
                            try {
                                // With no ad, the view is hidden and the margin reserved for it is
                                // cleared.
                                mAdView.setVisibility(View.GONE);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                                params.setMargins(0, 0, 0, 0);
                                contentLayout.setLayoutParams(params);
                                contentLayout.requestLayout();
                            } catch (Exception er) {
                            }
                        }

                        @Override
                        public void onAdOpened() {
                            // Code to be executed when an ad opens an overlay that
                            // covers the screen.
                            Log.d("ad", "opend");
                        }

                        @Override
                        public void onAdLeftApplication() {
                            // Code to be executed when the user has left the app.
                        }

                        @Override
                        public void onAdClosed() {
                            // Code to be executed when when the user is about to return
                            // to the app after tapping on an ad.
                        }
                    });
                } else {
                    addAd.setVisibility(View.GONE);
                }
            } else {
                addAd.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
        // Both strings must be parsed before init() and the translation toggle use them. If
        // parsing fails, the exception is only printed, the string stays null, and the split in
        // init() throws.
        getWords();
        getFaWords();
        // English text is laid out to the left; the translation toggle rebuilds these parameters
        // with right gravity for Persian.
        FrameLayout.LayoutParams lpTxt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lpTxt.gravity = Gravity.LEFT;
        readingTxt.setTypeface(type);
        readingTxt.setLayoutParams(lpTxt);
        // Adds 1.2 pixels and multiplies by 1.2, applied the same way in both language modes.
        readingTxt.setLineSpacing(1.2f, 1.2f);
        readingTxt.setTextSize(20);
        // Builds the English spannable text in which each word opens the dictionary dialog.
        init();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The up arrow comes back as android.R.id.home, which onOptionsItemSelected answers by
        // finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The default title is hidden because the custom toolbar_title TextView shows the lesson
        // label.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        // Change the font
        titlelesson = position + 1;
        mTitle.setTypeface(type);
        mTitle.setText("LESSON " + titlelesson + " ");
        filename = "listening" + titlelesson + ".mp3";
        Log.d(" / split", (filename) + " - ");
        // The same folder and name that the download task writes. After a completed download, the
        // restarted activity finds the file here.
        file = new File(Environment.getExternalStorageDirectory(), "504word/" + filename);
        // Checked only once per activity instance; a download therefore takes effect through the
        // restart in onPostExecute.
        if (file.exists()) {
            playicon = true;
        }
    }

    /**
     * The stop item starts hidden and appears after the first play tap. The play item shows a play
     * icon when the file exists and a download icon otherwise.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reading, menu);
        playItem = menu.findItem(R.id.play);
        stopItem = menu.findItem(R.id.stop);
        stopItem.setVisible(false);
        if (playicon) {
            if (playItem != null)
                playItem.setIcon(R.drawable.ic_play_arrow_white_36dp);
        } else {
            playItem.setIcon(R.drawable.ic_file_download_white_36dp);
        }
        return true;
    }

    /**
     * Dispatches the toolbar actions: back, opening Folders, the language toggle,
     * play/pause/download and stop. After its own handling, each case also returns the superclass
     * result.
     */
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            case R.id.addnote:
                startActivity(new Intent(getApplicationContext(), Folders.class));
                break;
            // Toggles between the Persian translation and the English text, rebuilding fonts,
            // gravity and clickable spans each time.
            case R.id.translation: {
                if (!translateFa) {

                    // both[0] becomes the title and both[1] the body, as in init2.
                    String both[] = fawords.split("@");
                    title.setText(both[0] + " ");
                    FrameLayout.LayoutParams lpTxt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    lpTxt.gravity = Gravity.RIGHT;
                    // init2 below replaces this plain text with a trimmed spannable copy, so the
                    // Persian words also become tappable.
                    readingTxt.setText(both[1]);
                    readingTxt.setTypeface(fatype);
                    readingTxt.setTextSize(20);
                    readingTxt.setLayoutParams(lpTxt);
                    readingTxt.setLineSpacing(1.2f, 1.2f);
                    title.setTypeface(fatype);
                    title.setTextSize(22);
                    init2();
                    translateFa = true;
                } else {
                    // Going back to English, init() rewrites the title and body from words, and
                    // the English font, left gravity, spacing and size are set again.
                    FrameLayout.LayoutParams lpTxt = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    lpTxt.gravity = Gravity.LEFT;
                    init();
                    readingTxt.setTypeface(type);
                    readingTxt.setLayoutParams(lpTxt);
                    readingTxt.setLineSpacing(1.2f, 1.2f);
                    readingTxt.setTextSize(20);
                    translateFa = false;
                }
            }
            break;
            // With the file present, this toggles playback; without it, it starts the download.
            case R.id.play: {
                if (playicon) {
                    // From here on mp is always non-null, which the stop item relies on when it
                    // calls pause.
                    stopItem.setVisible(true);
                    item.setIcon(R.drawable.ic_play_arrow_white_36dp);
                    if (mp != null) {
                        if (mp.isPlaying()) {
                            // Pausing saves the position in length so the next tap can recreate
                            // the player and continue from there.
                            mp.pause();
                            length = mp.getCurrentPosition();
                            item.setIcon(R.drawable.ic_play_arrow_white_36dp);
                            isComplete = true;
                            Log.d("playsong", "not start");
                        } else {
                            Log.d("playsong", "start");
                            try {
                                filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/504word/" + "listening" + titlelesson + ".mp3";
                                if (mp != null) {
                                    // The old player is released and replaced, then seeks to the
                                    // saved length. Playback resumes where it was paused or
                                    // stopped. The stop button sets length to 0, so playback then
                                    // restarts from the beginning.
                                    mp.release();
                                }
                                mp = new MediaPlayer();
                                mp.setDataSource(filePath);
                                mp.prepare();
                                mp.seekTo(length);
                                mp.start();
                                // A completion only pauses and switches the icon. length is not
                                // updated, so the next tap seeks to the last pause point, or to 0
                                // after a stop or when playback was never paused.
                                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        mp.pause();
                                        item.setIcon(R.drawable.ic_play_arrow_white_36dp);
                                    }
                                });
                                isComplete = false;
                            } catch (IOException e) {
                                e.toString();
                                e.printStackTrace();

                            }
                            item.setIcon(R.drawable.ic_pause_white_36dp);
                        }
                    } else {
                        Log.d("playsong", "Resume");
                        mp = new MediaPlayer();
                        try {
                            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/504word/" + "listening" + titlelesson + ".mp3";
                            mp.setDataSource(filePath);
                            mp.prepare();
                            mp.start();
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    mp.pause();
                                    item.setIcon(R.drawable.ic_play_arrow_white_36dp);
                                }
                            });
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        item.setIcon(R.drawable.ic_pause_white_36dp);
                    }
                } else {
                    // The download needs mounted, writable external storage. The remote name has a
                    // capital L but is saved as the lowercase filename.
                    if (isExternalStorageWritable()) {
                        String fileUrl = "http://files.example/App/download/504Words/reading/Listening" + titlelesson + ".mp3";
                        // The task shows the progress dialog, writes the file and, on success,
                        // restarts this activity at the same position.
                        new ImageDownloadWithProgressDialog().execute(fileUrl);
                    } else {
                        // With storage not mounted, a short Persian toast is shown and nothing is
                        // downloaded.
                        Toast.makeText(getApplicationContext(), "اجازه ی دانلود وجود ندارد . ", Toast.LENGTH_SHORT).show();
                        Log.d("Git ", " Demo Prep");
                    }
                }
            }
            break;
            // Stop is visible only after a play tap, so mp is set. Setting length to 0 makes the
            // next play seek to the start.
            case R.id.stop: {
                mp.pause();
                length = 0;
                playItem.setIcon(R.drawable.ic_play_arrow_white_36dp);
                isComplete = true;
                Log.d("playsong", "not start");
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts as writable; MEDIA_MOUNTED_READ_ONLY and every other state
        // give false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Called through showDialog from the download task. A horizontal ProgressDialog defaults to a
     * maximum of 100, which fits the whole-percentage updates, and it cannot be cancelled, so the
     * user waits for the task.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case Progress_Dialog_Progress:
                progressdialog = new ProgressDialog(this);
                progressdialog.setMessage("در حال دریافت فایل ...");
                progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressdialog.setCancelable(false);
                progressdialog.show();
                return progressdialog;
            default:
                // Any other id gives no dialog.
                return null;
        }
    }

    /**
     * Releases the player's resources when the activity ends. mp is still null if audio was never
     * played, hence the check.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mp != null) {
            mp.release();
        }

    }

    // Init Reading Txt (English)
    private void init() {
        // Only the first two '@' parts are used, so any text after a second '@' is dropped.
        String both[] = words.split("@");
        title.setText(both[0] + " ");
        String s = both[1].trim();
        final TextView textView = (TextView) findViewById(R.id.readingtxt);
        // Without LinkMovementMethod, taps never reach the ClickableSpan.onClick handlers.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Spannable needed for clickable span
        textView.setText(s, TextView.BufferType.SPANNABLE);
        // After setText with BufferType.SPANNABLE, getText returns a Spannable, so spans can be
        // attached in place without setting the text again.
        Spannable mySpannableText = (Spannable) textView.getText();
        // Use BreakIterator to select words instead of spaces between them
        BreakIterator bi = BreakIterator.getWordInstance(Locale.US);
        bi.setText(s);
        int start = bi.first();
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(158, 158, 158));
        for (int end = bi.next(); end != BreakIterator.DONE; start = end, end = bi.next()) {
            String possibleWord = s.substring(start, end);
            if (Character.isLetterOrDigit(possibleWord.charAt(0))) {
                // Each span covers exactly one word segment, and each one carries its own copy of
                // the word.
                mySpannableText.setSpan(getClickableSpan(possibleWord), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
    }

    // Init Reading Txt (Farsi)
    private void init2() {
        // Same as init() but for the translation. Tapped Persian words open the same dictionary
        // dialog, whose filter picks a Persian table from the first letter. The US word rules
        // still split Persian text at spaces and punctuation.
        String both[] = fawords.split("@");
        title.setText(both[0] + " ");
        String s = both[1].trim();
        final TextView textView = (TextView) findViewById(R.id.readingtxt);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Spannable needed for clickable span
        textView.setText(s, TextView.BufferType.SPANNABLE);
        Spannable mySpannableText = (Spannable) textView.getText();
        // Use BreakIterator to select words instead of spaces between them
        BreakIterator bi = BreakIterator.getWordInstance(Locale.US);
        bi.setText(s);
        int start = bi.first();
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(158, 158, 158));
        for (int end = bi.next(); end != BreakIterator.DONE; start = end, end = bi.next()) {
            String possibleWord = s.substring(start, end);
            if (Character.isLetterOrDigit(possibleWord.charAt(0))) {
                mySpannableText.setSpan(getClickableSpan(possibleWord), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    // Init Rading text clickable word
    private ClickableSpan getClickableSpan(final String word) {
        // Builds one span per word. A tap creates a new CustomNewDict for that word and shows it,
        // replacing the reference kept in cddNew.
        return new ClickableSpan() {
            final String mWord;

            {
                // Lowercased once when the span is built, so the first letter matches the
                // lowercase English buckets in filter.
                mWord = word.toLowerCase();
            }

            @Override
            public void onClick(View tv) {
                Log.d("tapped on:", mWord);
                cddNew = new CustomNewDict(SingleReading.this, mWord);
                cddNew.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super is not called, so the default underline and link color are not applied.
                // Setting linkColor alone does not change the paint's color, and the words draw
                // like the surrounding text.
                ds.linkColor = (Color.BLUE);
            }
        };
    }

    // Search in Dictionary
    public ArrayList<Word> getItemsFromDb(String s, String letter) {
        // Passes the search text and a table code ("e1" to "e7", "f1" to "f6", "ee1" to "ee5") to
        // the dictionary database.
        return db2.SearchWordA(s, letter);
    }

    public Word getItemFromDb(String s, String letter) {
        // Single-result counterpart of getItemsFromDb on the same dictionary database.
        return db2.SearchSingleWordA(s, letter);
    }

    // Get Reading Text English
    private void getWords() {
        AssetManager assetManager = getAssets();
        InputStream inputStream;
        try {
            // reading.xml holds one <read> element per lesson, in lesson order.
            inputStream = assetManager.open("reading.xml");
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(inputStream));
            // normalize merges adjacent text nodes before the text content is read.
            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("read");
            Log.d("reading", nList.getLength() + " - " + nList.item(position));
            // getTextContent joins all descendant text of the node. If position is past the last
            // node, item returns null and the call throws, which these catches do not handle.
            words = nList.item(position).getTextContent();
            Log.d(" Words ", (words + " = "));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

    }

    // Get Reading Text Farsi
    private void getFaWords() {
        AssetManager assetManager = getAssets();
        InputStream inputStream;
        try {
            // readingtrans.xml must list its <trans> elements in the same order as the <read>
            // elements, so one index selects the matching translation.
            inputStream = assetManager.open("readingtrans.xml");
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(inputStream));
            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("trans");
            Log.d("reading", nList.getLength() + " - " + nList.item(position));
            fawords = nList.item(position).getTextContent();
            Log.d("fa Words ", (fawords + " = "));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

    }

    // On Showcase View Show
    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {
        // Stores the same preference value as HelpDialog's submit button, so the help dialog stops
        // appearing in onCreate.
        AppController.getInstance().getPrefManger().setReadingHelp("help"); // First Time Setfor Help
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {
    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    // Ignore It
    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    // Public Dialog . copy Word in Dictionary (Search, lesitner Add)
    public class CustomNewDict extends Dialog {
        private ArrayList<Word> wordItems;
        private SQLiteHandler dbDialog;
        /**
         * Current search results shown by meaningadapter. filter assigns it a new list each time
         * instead of changing the old one.
         */
        public ArrayList<Word> item = new ArrayList<>();
        public Activity c;
        public Dialog d;
        RecyclerView recyclerView;
        MeaningAdapter meaningadapter;
        EditText searchtxt;
        TextView searchfa;
        private String firstletter;
        /**
         * Each dialog has its own speech engine, created in onCreate and shut down in onStop.
         */
        private TextToSpeech textToSpeech;
        private ImageView readword, deleteword;
        boolean isInLeitner = false;
        /**
         * Lowercased tapped word; it fills the search box and drives the first search.
         */
        String mWord;

        /**
         * Only stores the activity and word; the views are built in onCreate when the dialog is
         * first shown.
         */
        public CustomNewDict(Activity a, String word) {
            super(a);
            this.c = a;
            this.mWord = word;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The window feature has to be requested before setContentView adds content, or the
            // request throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_dict);
            // Initialization is asynchronous. onInit maps the speed preference to pitch and rate:
            // "0" gives 0.7 and 0.5, "2" gives 1.4 and 1.2, and "1" or anything else gives 1 and
            // 1. The voice is UK or US when that preference is set and the data is present;
            // otherwise it is the device default.
            textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {

                    if (status == TextToSpeech.SUCCESS) {
                        if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("0") == 0) {
                            textToSpeech.setPitch(0.7f);
                            textToSpeech.setSpeechRate(0.5f);
                        } else if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("1") == 0) {
                            textToSpeech.setPitch(1f);
                            textToSpeech.setSpeechRate(1f);
                        } else if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("2") == 0) {
                            textToSpeech.setPitch(1.4f);
                            textToSpeech.setSpeechRate(1.2f);
                        } else {
                            textToSpeech.setPitch(1f);
                            textToSpeech.setSpeechRate(1f);
                        }
                        if (AppController.getInstance().getPrefManger().getRadioLang().compareTo("uk") == 0) {
                            int result = textToSpeech.setLanguage(Locale.UK);
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                textToSpeech.setLanguage(Locale.getDefault());
                            } else {
                                textToSpeech.setLanguage(Locale.UK);
                            }
                        } else {
                            if (AppController.getInstance().getPrefManger().getRadioLang().compareTo("us") == 0) {
                                int result = textToSpeech.setLanguage(Locale.US);
                                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                    textToSpeech.setLanguage(Locale.getDefault());
                                } else {
                                    textToSpeech.setLanguage(Locale.US);
                                }
                            } else {
                                textToSpeech.setLanguage(Locale.getDefault());
                            }
                        }
                    } else {
                        // A failed engine start only shows a toast; later speak calls on the
                        // engine produce no speech.
                        Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();
                    }

                }
            });
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            deleteword = (ImageView) findViewById(R.id.deleteword);
            fatype = Typeface.createFromAsset(getContext().getAssets(), "fonts/isans.ttf");
            searchtxt = (EditText) findViewById(R.id.myautocomplete);
            // The keyboard's action key shows Done instead of moving to another field.
            searchtxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
            searchtxt.setTypeface(fatype);
            // The text is set before the TextWatcher is attached below, so it does not start a
            // search by itself; filter is called explicitly once the adapter exists.
            searchtxt.setText(mWord);
            // The keyboard stays hidden when the dialog opens, so the results are visible.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            readword = (ImageView) findViewById(R.id.readword);
            searchfa = (TextView) findViewById(R.id.searchfa);
            searchfa.setTypeface(fatype);
            try {
                // The adapter starts with the empty list and the activity's current isEn. The
                // catch keeps the dialog open if the adapter cannot be built.
                meaningadapter = new MeaningAdapter(getContext(), item, isEn, SingleReading.this, false, 1);
                recyclerView.setHasFixedSize(true);
                GridLayoutManager lLayout = new GridLayoutManager(getContext(), 1);
                recyclerView.setLayoutManager(lLayout);
                recyclerView.setAdapter(meaningadapter);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The word comes from a span that starts with a letter or digit, so it is never empty.
            // A digit, though, matches no bucket, and filter then shows the not-found message.
            firstletter = String.valueOf(mWord.subSequence(0, 1));
            filter(mWord);
            // setText("") runs the TextWatcher at once: onTextChanged fails on the empty text, and
            // afterTextChanged filters with the old letter. The empty list set afterwards wins
            // because it runs last.
            deleteword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchtxt.setText("");
                    searchfa.setVisibility(View.VISIBLE);
                    searchfa.setText("برای جستجوی فارسی یا انگلیسی در دیکشنری صفحه کلید خود را تغییر دهید .");
                    item = new ArrayList<>();
                    meaningadapter.updateList(item, isEn, true, 1);
                }
            });
            // Pronunciation is refused while the current keyboard's locale displays as Persian.
            // Otherwise the field's text is spoken, and any exception from the lookup or the
            // speech ends in a short failure toast.
            readword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String lan;
                        InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        lan = systemService.getCurrentInputMethodSubtype().getLocale();

                        final Locale loc = new Locale(lan);
                        Log.d("cur lan", loc.getDisplayLanguage() + " -");
                        if (loc.getDisplayLanguage().compareTo("Persian") == 0) {
                            Toast.makeText(SingleReading.this, "لطفا برای تلفظ انگلیسی تایپ کنید .", Toast.LENGTH_SHORT).show();
                        } else {
                            // QUEUE_FLUSH drops any utterance still playing, so repeated taps do
                            // not pile up.
                            textToSpeech.speak(searchtxt.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                        }
                    } catch (Exception e) {
                        Toast.makeText(SingleReading.this, "انجام نشد .", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // add a TextChangedListener to monitor change
            searchtxt.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                    try {
                        searchfa.setVisibility(View.GONE);
                        // Throws on empty text, for example after the clear button. The catch then
                        // leaves firstletter at its previous value, and afterTextChanged still
                        // filters with that old bucket. The buckets are lowercase, so a capital
                        // typed first is lowered.
                        CharSequence first = arg0.subSequence(0, 1);
                        firstletter = String.valueOf(first).toLowerCase();
                        Log.d("letter", first + " --");
                    } catch (Exception e) {

                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // filter your list from your input
                    filter(s.toString());
                }
            });
            // Opens the default database; the searches themselves go through the activity's db2.
            dbDialog = new SQLiteHandler(getApplicationContext());
            fatype = Typeface.createFromAsset(getContext().getAssets(), "fonts/isans.ttf");

        }

        @Override
        protected void onStop() {
            super.onStop();
            // Each tapped word builds a new dialog, so its speech engine ends with it.
            textToSpeech.shutdown();
        }

        // Filter All Letters For Dictionary
        void filter(String s) {

            // firstletter chooses the table. English a-b goes to e1, c-d to e2, e-g to e3, h-l to
            // e4, m-p to e5, q-s to e6 and t-z to e7, and Persian letters go to f1 to f6. For
            // "quite", 'q' selects e6 and isEn becomes true. Any other first character gives an
            // empty list and leaves isEn unchanged.
            if (firstletter != null) {
                if (firstletter.compareTo("a") == 0 || firstletter.compareTo("b") == 0) {
                    item = getItemsFromDb(s, "e1");
                    isEn = true;
                } else if (firstletter.compareTo("c") == 0 || firstletter.compareTo("d") == 0) {
                    item = getItemsFromDb(s, "e2");
                    isEn = true;
                } else if (firstletter.compareTo("e") == 0 || firstletter.compareTo("f") == 0 || firstletter.compareTo("g") == 0) {
                    item = getItemsFromDb(s, "e3");
                    isEn = true;
                } else if (firstletter.compareTo("h") == 0 || firstletter.compareTo("i") == 0 || firstletter.compareTo("j") == 0 || firstletter.compareTo("k") == 0 || firstletter.compareTo("l") == 0) {
                    item = getItemsFromDb(s, "e4");
                    isEn = true;
                } else if (firstletter.compareTo("m") == 0 || firstletter.compareTo("n") == 0 || firstletter.compareTo("o") == 0 || firstletter.compareTo("p") == 0) {
                    item = getItemsFromDb(s, "e5");
                    isEn = true;
                } else if (firstletter.compareTo("q") == 0 || firstletter.compareTo("r") == 0 || firstletter.compareTo("s") == 0) {
                    item = getItemsFromDb(s, "e6");
                    isEn = true;
                } else if (firstletter.compareTo("t") == 0 || firstletter.compareTo("u") == 0 || firstletter.compareTo("v") == 0 || firstletter.compareTo("w") == 0 || firstletter.compareTo("x") == 0 || firstletter.compareTo("y") == 0 || firstletter.compareTo("z") == 0) {
                    item = getItemsFromDb(s, "e7");
                    isEn = true;
                } else if (firstletter.compareTo("آ") == 0 || firstletter.compareTo("ا") == 0 || firstletter.compareTo("ب") == 0) {
                    item = getItemsFromDb(s, "f1");
                    isEn = false;
                } else if (firstletter.compareTo("پ") == 0 || firstletter.compareTo("ت") == 0 || firstletter.compareTo("ث") == 0 || firstletter.compareTo("ج") == 0 || firstletter.compareTo("چ") == 0 || firstletter.compareTo("ح") == 0) {
                    item = getItemsFromDb(s, "f2");
                    isEn = false;
                } else if (firstletter.compareTo("خ") == 0 || firstletter.compareTo("د") == 0 || firstletter.compareTo("ذ") == 0 || firstletter.compareTo("ر") == 0 || firstletter.compareTo("ز") == 0 || firstletter.compareTo("ژ") == 0) {
                    item = getItemsFromDb(s, "f3");
                    isEn = false;
                } else if (firstletter.compareTo("س") == 0 || firstletter.compareTo("ش") == 0 || firstletter.compareTo("ص") == 0 || firstletter.compareTo("ض") == 0 || firstletter.compareTo("ط") == 0 || firstletter.compareTo("ظ") == 0 || firstletter.compareTo("ع") == 0 || firstletter.compareTo("غ") == 0 || firstletter.compareTo("ف") == 0 || firstletter.compareTo("ق") == 0) {
                    item = getItemsFromDb(s, "f4");
                    isEn = false;
                } else if (firstletter.compareTo("ک") == 0 || firstletter.compareTo("گ") == 0 || firstletter.compareTo("ل") == 0 || firstletter.compareTo("م") == 0) {
                    item = getItemsFromDb(s, "f5");
                    isEn = false;
                } else if (firstletter.compareTo("ن") == 0 || firstletter.compareTo("و") == 0 || firstletter.compareTo("ه") == 0 || firstletter.compareTo("ی") == 0) {
                    item = getItemsFromDb(s, "f6");
                    isEn = false;
                } else {
                    item = new ArrayList<>();
                }
                // Both branches pass the new list to the adapter, so stale results disappear; only
                // an empty result shows the not-found hint.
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

        // Filter Mean Letter in Dictionary
        void filter2(String s) {
            // Picks one of five "ee" tables by first letter and sets isEn to true on a match. Any
            // other letter gives an empty list and a toast asking for English input. Unlike
            // filter, it never shows the not-found hint.
            if (firstletter != null) {
                if (firstletter.compareTo("a") == 0 || firstletter.compareTo("b") == 0 || firstletter.compareTo("c") == 0) {
                    item = getItemsFromDb(s, "ee1");
                    isEn = true;
                } else if (firstletter.compareTo("d") == 0 || firstletter.compareTo("e") == 0 || firstletter.compareTo("f") == 0 || firstletter.compareTo("g") == 0 || firstletter.compareTo("h") == 0) {
                    item = getItemsFromDb(s, "ee2");
                    isEn = true;
                } else if (firstletter.compareTo("i") == 0 || firstletter.compareTo("j") == 0 || firstletter.compareTo("k") == 0 || firstletter.compareTo("l") == 0 || firstletter.compareTo("m") == 0 || firstletter.compareTo("n") == 0 || firstletter.compareTo("p") == 0) {
                    item = getItemsFromDb(s, "ee3");
                    isEn = true;
                } else if (firstletter.compareTo("p") == 0 || firstletter.compareTo("q") == 0 || firstletter.compareTo("r") == 0 || firstletter.compareTo("s") == 0) {
                    item = getItemsFromDb(s, "ee4");
                    isEn = true;
                } else if (firstletter.compareTo("t") == 0 || firstletter.compareTo("u") == 0 || firstletter.compareTo("v") == 0 || firstletter.compareTo("w") == 0 || firstletter.compareTo("x") == 0 || firstletter.compareTo("y") == 0 || firstletter.compareTo("z") == 0) {
                    item = getItemsFromDb(s, "ee5");
                    isEn = true;
                } else {
                    item = new ArrayList<>();
                    Toast.makeText(SingleReading.this, "برای  جستجو در دیکشنری اکسفورد به صورت انگلیسی در  صفحه کلید تایپ کنید . ", Toast.LENGTH_SHORT).show();
                }
                meaningadapter.updateList(item, isEn, true, 1);
            }

        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            Rect dialogBounds = new Rect();
            getWindow().getDecorView().getHitRect(dialogBounds);

            // getHitRect gives the decor view's bounds. Only a touch-down outside them closes the
            // dialog, and the event is still passed to super afterwards.
            if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY()) && (ev.getAction() == MotionEvent.ACTION_DOWN)) {
                // Tapped outside so we close the dialog
                Log.d("touch", "touch");
                this.dismiss();
                checked = false;
            }

            return super.dispatchTouchEvent(ev);
        }

        @Override
        public void onBackPressed() {
            // Back closes the dialog the same way an outside tap does, including the reset of the
            // shared checked flag.
            this.dismiss();
            checked = false;
        }

    }

    // Public Dialog . copy Word in Reading (Word, mean)
    public class CustomDict extends Dialog {
        /**
         * Default database, where the Leitner box words are read, added and deleted.
         */
        private SQLiteHandler dbDialog;
        public Activity c;
        public Dialog d;
        TextView word, mean;
        ImageView addto, play;
        /**
         * Whether the shown word is in the Leitner box; each tap on the add/remove icon flips it.
         */
        boolean isInLeitner = false;
        Word wordObj;
        private TextToSpeech textToSpeech;

        /**
         * Keeps the word to show; the views and the Leitner lookup are set up in onCreate.
         */
        public CustomDict(Activity a, Word item) {
            super(a);
            this.c = a;
            this.wordObj = item;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_reading);
            word = (TextView) findViewById(R.id.word);
            mean = (TextView) findViewById(R.id.mean);
            addto = (ImageView) findViewById(R.id.addto);
            play = (ImageView) findViewById(R.id.play);
            dbDialog = new SQLiteHandler(getApplicationContext());
            fatype = Typeface.createFromAsset(getContext().getAssets(), "fonts/isans.ttf");
            mean.setTypeface(fatype);
            word.setTypeface(fatype);
            word.setText(wordObj.getWord());
            // The stored meaning is turned from HTML into plain text, split on '~', and rebuilt
            // with odd parts in green on a new line. For "a~b~c", this gives " a
            // <br><font…>b</font> c".
            String before = String.valueOf(Html.fromHtml(wordObj.getMean()));
            String[] parts = before.split("~");
            String finalWord = "";
            for (int i = 0; i <= parts.length - 1; i++) {
                if (i % 2 == 0)
                    finalWord += " " + parts[i];
                else {
                    finalWord += " <br><font color=\"#14803e\">" + parts[i] + "</font>";
                }
            }
            mean.setText(Html.fromHtml(finalWord));
            // Play appears only when the last dictionary search used an English table, through the
            // shared isEn flag.
            if (isEn)
                play.setVisibility(View.VISIBLE);
            else
                play.setVisibility(View.GONE);
            // The lookup uses the lowercased word. A returned value equal to it marks the word as
            // already in the box and shows the remove icon.
            String checked0 = dbDialog.getSingleWord(wordObj.getWord().toLowerCase());
            if (checked0 != null) {
                if (checked0.compareTo(wordObj.getWord().toLowerCase()) == 0) {
                    addto.setImageResource(R.drawable.ic_library_remove_white_24dp);
                    isInLeitner = true;
                }
            } else
                isInLeitner = false;
            // Adds the word with its raw stored meaning or deletes it, flipping isInLeitner and
            // the icon so the next tap does the reverse.
            addto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isInLeitner) {
                        addto.setImageResource(R.drawable.ic_library_remove_white_24dp);
                        dbDialog.addWord(wordObj.getWord(), wordObj.getMean(), "2", "false");
                        Toast.makeText(SingleReading.this, "این واژه به جعبه لایتنر اضافه شد", Toast.LENGTH_SHORT).show();
                        isInLeitner = !isInLeitner;

                    } else {
                        addto.setImageResource(R.drawable.ic_library_add_white_24dp);
                        dbDialog.deleteWord(wordObj.getWord());
                        Toast.makeText(SingleReading.this, "این واژه از جعبه لایتنر حذف شد .", Toast.LENGTH_SHORT).show();
                        isInLeitner = !isInLeitner;
                    }
                }
            });
            // Same asynchronous setup as in CustomNewDict: the speed preference picks pitch and
            // rate, and UK or US voices fall back to the device default.
            textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {

                    if (status == TextToSpeech.SUCCESS) {
                        if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("0") == 0) {
                            textToSpeech.setPitch(0.7f);
                            textToSpeech.setSpeechRate(0.5f);
                        } else if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("1") == 0) {
                            textToSpeech.setPitch(1f);
                            textToSpeech.setSpeechRate(1f);
                        } else if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("2") == 0) {
                            textToSpeech.setPitch(1.4f);
                            textToSpeech.setSpeechRate(1.2f);
                        } else {
                            textToSpeech.setPitch(1f);
                            textToSpeech.setSpeechRate(1f);
                        }

                        if (AppController.getInstance().getPrefManger().getRadioLang().compareTo("uk") == 0) {
                            int result = textToSpeech.setLanguage(Locale.UK);
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                textToSpeech.setLanguage(Locale.getDefault());
                            } else {
                                textToSpeech.setLanguage(Locale.UK);
                            }
                        } else {
                            if (AppController.getInstance().getPrefManger().getRadioLang().compareTo("us") == 0) {
                                int result = textToSpeech.setLanguage(Locale.US);
                                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                    textToSpeech.setLanguage(Locale.getDefault());
                                } else {
                                    textToSpeech.setLanguage(Locale.US);
                                }
                            } else {
                                textToSpeech.setLanguage(Locale.getDefault());
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();
                    }

                }
            });
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Speaks the displayed word, cutting off any earlier utterance.
                    textToSpeech.speak(wordObj.getWord(), TextToSpeech.QUEUE_FLUSH, null);
                }
            });

        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            Rect dialogBounds = new Rect();
            getWindow().getDecorView().getHitRect(dialogBounds);

            // Same outside-tap rule as CustomNewDict: only a touch-down outside the decor bounds
            // dismisses the dialog and clears checked.
            if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY()) && (ev.getAction() == MotionEvent.ACTION_DOWN)) {
                // Tapped outside so we close the dialog
                Log.d("touch", "touch");
                this.dismiss();
                checked = false;

            }

            return super.dispatchTouchEvent(ev);
        }

        @Override
        public void onBackPressed() {
            // Back dismisses the dialog and clears the shared checked flag.
            this.dismiss();
            checked = false;
        }
    }

    // Dialog for the searched word (word, mean, leitner add)
    public class Custom2 extends Dialog {
        public Activity c;
        public Dialog d;
        TextView word, mean;
        ImageView addto, play;
        private TextToSpeech textToSpeech;

        /**
         * Keeps only the activity; the word and meaning come from the activity fields wordsearched
         * and meaning when onCreate runs.
         */
        public Custom2(Activity a) {
            super(a);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_reading);
            word = (TextView) findViewById(R.id.word);
            mean = (TextView) findViewById(R.id.mean);
            addto = (ImageView) findViewById(R.id.addto);
            play = (ImageView) findViewById(R.id.play);
            // Uses the activity's fonts, which the activity's onCreate loaded before any dialog
            // can open.
            mean.setTypeface(fatype);
            word.setTypeface(type);
            mean.setText(meaning);
            word.setText(wordsearched);
            // Replaces the activity's db with a handler built on the dialog's context; later calls
            // from the activity use this one.
            db = new SQLiteHandler(getContext());
            // Without a match, the add and play controls are hidden below, so only the text shows.
            final Word foundWord = db.getWord(wordsearched, false);
            if (foundWord != null) {
                String checked0 = db.getSingleWord(foundWord.getWord().toLowerCase());
                if (checked0 != null && checked0.compareTo(foundWord.getWord().toLowerCase()) == 0) {
                    addto.setImageResource(R.drawable.ic_library_remove_white_24dp);
                    // checked is set true only here, on a confirmed match. Every dismiss path sets
                    // it back to false, so the next opening checks the database again.
                    checked = true;
                    Log.d("single", checked0 + " - ");
                }
                addto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!checked) {
                            Toast.makeText(view.getContext(), "این واژه به جعبه لایتنر اضافه شد", Toast.LENGTH_SHORT).show();
                            addto.setImageResource(R.drawable.ic_library_remove_white_24dp);
                            // Stores the activity's meaning text, not the meaning held by the
                            // found Word.
                            db.addWord(foundWord.getWord(), meaning, "2", "false");
                            checked = true;
                        } else {
                            db.deleteWord(foundWord.getWord());
                            addto.setImageResource(R.drawable.ic_library_add_white_24dp);
                            Toast.makeText(view.getContext(), "این واژه از جعبه لایتنر حذف شد .", Toast.LENGTH_SHORT).show();
                            checked = false;
                        }
                    }
                });
            } else {
                // Play is hidden as well, so the speech engine built below is never used for an
                // unknown word.
                addto.setVisibility(View.GONE);
                play.setVisibility(View.GONE);
            }
            textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {

                    if (status == TextToSpeech.SUCCESS) {
                        if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("0") == 0) {
                            textToSpeech.setPitch(0.7f);
                            textToSpeech.setSpeechRate(0.5f);
                        } else if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("1") == 0) {
                            textToSpeech.setPitch(1f);
                            textToSpeech.setSpeechRate(1f);
                        } else if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("2") == 0) {
                            textToSpeech.setPitch(1.4f);
                            textToSpeech.setSpeechRate(1.2f);
                        } else {
                            textToSpeech.setPitch(1f);
                            textToSpeech.setSpeechRate(1f);
                        }

                        if (AppController.getInstance().getPrefManger().getRadioLang().compareTo("uk") == 0) {
                            int result = textToSpeech.setLanguage(Locale.UK);
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                textToSpeech.setLanguage(Locale.getDefault());
                            } else {
                                textToSpeech.setLanguage(Locale.UK);
                            }
                        } else {
                            if (AppController.getInstance().getPrefManger().getRadioLang().compareTo("us") == 0) {
                                int result = textToSpeech.setLanguage(Locale.US);
                                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                    textToSpeech.setLanguage(Locale.getDefault());
                                } else {
                                    textToSpeech.setLanguage(Locale.US);
                                }
                            } else {
                                textToSpeech.setLanguage(Locale.getDefault());
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();
                    }

                }
            });
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Speaks the searched word, dropping any speech still in progress.
                    textToSpeech.speak(wordsearched, TextToSpeech.QUEUE_FLUSH, null);
                }
            });
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            Rect dialogBounds = new Rect();
            getWindow().getDecorView().getHitRect(dialogBounds);

            // Outside-tap dismissal, as in the other dialogs; it also resets the checked flag that
            // this dialog's toggle uses.
            if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY()) && (ev.getAction() == MotionEvent.ACTION_DOWN)) {
                // Tapped outside so we close the dialog
                Log.d("touch", "touch");
                this.dismiss();
                checked = false;
            }

            return super.dispatchTouchEvent(ev);
        }

        @Override
        public void onBackPressed() {
            // Back dismisses and clears checked, so a reopened dialog starts from the database
            // state.
            this.dismiss();
            checked = false;
        }
    }

    // Help dialog shown until the user confirms it
    public class HelpDialog extends Dialog implements android.view.View.OnClickListener {

        public Activity c;
        public Dialog d;
        Button cancel, submit;


        public HelpDialog(Activity a) {
            super(a);
            this.c = a;

        }

        /**
         * Only the submit button gets a listener; a tap on it confirms the help.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_help);
            d = new Dialog(getContext());
            submit = (Button) findViewById(R.id.submit);
            submit.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Submit stores the preference that onCreate checks, so the dialog is not shown on
            // later visits. Other view ids are ignored.
            switch (v.getId()) {
                case R.id.submit:
                    AppController.getInstance().getPrefManger().setReadingHelp("help"); // First Time Setfor Help
                    dismiss();
                    break;
            }

        }
    }

    // Download mp3 Voice (Reading)
    public class ImageDownloadWithProgressDialog extends AsyncTask<String, String, String> {
        /**
         * Runs on the UI thread before the background work. showDialog leads to onCreateDialog, so
         * progressdialog exists before the first progress update.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(Progress_Dialog_Progress);

        }

        /**
         * The first connection is used only for its Content-Length. The bytes come from a separate
         * openStream request on the same URL.
         */
        @Override
        protected String doInBackground(String... arg0) {
            try {
                url = new URL(arg0[0]);
                urlconnection = url.openConnection();
                urlconnection.connect();
                // getContentLength returns -1 when the server sends no length. The percentage
                // below then turns negative. Any exception ends the loop and is returned as the
                // result, so onPostExecute reports the failure.
                FileSize = urlconnection.getContentLength();
                inputstream = new BufferedInputStream(url.openStream());

                File folder = new File(Environment.getExternalStorageDirectory(), "504word");
                folder.mkdirs(); // If there is no folder it will be created.
                // This local file points to the same path as the activity's file field, which
                // onPostExecute deletes after a failure.
                File file = new File(folder, filename);

                outputstream = new FileOutputStream(file);
                int byteCount = 0;
                // read fills up to 1024 bytes per pass and returns -1 at the end of the stream,
                // which ends the loop.
                while ((byteCount = inputstream.read(dataArray)) != -1) {

                    totalSize += byteCount;
                    // Progress is a whole percentage of the Content-Length header. For example,
                    // 524288 bytes read of 1048576 gives (524288 * 100) / 1048576 = 50. totalSize
                    // is a long, so the multiply by 100 does not overflow int. totalSize is an
                    // activity field; a failed download sets it back to 0 for the next try.
                    publishProgress("" + (int) ((totalSize * 100) / FileSize));
                    outputstream.write(dataArray, 0, byteCount);

                }
                // On success, the streams are closed here; the finally block also closes whichever
                // were opened if an exception stopped the loop.
                outputstream.flush();
                outputstream.close();
                inputstream.close();
            } catch (Exception e) {
                // The exception text becomes the task result, and onPostExecute treats any
                // non-null result as a failure.
                return e.toString();
            } finally {
                try {
                    if (outputstream != null) {
                        outputstream.close();
                    }
                    if (inputstream != null) {
                        inputstream.close();
                    }
                } catch (IOException e) {
                }
            }
            // Null is the success result.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread. The percentage string from publishProgress is parsed back
            // into the bar's value.
            progressdialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String error) {
            // doInBackground returns the error of a failed download, null otherwise.
            dismissDialog(Progress_Dialog_Progress);
            if (error != null) {
                // A partial file must not count as present in onCreate.
                file.delete();
                totalSize = 0;
                Toast.makeText(SingleReading.this, "دانلود فایل انجام نشد.", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(SingleReading.this, "فایل با موفقیت دانلود شد.", Toast.LENGTH_LONG).show();
            // Restarting with the same position runs onCreate again. The file now exists, so the
            // menu shows the play icon, and finish removes the old instance.
            Intent intent = new Intent(SingleReading.this, SingleReading.class);
            intent.putExtra("position", position);
            startActivity(intent);
            finish();
        }
    }

}
