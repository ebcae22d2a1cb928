/*
 * Runs a vocabulary exam for one lesson. It reads book, unit and lesson indexes from the launching
 * intent and loads that lesson's words (title, meaning, image) from the topnotchtest.xml asset.
 * The words are shuffled and shown one per TopnotchExamFragment page in a ViewPager, and only the
 * last page is flagged. Every page gets the same word list and an answer list with one empty
 * string per word. A text-to-speech engine is set from the stored speed and accent preferences,
 * and banner and interstitial ads load according to stored settings.
 */
package hsp.leitner.activity;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import hsp.leitner.R;
import hsp.leitner.adapter.LearnedAdapter;
import hsp.leitner.adapter.LeitnerAdapter;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.model.Word;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SingleTopnotchExam extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView other;
    private AdView mAdView;
    public static TextToSpeech textToSpeech;
    private TextToSpeech speech;
    public static ViewPager mPager;
    /**
     * Static, so its value carries over between instances of this screen; here it is only logged.
     */
    public static int box = 1;
    LinearLayout addAd;
    AdRequest adRequest;
    ListView recyclerView, notView;
    TextView nothing;
    TextView totalText, currentText;
    /**
     * Page content: one Word per lesson entry, in shuffled order once onCreate finishes.
     */
    private List<Word> wordList;
    private ArrayList<Word> notItems;
    private ArrayList<String> answerList;
    /**
     * Meanings of the lesson's words, added at the same index as their Word in wordItems and
     * shuffled with the same seed so index i still matches wordItems.get(i).
     */
    public ArrayList<String> keyList;
    public ArrayList<String> trueList;
    /**
     * Holds one empty string per word, added during parsing.
     */
    public ArrayList<String> userList;
    private LeitnerAdapter leitnerAdapter;
    private LearnedAdapter learnedAdapter;
    private LeitnerAdapter notAdapter;
    private ArrayList<Word> wordItems;

    private PublisherInterstitialAd mPublisherInterstitialAd;

    private ArrayList<Word> wordnotshowItems;
    private AdView mAdViewSmart;
    private SQLiteHandler db;

    ImageView toolbarBack;

    /**
     * Zero-based indexes into the XML asset; they pick which book, unit and lesson are examined.
     */
    public int unit, book, lesson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pages get their words only through their constructors, so saved pages are not
        // restored (they would have none); the pager builds them again from the asset.
        super.onCreate(null);
        setContentView(R.layout.activity_singletopnotch);
        Bundle extras = getIntent().getExtras();
        // getInt returns 0 for a missing key, and with no extras at all the fields keep their
        // default 0, so either case opens the first book, unit and lesson.
        if (extras != null) {
            unit = extras.getInt("unit");
            book = extras.getInt("book");
            lesson = extras.getInt("lesson");
        }
        toolbarBack = (ImageView) findViewById(R.id.toolbar_back);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("آزمون");
        Typeface custom_font = Typeface.createFromAsset(getApplicationContext().getAssets(),
                "fonts/Roboto-Medium.ttf");
        mPager = (ViewPager) findViewById(R.id.pager);
        totalText = (TextView) findViewById(R.id.totalText);
        currentText = (TextView) findViewById(R.id.currentText);
        totalText.setTypeface(custom_font);
        currentText.setTypeface(custom_font);
        Log.d("pagee", box + " - ");
        wordItems = new ArrayList<>();
        notItems = new ArrayList<>();
        answerList = new ArrayList<>();
        keyList = new ArrayList<>();
        trueList = new ArrayList<>();
        userList = new ArrayList<>();
        db = new SQLiteHandler(getApplicationContext());

        // The page at position 0 keeps its alpha; every other page, on either side and however far
        // away, gets full opacity.
        mPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                int pageWidth = view.getWidth();
                if (position < -1) {
                    view.setAlpha(1);
                } else if (position != 0) {
                    view.setAlpha(1);
                }
            }
        });

        // textToSpeech is static, so opening another instance of this activity replaces the engine
        // that earlier fragments use; speech keeps this screen's own engine to shut down.
        textToSpeech = speech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            // Reads the static field rather than speech, so it configures whichever engine the
            // field holds when init completes.
            @Override
            public void onInit(int status) {
                int result;
                if (status == TextToSpeech.SUCCESS) {
                    // Speed setting: "0" gives pitch 0.7 and rate 0.5, "1" gives 1.0 and 1.0, "2"
                    // gives 1.4 and 1.2, and any other value falls back to 1.0 and 1.0.
                    if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("0") == 0) {
                        textToSpeech.setPitch(0.7f);
                        textToSpeech.setSpeechRate(0.5f);
                    } else {
                        if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("1") == 0) {
                            textToSpeech.setPitch(1.0f);
                            textToSpeech.setSpeechRate(1.0f);
                        } else {
                            if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("2") == 0) {
                                textToSpeech.setPitch(1.4f);
                                textToSpeech.setSpeechRate(1.2f);
                            } else {
                                textToSpeech.setPitch(1.0f);
                                textToSpeech.setSpeechRate(1.0f);
                            }
                        }
                    }
                    // For "uk" or "us" the locale is tried first and the device default is used if
                    // its data is missing or unsupported; otherwise the locale is set a second
                    // time. Any other value uses the device default.
                    if (AppController.getInstance().getPrefManger().getRadioLang().compareTo("uk") == 0) {
                        result = textToSpeech.setLanguage(Locale.UK);
                        if (result == TextToSpeech.LANG_MISSING_DATA
                                || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            result = textToSpeech.setLanguage(Locale.getDefault());
                        } else {
                            result = textToSpeech.setLanguage(Locale.UK);
                        }
                    } else {
                        if (AppController.getInstance().getPrefManger().getRadioLang().compareTo("us") == 0) {
                            result = textToSpeech.setLanguage(Locale.US);
                            if (result == TextToSpeech.LANG_MISSING_DATA
                                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                result = textToSpeech.setLanguage(Locale.getDefault());
                            } else {
                                result = textToSpeech.setLanguage(Locale.US);
                            }
                        } else {
                            result = textToSpeech.setLanguage(Locale.getDefault());
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The interstitial is created only when this setting is "1" at creation time; onResume
        // shows it later.
        if (AppController.getInstance().getPrefManger().getShowFullPageMessageAdsense().compareTo("1") == 0) {
            mPublisherInterstitialAd = new PublisherInterstitialAd(SingleTopnotchExam.this);
            mPublisherInterstitialAd.setAdUnitId(AppController.getInstance().getPrefManger().getAdsenseUnitFullPage());
            mPublisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
        }
        addAd = (LinearLayout) findViewById(R.id.addAd);
        mAdView = new AdView(SingleTopnotchExam.this);
        mAdView.setAdUnitId(AppController.getInstance().getPrefManger().getUnitAdCode());
        mAdView.setAdSize(AdSize.BANNER);
        mAdViewSmart = new AdView(SingleTopnotchExam.this);
        mAdViewSmart.setAdUnitId(AppController.getInstance().getPrefManger().getUnitAdCode());
        mAdViewSmart.setAdSize(AdSize.SMART_BANNER);
        if (AppController.getInstance().getPrefManger().getShowOtherAdsense().compareTo("1") == 0) {
            adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // On load the banner is removed before it is added, so a reload cannot add the same
            // view to the container twice. On failure the banner is hidden and the smart banner is
            // tried in its place.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    try {
                        addAd.removeView(mAdView);
                        addAd.addView(mAdView);
                        Log.d("ad", "added");
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d("ad", "failed");
                    try {
                        mAdView.setVisibility(View.GONE);
                        smartAddShow();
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


        AssetManager assetManager = getAssets();
        try (InputStream inputStream = assetManager.open("topnotchtest.xml")) {
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(new InputSource(inputStream));
            document.getDocumentElement().normalize();
            // Picks the book by its position among every book element in the whole document.
            // Unlike units, books are not limited to direct children.
            Node xmlBook = document.getElementsByTagName("book").item(book);
            NodeList bookChildren = xmlBook.getChildNodes();

            ArrayList<Node> unitList = new ArrayList<Node>();
            // Only direct unit children are collected, so unit indexes ignore any nested unit
            // elements and the text nodes between elements.
            for (int temp = 0; temp < bookChildren.getLength(); temp++) {
                Node nNode = bookChildren.item(temp);
                if (nNode.getNodeName().equals("unit")){
                    unitList.add(nNode);
                }
            }

            Element eElement = (Element) unitList.get(unit);
            // Within the chosen unit, lessons are counted among all descendant lesson elements in
            // document order.
            Node nNode = eElement.getElementsByTagName("lesson").item(lesson);
            Log.d("nodeee", nNode.getTextContent() +" --");


            if (nNode instanceof Element) {

                Element eElement2 = (Element) nNode;
                // Assumes the lesson's element children sit between single whitespace text nodes.
                // For example, 3 elements give 7 child nodes, and (7 - 1) / 2 = 3 words.
                int childLenght = (nNode.getChildNodes().getLength() - 1) / 2;

                Log.d("childLenghtt", nNode.getChildNodes().getLength() + " --");
                // The i-th title, mean and image under the lesson together form word i, so each
                // tag must appear at least childLenght times.
                for (int i = 0; i < childLenght; i++) {
                    final Word word = new Word();
                    word.setWord(eElement2.getElementsByTagName("title").item(i).getTextContent());
                    word.setMean(eElement2.getElementsByTagName("mean").item(i).getTextContent());
                    word.setImage(eElement2.getElementsByTagName("image").item(i).getTextContent());
                    wordItems.add(word);
                    keyList.add(eElement2.getElementsByTagName("mean").item(i).getTextContent());
                    userList.add("");
                }
                // Builds pages in asset order here; the pager is built again after the shuffle
                // below with the final order.
                setupViewPager(mPager);
                // Keeps pages alive so a page's state survives swiping away. For example, 10 words
                // keep all 10 pages, and 40 words keep 15 on each side.
                if (wordItems.size() < 16)
                    mPager.setOffscreenPageLimit(wordItems.size());
                else
                    mPager.setOffscreenPageLimit(15);
                totalText.setText(wordItems.size() + "");
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

        // Same seed keeps words and their keys in matching order
        long seed = System.nanoTime();
        // Shuffle's permutation depends on both the Random sequence and the list size. The two
        // lists have the same length, so word i and key i move to the same new index: a 5-item
        // swap order applied to both lists gives the same result.
        Collections.shuffle(wordItems, new Random(seed));
        Collections.shuffle(keyList, new Random(seed));
        // Replaces the adapter so the pages follow the shuffled word order.
        setupViewPager(mPager);
        if (wordItems.size() < 16)
            mPager.setOffscreenPageLimit(wordItems.size());
        else
            mPager.setOffscreenPageLimit(15);
        totalText.setText(wordItems.size() + "");
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Shows the current page number counting from 1, and updates it during every
                // scroll step rather than only when a page is selected.
                currentText.setText((mPager.getCurrentItem() + 1) + "");
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // answerList was handed to the pages before this loop ran. It ends with one empty slot per
        // word, index-aligned with wordItems.
        for (int i = 0; i < wordItems.size(); i++) {
            answerList.add(i, "");
        }
    }

    /**
     * Fallback after the standard banner fails. If the smart banner also fails, the whole ad
     * container is hidden.
     */
    private void smartAddShow() {
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdViewSmart.loadAd(adRequest1);
        mAdViewSmart.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("ad", "added");
                try {
                    // Removing first keeps a repeated onAdLoaded from adding the same view twice.
                    addAd.removeView(mAdViewSmart);
                    addAd.addView(mAdViewSmart);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("ad", "failed");
                try {
                    addAd.setVisibility(View.GONE);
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The launch count is updated on every resume before it is compared with the threshold.
        AppController.getInstance().getPrefManger().setLaunchCountMessage();
        // The threshold is stored as text and parsed on each resume.
        long messageCount = Long.parseLong(AppController.getInstance().getPrefManger().getShowFullPageMessageCounter());

        if (AppController.getInstance().getPrefManger().getShowFullPageMessageAdsense().compareTo("1") == 0) {
            if (AppController.getInstance().getPrefManger().getLaunchCountMessage() >= messageCount) {
                // Also covers the case where the setting was off during onCreate, so the
                // interstitial was never created. A shown ad resets the count to zero, so the
                // threshold has to be reached again before the next one.
                try {
                    if (mPublisherInterstitialAd.isLoaded()) {
                        mPublisherInterstitialAd.show();
                        AppController.getInstance().getPrefManger().setLaunchCountZeroMessage();
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Creates one page per word, passing its index, the shared word list and answerList. Only the
     * page for the final index gets true.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < wordItems.size(); i++) {
            if (i == wordItems.size() - 1) {
                adapter.addFrag(new TopnotchExamFragment(i, wordItems, true, answerList), "ONE");
            } else {
                adapter.addFrag(new TopnotchExamFragment(i, wordItems, false, answerList), "ONE");
            }
        }
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // There is no break and no other case, so control always reaches super afterwards.
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shuts down the engine this instance created, even if the static textToSpeech now points
        // to another instance's engine.
        speech.shutdown();
    }

    /**
     * Serves pages from two parallel lists indexed by position, one for fragments and one for
     * titles. addFrag must be called for every page before setAdapter, since getCount reads the
     * list size.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the FragmentManager has no fragment for
            // the position yet.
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
            // Every page is added with the same title.
            return mFragmentTitleList.get(position);
        }
    }
}
