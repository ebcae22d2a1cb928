/*
 * Shows one vocabulary lesson as a swipeable pager with one WordsFragment and one custom tab per
 * word. onCreate reads the lesson index and start page from the intent, fills the static English
 * and paired word lists from two XML assets, and loads the lesson's two sound assets into static
 * byte arrays. Only then does it build the pager and tabs, which are sized from those lists. The
 * activity stops WordsFragment's static media player on any page movement and releases it on
 * destroy. The options menu can bulk-add the lesson's words to the database, recording each
 * lesson's state in preferences, and a banner ad appears only when the preferences allow it.
 */
package hsp.leitner.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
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
import hsp.leitner.adapter.VocabLessonAdapter;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.SQLiteHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SingleVocab extends AppCompatActivity
        implements OnShowcaseEventListener {
    /**
     * Static so other classes can reach the pager; the ad callbacks also change its bottom margin.
     */
    public static ViewPager mPager;
    /**
     * Loop counter for setupTabIcons, kept as a static field; after setup it equals
     * wordList.size().
     */
    public static int tabIndex;
    /**
     * Whole contents of "Sound/indx<n>" and "Sound/<n>" for the current lesson, filled by
     * initSound. If opening either asset fails, both arrays keep whatever an earlier lesson left
     * in them, because they are only reassigned after both opens succeed.
     */
    public static byte[] indxSoundArray;
    public static byte[] dataSoundArray;
    /**
     * Created in onCreateDialog for WordsFragment.Progress_Dialog_Progress and kept static so
     * other classes can reach it.
     */
    public static ProgressDialog progressdialog;
    /**
     * position is the zero-based lesson index: it picks the tozih element in both XML assets and
     * the slot in the getAddLeitner list. page is the pager item shown first. With no extras, both
     * keep their previous static values.
     */
    public static int position, page;
    AdRequest adRequest;
    Typeface type;
    Toolbar toolbar;
    CardView conversation;
    public static int screenWidth, screenHeight;
    /**
     * Parallel lists: entry i of wordfaList belongs to entry i of wordList, and AddAllDialog
     * stores them together as a pair.
     */
    public static ArrayList<String> wordfaList;
    public static ArrayList<String> wordList;
    private RecyclerView recyclerView;
    private VocabLessonAdapter lessonAdapter;
    private SQLiteHandler db;
    private AdView mAdView;
    private TabLayout tabLayout;
    private String fatitleTxt;
    public String words;
    private LinearLayout addAd;
    /**
     * Set in onCreateOptionsMenu when this lesson's preference slot is "done"; it decides between
     * the bulk-add dialog and a toast.
     */
    private boolean isAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlevocab);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            position = bundle.getInt("position");
            page = bundle.getInt("page");
        }

        // The lists are static, so they are replaced here; otherwise a new instance would append
        // this lesson's words to the previous lesson's.
        wordList = new ArrayList<String>();
        wordfaList = new ArrayList<String>();

        db = new SQLiteHandler(getApplicationContext());

        // Must run before setupViewPager and setupTabIcons, which create one page and one tab per
        // wordList entry.
        getWords();
        getFaWords();

        final Context context = getApplicationContext();
        type = Typeface.createFromAsset(context.getAssets(), "fonts/raleway.ttf");
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        final TextView titletv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar.setTitle("");

        // Sound assets are numbered from 1, so lesson position 0 reads "Sound/1" and
        // "Sound/indx1".
        initSound(position + 1);

        // For example, position 2 gives the title "LESSON 3 ".
        titletv.setText("LESSON " + (position + 1) + " ");
        titletv.setTypeface(type);

        MobileAds.initialize(this, AppController.getInstance().getPrefManger().getMainAdCode());
        // Runtime permission requests only exist on API 23 and above, so older devices skip this
        // call.
        if (Build.VERSION.SDK_INT > 22) {
            requestPermissions(new String[]
                    {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }

        mPager = (ViewPager) findViewById(R.id.pager);
        Log.d("pagee", page + " - ");
        setupViewPager(mPager);
        mPager.setOffscreenPageLimit(1);
        // Called after setupViewPager has set the adapter; without an adapter the pager has no
        // item to select.
        mPager.setCurrentItem(page);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per page. setupTabIcons then replaces each tab's
        // view, so it must come after this call.
        tabLayout.setupWithViewPager(mPager);
        setupTabIcons();

        // The help dialog keeps appearing until the preference holds "wordhelp". That value is
        // written by the dialog's submit button or when a showcase view is shown.
        if (AppController.getInstance().getPrefManger().getWordHelp().compareTo("wordhelp") != 0)
            new HelpDialog(this).show();

        addAd = (LinearLayout) findViewById(R.id.addAd);

        // The banner is loaded only when shopCenterId is "2" and getShowOtherAdsense is "1";
        // otherwise the container is hidden. Any exception thrown while setting up the ad is
        // swallowed, so the lesson still opens.
        try {
            mAdView = new AdView(this);

            mAdView.setAdUnitId(AppController.getInstance().getPrefManger().getUnitAdCode());
            mAdView.setAdSize(AdSize.BANNER);

            Location myLoc = new Location("");
            myLoc.setLatitude(32.4279);
            myLoc.setLongitude(53.688);

            if (AppController.shopCenterId.compareTo("2") == 0) {
                if (AppController.getInstance().getPrefManger().getShowOtherAdsense().compareTo("1") == 0) {
                    adRequest = new AdRequest.Builder().setLocation(myLoc).build();

                    mAdView.loadAd(adRequest);

                    mAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            try {
                                // onAdLoaded can fire again when the ad refreshes. Removing the
                                // view first means addView never receives a child that already has
                                // a parent, which would throw IllegalStateException.
                                addAd.removeView(mAdView);

                                addAd.addView(mAdView);
                                // The cast requires the pager to be a direct child of a
                                // CoordinatorLayout. A 130-pixel bottom margin is set while the
                                // banner is shown.
                                CoordinatorLayout.LayoutParams params =
                                        (CoordinatorLayout.LayoutParams) mPager.getLayoutParams();
                                params.setMargins(0, 0, 0, 130);
                                mPager.setLayoutParams(params);
                                mPager.requestLayout();
                                Log.d("ad", "added");
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int error) {
                            Log.d("ad", "failed");
                            try {
                                // On failure the banner is hidden and the pager's bottom margin
                                // goes back to 0, so no empty strip is left.
                                mAdView.setVisibility(View.GONE);
                                CoordinatorLayout.LayoutParams params =
                                        (CoordinatorLayout.LayoutParams) mPager.getLayoutParams();
                                params.setMargins(0, 0, 0, 0);
                                mPager.setLayoutParams(params);
                                mPager.requestLayout();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onAdOpened() {
                            Log.d("ad", "opend");
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdClosed() {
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

        // All three callbacks do the same thing. As soon as the user starts swiping, they stop
        // WordsFragment's shared player if it is playing and set WordsFragment.changing when
        // WordsFragment.file exists. Exceptions are ignored so swiping never crashes.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                try {
                    if (WordsFragment.mp != null && WordsFragment.mp.isPlaying()) {
                        WordsFragment.mp.stop();
                        if (WordsFragment.file.exists())
                            WordsFragment.changing = true;
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onPageSelected(int i) {
                try {
                    if (WordsFragment.mp != null && WordsFragment.mp.isPlaying()) {
                        WordsFragment.mp.stop();
                        if (WordsFragment.file.exists())
                            WordsFragment.changing = true;
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                try {
                    if (WordsFragment.mp != null && WordsFragment.mp.isPlaying()) {
                        WordsFragment.mp.stop();
                        if (WordsFragment.file.exists())
                            WordsFragment.changing = true;
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * One-time help dialog. Only the submit button gets a listener, and pressing it saves
     * "wordhelp" so onCreate stops showing the dialog.
     */
    public class HelpDialog extends Dialog implements
            View.OnClickListener {

        public Activity activity;
        public Dialog dialog;
        Button submit, cancel;

        public HelpDialog(Activity a) {
            super(a);
            this.activity = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // requestWindowFeature must come before setContentView; called afterwards, Android
            // throws AndroidRuntimeException.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_help);
            dialog = new Dialog(getContext());
            submit = (Button) (findViewById(R.id.submit));
            submit.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submit:
                    AppController.getInstance().getPrefManger().setWordHelp("wordhelp");
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the legacy showDialog id used by WordsFragment. It builds a horizontal,
     * non-cancelable progress dialog and shows it before returning it. Any other id gets null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case WordsFragment.Progress_Dialog_Progress:
                progressdialog = new ProgressDialog(this);
                progressdialog.setMessage("در حال دریافت فایل ...");
                progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressdialog.setCancelable(false);
                progressdialog.show();
                return progressdialog;
            default:
                return null;
        }
    }

    /**
     * Opens both sound assets for lesson number arg and sizes each array from available() before
     * one read() call per stream. IO, null and index errors are printed and then swallowed.
     */
    public void initSound(int arg) {
        AssetManager sound = this.getAssets();
        InputStream data = null;
        InputStream indx = null;

        try {
            data = sound.open("Sound/" + arg);
            indx = sound.open("Sound/indx" + arg);
            indxSoundArray = new byte[indx.available()];
            dataSoundArray = new byte[data.available()];

            indx.read(indxSoundArray);
            data.read(dataSoundArray);

            indx.close();
            data.close();

        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (NullPointerException e3) {
            e3.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e4) {
            e4.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_note_all, menu);

        MenuItem item = menu.findItem(R.id.addall);

        // getAddLeitner holds one entry per lesson, indexed by position. "done" switches the icon
        // to the checked one and sets isAdded.
        if (AppController.getInstance().getPrefManger().getAddLeitner().get(position).compareTo("done") == 0) {
            item.setIcon(R.drawable.ic_playlist_add_check_white_36dp);
            isAdded = true;
        }

        return true;
    }

    /**
     * Reuses the dialog_help layout: it retitles the dialog, shows the hidden "no" button and
     * labels submit as the confirm action.
     */
    public class AddAllDialog extends Dialog implements
            android.view.View.OnClickListener {

        public Activity activity;
        public Dialog dialog;
        Button submit, cancel;
        TextView title, content;

        public AddAllDialog(Activity a) {
            super(a);
            this.activity = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_help);
            dialog = new Dialog(getContext());
            submit = (Button) (findViewById(R.id.submit));
            cancel = (Button) (findViewById(R.id.no));
            submit.setText("بله");
            cancel.setVisibility(View.VISIBLE);
            title = (TextView) (findViewById(R.id.text));
            content = (TextView) (findViewById(R.id.textView));
            title.setText("اضافه کردن دسته ای به لایتنر");
            content.setText("آیا می خواهید همه لغات این درس به جعبه لایتنر اضافه شوند ؟");
            submit.setOnClickListener(this);
            cancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submit:
                    // Each word is stored lowercased with the entry at the same index of
                    // wordfaList; both loaders add 12 entries each. The arguments "2" and "false"
                    // are passed unchanged for every word.
                    for (int i = 0; i < wordList.size(); i++) {
                        db.addWord(wordList.get(i).toLowerCase(),
                                wordfaList.get(i), "2", "false");
                    }
                    // Marks this lesson's preference slot as "done" and stores the list, so the
                    // next onCreateOptionsMenu sets isAdded.
                    List<String> list1 = AppController.getInstance().getPrefManger().getAddLeitner();
                    list1.set(position, "done");
                    AppController.getInstance().getPrefManger().storeAddLeitner(list1);
                    Toast.makeText(SingleVocab.this, "همه لغات با موفقیت به جعبه لایتنر اضافه شدند.", Toast.LENGTH_LONG).show();
                    // Restart the activity so the menu shows the lesson as added
                    this.dismiss();
                    // getIntent() still carries the original extras, so the relaunched activity
                    // reopens the same lesson and start page.
                    finish();
                    startActivity(getIntent());
                    break;
                case R.id.no:
                    this.dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The checks are independent ifs, and every path falls through to super. Home finishes the
     * activity, addnote opens Folders, and addall shows either the confirm dialog or a toast
     * depending on isAdded.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        if (id == R.id.addnote) {
            startActivity(new Intent(getApplicationContext(), Folders.class));
        }

        if (id == R.id.addall) {
            if (isAdded == false)
                new AddAllDialog(this).show();
            else
                Toast.makeText(this, "همه لغات این درس به جعبه لایتنر اضافه شده اند.", Toast.LENGTH_LONG).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is static and shared with WordsFragment, so it is released here when the
        // activity goes away. The reference is cleared too, so a later lesson never uses the
        // released player.
        if (WordsFragment.mp != null)
            WordsFragment.mp.release();
        WordsFragment.mp = null;
    }

    /**
     * getTabAt(tabIndex) is valid for each index because setupWithViewPager made one tab per page,
     * and setupViewPager made one page per word. Each tab shows its word in the loaded typeface.
     */
    private void setupTabIcons() {
        for (tabIndex = 0; tabIndex < wordList.size(); tabIndex++) {
            TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tabOne.setText(wordList.get(tabIndex));
            tabOne.setTypeface(type);
            tabLayout.getTabAt(tabIndex).setCustomView(tabOne);
        }
    }

    /**
     * Page i gets new WordsFragment(i), so page indexes match wordList indexes. Every title is
     * "ONE", but setupTabIcons hides the titles behind custom views.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < wordList.size(); i++)
            adapter.addFrag(new WordsFragment(i), "ONE");

        viewPager.setAdapter(adapter);
    }

    /**
     * Holds prebuilt fragments in insertion order. getItem returns the stored instance rather than
     * creating a new one, and FragmentPagerAdapter calls getItem only when the fragment manager
     * does not already hold that page's fragment.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Parses description.xml, takes the tozih element at index position, and reads its first 12
     * title elements in document order.
     */
    private void getWords() {
        AssetManager xmlManager = this.getAssets();
        try (InputStream is = xmlManager.open("description.xml")) {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(is));
            doc.getDocumentElement().normalize();

            NodeList nl = doc.getElementsByTagName("tozih");
            Element row = (Element) nl.item(position);

            for (int i = 0; i < 12; i++) {
                NodeList item_xml = row.getElementsByTagName("title");
                Node curr_record = item_xml.item(i);

                // Keep only the second space-separated token of the title
                words = curr_record.getTextContent();
                // For example, "3 abandon (v)" becomes "abandon (v)" here, then "abandon", then
                // "ABANDON". A title with fewer than two spaces makes indexOf return -1, and
                // substring throws StringIndexOutOfBoundsException, which none of these catch
                // clauses cover.
                words = words.substring(words.indexOf(" ") + 1);
                words = words.substring(0, words.indexOf(" "));
                words = words.toUpperCase();
                wordList.add(words);
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same tozih index and the same 12 title positions from farsiwords.xml, so entry i
     * lines up with entry i from getWords. Text is kept as is, with no splitting or case change.
     */
    private void getFaWords() {
        AssetManager wordsXml = this.getAssets();

        try (InputStream is = wordsXml.open("farsiwords.xml")) {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(is));
            doc.getDocumentElement().normalize();
            NodeList nl = doc.getElementsByTagName("tozih");
            Element row = (Element) nl.item(position);

            for (int i = 0; i < 12; i++) {
                NodeList item_xml = row.getElementsByTagName("title");
                Node curr_record = item_xml.item(i);
                fatitleTxt = curr_record.getTextContent();
                wordfaList.add(fatitleTxt);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Of the OnShowcaseEventListener callbacks, only onShowcaseViewShow does anything; the rest
     * are empty.
     */
    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {
    }


    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
    }

    /**
     * Marks the help as seen with the same value HelpDialog's submit button writes, so either path
     * stops the help dialog in onCreate.
     */
    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {
        AppController.getInstance().getPrefManger().setWordHelp("wordhelp");
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
    }
}
