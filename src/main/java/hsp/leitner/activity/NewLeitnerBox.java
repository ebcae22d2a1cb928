/*
 * Shows the words of one Leitner box as swipeable pages, with one LeitnerFragment for each word
 * whose waiting time has passed. onCreate reads the box number from the "box" intent extra into a
 * static field, sets up the toolbar and a text-to-speech engine tuned from preferences, and then
 * calls getWords. getWords queries SQLiteHandler for that box, splits the words into unlocked and
 * locked lists by their stored time, shows both counts and fills the ViewPager. The sort dialog
 * writes the chosen order to preferences and restarts the activity with the same box. The static
 * box, numOfPage, mPager and textToSpeech fields are public, so other classes can reach the
 * current screen's state; back and home both leave for the Leitner activity.
 */
package hsp.leitner.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hsp.leitner.R;
import hsp.leitner.adapter.LearnedAdapter;
import hsp.leitner.adapter.LeitnerAdapter;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.model.Word;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewLeitnerBox extends AppCompatActivity {
    /**
     * Box number from the "box" extra, 1 to 6. Being static, it keeps the last value when an
     * intent arrives without extras, and it starts at 0; for 0 no query branch in getWords runs
     * and the title falls back to the first box.
     */
    public static int box;
    /**
     * Raw rows returned by the database query for the current box, before the unlock split.
     */
    private List<Word> wordList;
    /**
     * Words whose waiting time has passed, copied with the "show" tag; each becomes one pager
     * page, and its list index is the page index.
     */
    private ArrayList<Word> wordItems;
    private ArrayList<Word> notItems;
    /**
     * One answer string per page of wordItems, set to empty strings at the end of getWords and
     * handed to every LeitnerFragment as the same list object.
     */
    private ArrayList<String> answerList;
    /**
     * Shows the 1-based number of the page in view; updated from the scroll listener set in
     * getWords.
     */
    public static TextView numOfPage;
    TextView nothing;
    TextView lockNum;
    TextView unlockNum;
    private TextView other;
    ImageView toolbarSort;
    private Toolbar toolbar;

    private LeitnerAdapter leitnerAdapter;
    private LearnedAdapter learnedAdapter;
    private LeitnerAdapter notAdapter;
    private SQLiteHandler db;

    /**
     * Words still waiting, tagged "notshow"; only their count is shown, in lockNum.
     */
    private ArrayList<Word> wordnotshowItems;
    ListView recyclerView;
    ListView notView;
    /**
     * Holds the per-word pages; its offscreen page limit is tied to the number of unlocked words.
     */
    public static ViewPager mPager;


    /**
     * This field is static so other classes can speak through it. Each instance shuts down only the
     * engine it made (ownTextToSpeech), since a sort or delete restart makes a new one before the old
     * instance's onDestroy runs.
     */
    public static TextToSpeech textToSpeech;
    private TextToSpeech ownTextToSpeech;

    /**
     * Order matters here: mPager, lockNum, unlockNum and db must all be assigned before getWords
     * runs at the end, because getWords writes to those views and queries db.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The review pages are built below from the database; pages that the system restored
        // would come back through LeitnerFragment's empty constructor with no words, so the saved
        // fragments are not passed on.
        super.onCreate(null);
        setContentView(R.layout.activity_newleitnerbox);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Bundle.getInt returns 0 when the key is absent, so a caller that passes extras but
            // no "box" key sets the box to 0.
            box = extras.getInt("box");
        }


        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        Typeface custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/raleway.ttf");
        Typeface other_font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");

        toolbar.setTitle("");
        int[] titles = {R.string.lt_box1, R.string.lt_box2, R.string.lt_box3, R.string.lt_box4, R.string.lt_box5, R.string.lt_learned};
        // Maps boxes 1 to 6 onto the six title strings by index box - 1, so box 6 shows lt_learned
        // (titles[5]); any other value, such as 0, shows lt_box1 instead of reading outside the
        // array.
        toolbarTitle.setText(box >= 1 && box <= 6 ? titles[box - 1] : R.string.lt_box1);
        toolbarTitle.setTypeface(custom_font);

        toolbarSort = (ImageView) toolbar.findViewById(R.id.toolbar_sort);
        // Each sort choice is applied by restarting this activity; see SortDialog.onClick.
        toolbarSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SortDialog sortDialog = new SortDialog(NewLeitnerBox.this);
                sortDialog.show();
            }
        });

        mPager = (ViewPager) findViewById(R.id.pager);

        numOfPage = (TextView) findViewById(R.id.numofpage);
        lockNum = (TextView) findViewById(R.id.locknum);
        unlockNum = (TextView) findViewById(R.id.unlocknum);

        Log.d("pagee", box + " - ");


        // SqLite database handler
        db = new SQLiteHandler(getApplicationContext());

        // The engine initialises asynchronously; once it reports success, onInit applies pitch and
        // speech rate from the speed preference and a language from the language preference.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // Speed preference "0" gives slow, lower speech (pitch 0.7, rate 0.5) and "2"
                    // gives faster, higher speech (pitch 1.4, rate 1.2); "1" and any other value
                    // use pitch and rate 1.0.
                    if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("0") == 0) {
                        textToSpeech.setPitch(0.7f);
                        textToSpeech.setSpeechRate(0.5f);
                    } else if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("1") == 0) {
                        textToSpeech.setPitch(1.0f);
                        textToSpeech.setSpeechRate(1f);
                    } else if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("2") == 0) {
                        textToSpeech.setPitch(1.4f);
                        textToSpeech.setSpeechRate(1.2f);
                    } else {
                        textToSpeech.setPitch(1.0f);
                        textToSpeech.setSpeechRate(1f);
                    }

                    int result = 0;
                    // setLanguage returns a status code; if the UK or US voice has missing data or
                    // is unsupported, the engine switches to the device's default locale. A
                    // language preference other than "uk" or "us" goes straight to the default
                    // locale.
                    if (AppController.getInstance().getPrefManger().getRadioLang().compareTo("uk") == 0) {
                        result = textToSpeech.setLanguage(Locale.UK);
                        if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                            textToSpeech.setLanguage(Locale.UK);
                        } else {
                            textToSpeech.setLanguage(Locale.getDefault());
                        }
                    } else if (AppController.getInstance().getPrefManger().getRadioLang().compareTo("us") == 0) {
                        result = textToSpeech.setLanguage(Locale.US);
                        if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                            textToSpeech.setLanguage(Locale.US);
                        } else {
                            textToSpeech.setLanguage(Locale.getDefault());
                        }
                    } else {
                        textToSpeech.setLanguage(Locale.getDefault());
                    }

                } else {
                    // On a failed start only a toast is shown; ownTextToSpeech still holds this
                    // engine, so onDestroy still shuts it down.
                    Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Captured right after construction, before a later instance can overwrite the static
        // field.
        ownTextToSpeech = textToSpeech;
        getWords();
    }


    /**
     * Dialog offering four sort orders ("old", "new", "atoz", "ztoa"), kept in the preference that
     * the box 1 query reads; picking one saves it and restarts the activity.
     */
    public class SortDialog extends Dialog implements android.view.View.OnClickListener {

        public Activity c;
        public Dialog d;
        public Button yes, no;
        RadioButton radioNew;
        RadioButton radioOld;
        RadioButton radioAtoZ;
        RadioButton radioZtoA;
        RelativeLayout oldLayout;
        RelativeLayout newLayout;
        RelativeLayout atozLayout;
        RelativeLayout ztoaLayout;

        public SortDialog(Activity a) {
            super(a);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to come before setContentView, since Android rejects window
            // features requested after the content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.sortlietner_dialog);

            oldLayout = (RelativeLayout) findViewById(R.id.oldLayout);
            newLayout = (RelativeLayout) findViewById(R.id.newLayout);
            atozLayout = (RelativeLayout) findViewById(R.id.atozLayout);
            ztoaLayout = (RelativeLayout) findViewById(R.id.ztoaLayout);

            radioNew = (RadioButton) findViewById(R.id.radionew);
            radioOld = (RadioButton) findViewById(R.id.radioold);
            radioAtoZ = (RadioButton) findViewById(R.id.radioAtoZ);
            radioZtoA = (RadioButton) findViewById(R.id.radioZtoA);

            Log.d("radio", AppController.getInstance().getPrefManger().getRadioSelectLeitner() + "-");


            // Checks the radio button that matches the stored order; if the stored value is none
            // of the four, this code checks none of them.
            if (AppController.getInstance().getPrefManger().getRadioSelectLeitner().compareTo("old") == 0) {
                radioNew.setChecked(false);
                radioOld.setChecked(true);
                radioAtoZ.setChecked(false);
                radioZtoA.setChecked(false);
            } else if (AppController.getInstance().getPrefManger().getRadioSelectLeitner().compareTo("new") == 0) {
                radioNew.setChecked(true);
                radioOld.setChecked(false);
                radioAtoZ.setChecked(false);
                radioZtoA.setChecked(false);
            } else if (AppController.getInstance().getPrefManger().getRadioSelectLeitner().compareTo("atoz") == 0) {
                radioNew.setChecked(false);
                radioOld.setChecked(false);
                radioAtoZ.setChecked(true);
                radioZtoA.setChecked(false);
            } else if (AppController.getInstance().getPrefManger().getRadioSelectLeitner().compareTo("ztoa") == 0) {
                radioNew.setChecked(false);
                radioOld.setChecked(false);
                radioAtoZ.setChecked(false);
                radioZtoA.setChecked(true);
            }

            // Both the whole row and its radio button are listened to, so tapping either one
            // selects the same order.
            oldLayout.setOnClickListener(this);
            newLayout.setOnClickListener(this);
            atozLayout.setOnClickListener(this);
            ztoaLayout.setOnClickListener(this);

            radioOld.setOnClickListener(this);
            radioNew.setOnClickListener(this);
            radioAtoZ.setOnClickListener(this);
            radioZtoA.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // Row and radio ids share a case, so both give the same preference value; an unmatched
            // id saves nothing but still dismisses and restarts below.
            switch (v.getId()) {
                case R.id.oldLayout:
                case R.id.radioold:
                    AppController.getInstance().getPrefManger().setRadioSelectLeitner("old");
                    break;
                case R.id.newLayout:
                case R.id.radionew:
                    AppController.getInstance().getPrefManger().setRadioSelectLeitner("new");
                    break;
                case R.id.atozLayout:
                case R.id.radioAtoZ:
                    AppController.getInstance().getPrefManger().setRadioSelectLeitner("atoz");
                    break;
                case R.id.ztoaLayout:
                case R.id.radioZtoA:
                    AppController.getInstance().getPrefManger().setRadioSelectLeitner("ztoa");
                    break;
                default:
                    break;
            }
            // Dismissed before the restart, so the dialog is not left attached to the activity
            // that finish() closes.
            dismiss();

            // Starts a fresh instance for the same box so getWords runs again with the new order,
            // and finishes this one so only one box screen stays on the back stack.
            Intent i = new Intent(NewLeitnerBox.this, NewLeitnerBox.class);
            i.putExtra("box", box);
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onDestroy() {

        // Only the engine this instance created is released; stop halts any speech in progress
        // before shutdown frees the engine.
        if (ownTextToSpeech != null) {
            ownTextToSpeech.stop();
            ownTextToSpeech.shutdown();
        }
        super.onDestroy();
    }


    /**
     * Fills the unlocked and locked lists for the current box, shows their counts, builds one page
     * per unlocked word and prepares the answer list; called once, from onCreate.
     */
    private void getWords() {

        wordItems = new ArrayList<>();
        wordItems.clear();
        wordList = new ArrayList<>();
        wordItems.clear();

        wordnotshowItems = new ArrayList<>();
        wordnotshowItems.clear();
        notItems = new ArrayList<Word>();
        notItems.clear();
        answerList = new ArrayList<String>();
        answerList.clear();


        // The pager first gets an empty adapter; setupViewPager replaces it once wordItems has
        // been filled.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        mPager.setAdapter(viewPagerAdapter);


        // each box unlocks its words after a longer waiting time (1, 2, 4, 8, 16 days)
        if (box == 1) {

            Log.d("box1pref", AppController.getInstance().getPrefManger().getRadioSelectLeitner());

            // Only the box 1 query takes the stored sort preference; boxes 2 to 5 call queries
            // without it.
            wordList = db.getWordDetailsStep1WithFilter(AppController.getInstance().getPrefManger().getRadioSelectLeitner());
            for (Word w : wordList) {
                // SimpleDateFormat uses the default locale, and the stored time text must match
                // this pattern; a time that fails to parse lands in the catch below.
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dt = new Date();
                Log.d("wordlist", wordList.size() + " s");
                try {
                    // A word unlocks once its stored time is more than one day
                    // (DateUtils.DAY_IN_MILLIS, 86,400,000 ms) in the past. A word stamped exactly
                    // one day ago, or later, stays locked.
                    if ((dt.getTime() - DateUtils.DAY_IN_MILLIS) - format1.parse(w.getTime()).getTime() > 0) {
                        wordItems.add(new Word(w.getId(), w.getWord(), w.getMean(), w.getStep(), w.isClicked(), w.getTime(), "show"));
                    } else {
                        wordnotshowItems.add(new Word(w.getId(), w.getWord(), w.getMean(), w.getStep(), w.isClicked(), w.getTime(), "notshow"));
                    }
                } catch (ParseException e) {
                    // A word whose time cannot be parsed is added to neither list, so it is
                    // missing from the pages and from both counts.
                    e.printStackTrace();
                }
            }

        } else if (box == 2) {
            wordList = db.getWordDetailsStep2();
            for (Word w : wordList) {
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dt = new Date();
                Log.d("wordlist", wordList.size() + " s");
                try {
                    // 172,800,000 ms is two days (2 × 86,400,000). A word stored 50 hours ago
                    // gives now - 48 h - (now - 50 h) = 2 h > 0 and is shown; one stored 47 hours
                    // ago gives -1 h and stays locked.
                    if ((dt.getTime() - 172800000L) - format1.parse(w.getTime()).getTime() > 0) {
                        wordItems.add(new Word(w.getId(), w.getWord(), w.getMean(), w.getStep(), w.isClicked(), w.getTime(), "show"));
                    } else {
                        wordnotshowItems.add(new Word(w.getId(), w.getWord(), w.getMean(), w.getStep(), w.isClicked(), w.getTime(), "notshow"));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else if (box == 3) {
            wordList = db.getWordDetailsStep3();
            for (Word w : wordList) {
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dt = new Date();
                Log.d("wordlist", wordList.size() + " s");
                try {
                    // 345,600,000 ms is four days; the same strict greater-than test applies as in
                    // the other boxes.
                    if ((dt.getTime() - 345600000L) - format1.parse(w.getTime()).getTime() > 0) {
                        wordItems.add(new Word(w.getId(), w.getWord(), w.getMean(), w.getStep(), w.isClicked(), w.getTime(), "show"));
                    } else {
                        wordnotshowItems.add(new Word(w.getId(), w.getWord(), w.getMean(), w.getStep(), w.isClicked(), w.getTime(), "notshow"));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else if (box == 4) {
            wordList = db.getWordDetailsStep4();
            for (Word w : wordList) {
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dt = new Date();
                Log.d("wordlist", wordList.size() + " s");
                try {
                    // 691,200,000 ms is eight days.
                    if ((dt.getTime() - 691200000L) - format1.parse(w.getTime()).getTime() > 0) {
                        wordItems.add(new Word(w.getId(), w.getWord(), w.getMean(), w.getStep(), w.isClicked(), w.getTime(), "show"));
                    } else {
                        wordnotshowItems.add(new Word(w.getId(), w.getWord(), w.getMean(), w.getStep(), w.isClicked(), w.getTime(), "notshow"));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else if (box == 5) {
            wordList = db.getWordDetailsStep5();
            for (Word w : wordList) {
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dt = new Date();
                Log.d("wordlist", wordList.size() + " s");
                try {
                    // 1,382,400,000 ms is sixteen days, the longest wait of the five timed boxes.
                    if ((dt.getTime() - 1382400000L) - format1.parse(w.getTime()).getTime() > 0) {
                        wordItems.add(new Word(w.getId(), w.getWord(), w.getMean(), w.getStep(), w.isClicked(), w.getTime(), "show"));
                    } else {
                        wordnotshowItems.add(new Word(w.getId(), w.getWord(), w.getMean(), w.getStep(), w.isClicked(), w.getTime(), "notshow"));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else if (box == 6) {
            wordList = db.getWordsLearned();
        }


        // The "" + prefix turns each count into a String, since TextView.setText(int) would treat
        // the number as a string resource id.
        lockNum.setText("" + wordnotshowItems.size());
        unlockNum.setText("" + wordItems.size());

        // Pages are built only from wordItems, so locked words get no page.
        setupViewPager(mPager);

        // Keeps up to 15 pages on each side of the current one alive. With 10 unlocked words the
        // limit is 10, so every page stays loaded; with 40 it is capped at 15. An empty box passes
        // 0, which ViewPager raises to its minimum of 1.
        if (wordItems.size() < 16) {
            mPager.setOffscreenPageLimit(wordItems.size());
        } else {
            mPager.setOffscreenPageLimit(15);

        }

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // getCurrentItem is 0-based, so the first page shows "1"; the counter is refreshed
                // on every scroll callback, while onPageSelected is left empty.
                numOfPage.setText("" + (mPager.getCurrentItem() + 1));
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // setupViewPager passed this list object to the fragments before it was filled; the loop
        // adds one empty answer per unlocked word, so index i lines up with page i.
        for (int i = 0; i < wordItems.size(); i++) {
            answerList.add(i, "");
        }

    }


    /**
     * Pager adapter over a prebuilt list of fragments; all pages must be added with addFrag before
     * the adapter is set on a pager, since getCount reads the list size.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        /**
         * Titles kept in step with mFragmentList, one per page at the same index.
         */
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the fragment for a position is not
            // already in the fragment manager, so the stored instance is used the first time its
            // page is created.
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

        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Builds one LeitnerFragment per unlocked word, each given its index, the shared word list and
     * the shared answer list; only the last gets true as its third argument. With 3 words, pages 0
     * and 1 get false and page 2 gets true.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < wordItems.size(); i++) {
            if (i == (wordItems.size() - 1)) {
                adapter.addFrag(new LeitnerFragment(i, wordItems, true, answerList), "ONE");
            } else {
                adapter.addFrag(new LeitnerFragment(i, wordItems, false, answerList), "ONE");
            }
        }
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // handle arrow click here
        if (menuItem.getItemId() == android.R.id.home) {

            // Home goes back by starting the Leitner activity and finishing this one; the item is
            // still passed on to super afterward.
            Intent i = new Intent(NewLeitnerBox.this, Leitner.class);
            startActivity(i);
            finish();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Back also opens Leitner and finishes this screen; super.onBackPressed is not called, so the
     * default back handling does not run.
     */
    public void onBackPressed() {
        Intent i = new Intent(NewLeitnerBox.this, Leitner.class);
        startActivity(i);
        finish();
    }


}
