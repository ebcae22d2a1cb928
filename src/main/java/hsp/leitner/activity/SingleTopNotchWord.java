/*
 * Shows one lesson of vocabulary from a bundled XML asset as a swipeable pager with one page per
 * word, plus banner and full-screen ads and a text-to-speech engine. onCreate reads book, unit and
 * lesson indexes from the intent extras and walks topnotchtest.xml down to that lesson. It builds
 * Word objects into wordItems and gives each TopnotchVocabFragment the whole list, its own index
 * and the shared answerList through ViewPagerAdapter. The speech engine and pager are published in
 * static fields for other classes. onResume decides whether the loaded interstitial is shown, and
 * onDestroy shuts down the speech engine.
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
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SingleTopNotchWord extends AppCompatActivity {
    private Toolbar toolbar;

    public static TextToSpeech textToSpeech;
    private TextToSpeech speech;

    ImageView toolbarBack;
    /**
     * Static, so other classes can move the pager; each onCreate replaces it with this screen's
     * pager.
     */
    public static ViewPager mPager;
    private List<Word> wordList;
    ListView recyclerView, notView;
    /**
     * Words of the selected lesson in asset order; a word's position here is its page index.
     */
    private ArrayList<Word> wordItems;
    private ArrayList<Word> wordnotshowItems;
    private ArrayList<Word> notItems;
    /**
     * Holds one empty string per word, but only after the loop at the end of onCreate, which runs
     * after the pages were created with this list.
     */
    private ArrayList<String> answerList;

    private LearnedAdapter learnedAdapter;
    private LeitnerAdapter leitnerAdapter, notAdapter;
    TextView totalText, currentText;
    TextView nothing;
    private SQLiteHandler db;
    private AdView mAdViewSmart;
    LinearLayout addAd;
    private PublisherInterstitialAd mPublisherInterstitialAd;
    private AdView mAdView;
    AdRequest adRequest;

    public int unit;
    public int book;
    public int lesson;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Pages get their words only through their constructors, so saved pages are not
        // restored (they would have none); the pager builds them again from the asset.
        super.onCreate(null);
        setContentView(R.layout.activity_singletopnotch);
        Bundle extras = getIntent().getExtras();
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
        toolbar_title.setText("یادگیری لغت");
        // Loaded once and applied to both the total and current counters.
        final Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Roboto-Medium.ttf");

        mPager = (ViewPager) findViewById(R.id.pager);
        totalText = (TextView) findViewById(R.id.totalText);
        currentText = (TextView) findViewById(R.id.currentText);


        totalText.setTypeface(typeface);
        currentText.setTypeface(typeface);

        wordItems = new ArrayList<>();
        wordnotshowItems = new ArrayList<>();
        notItems = new ArrayList<>();
        answerList = new ArrayList<>();

        db = new SQLiteHandler(getApplicationContext());


        // The interstitial is created and loaded only when this setting is exactly "1"; otherwise
        // the field stays null.
        if (AppController.getInstance().getPrefManger().getShowFullPageMessageAdsense().compareTo("1") == 0) {
            mPublisherInterstitialAd = new PublisherInterstitialAd(this);
            mPublisherInterstitialAd.setAdUnitId(AppController.getInstance().getPrefManger().getAdsenseUnitFullPage());
            mPublisherInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
        }


        addAd = (LinearLayout) findViewById(R.id.addAd);
        // The banner and smart banner share one ad unit code; the smart banner is loaded only
        // after the banner fails.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(AppController.getInstance().getPrefManger().getUnitAdCode());
        mAdView.setAdSize(AdSize.BANNER);

        mAdViewSmart = new AdView(this);
        mAdViewSmart.setAdUnitId(AppController.getInstance().getPrefManger().getUnitAdCode());
        mAdViewSmart.setAdSize(AdSize.SMART_BANNER);

        // With the setting not "1", neither view is loaded and the container is hidden.
        if (AppController.getInstance().getPrefManger().getShowOtherAdsense().compareTo("1") == 0) {
            adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    try {
                        // Removing before adding keeps a repeated onAdLoaded from adding the same
                        // view twice, which addView would reject because the view already has a
                        // parent.
                        addAd.removeView(mAdView);
                        addAd.addView(mAdView);
                        Log.d("ad", "added");
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    Log.d("ad", "failed");
                    try {
                        // On failure the banner is hidden and the smart banner is tried in its
                        // place.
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
                public void onAdClosed() {
                }

                @Override
                public void onAdLeftApplication() {
                }
            });
        } else addAd.setVisibility(View.GONE);

        // The speech engine initializes asynchronously. Pitch, rate and language are applied only
        // after onInit reports SUCCESS. The engine is stored in a static field so other classes
        // can reach it, and in speech so that this screen shuts its own engine down.
        textToSpeech = speech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                if (i == TextToSpeech.SUCCESS) {
                    // Speed setting "0" gives pitch 0.7 and rate 0.5, "1" gives 1.0 and 1.0, and
                    // "2" gives 1.4 and 1.2; any other value falls back to 1.0 and 1.0.
                    if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("0") == 0) {
                        textToSpeech.setPitch((float) 0.7);
                        textToSpeech.setSpeechRate((float) 0.5);
                    } else if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("1") == 0) {
                        textToSpeech.setPitch((float) 1.0);
                        textToSpeech.setSpeechRate((float) 1.0);
                    } else if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("2") == 0) {
                        textToSpeech.setPitch((float) 1.4);
                        textToSpeech.setSpeechRate((float) 1.2);
                    } else {
                        textToSpeech.setPitch((float) 1.0);
                        textToSpeech.setSpeechRate((float) 1.0);
                    }
                    // For "uk" or "us", the device default locale is used when the engine reports
                    // missing data or no support; any other setting uses the default directly.
                    if (AppController.getInstance().getPrefManger().getRadioLang().compareTo("uk") == 0) {
                        int result = textToSpeech.setLanguage(Locale.UK);
                        if (result == TextToSpeech.LANG_MISSING_DATA
                                || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            textToSpeech.setLanguage(Locale.getDefault());
                        } else textToSpeech.setLanguage(Locale.UK);
                    } else if (AppController.getInstance().getPrefManger().getRadioLang().compareTo("us") == 0) {
                        int result = textToSpeech.setLanguage(Locale.US);
                        if (result == TextToSpeech.LANG_MISSING_DATA
                                || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            textToSpeech.setLanguage(Locale.getDefault());
                        } else textToSpeech.setLanguage(Locale.US);
                    } else textToSpeech.setLanguage(Locale.getDefault());
                } else {
                    // When initialization fails, pitch, rate and language are never applied.
                    Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();
                }
            }
        });
        AssetManager assetManager = getAssets();
        // The stream is closed by try-with-resources; parse errors are only printed, which leaves
        // wordItems empty, the pager without an adapter and the total counter unset.
        try (InputStream inputStream = assetManager.open("topnotchtest.xml")) {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.parse(new InputSource(inputStream));
            doc.getDocumentElement().normalize();

            NodeList bookList = doc.getElementsByTagName("book");
            // book, unit and lesson are zero-based indexes taken from the intent extras, and they
            // default to 0 when no extras are given. An index past the end makes bookNode or
            // lessonNode null, and a later call on it throws.
            Node bookNode = bookList.item(book);
            NodeList bookChilds = bookNode.getChildNodes();

            // Only direct children named unit count, so whitespace text nodes between them do not
            // shift the unit index.
            ArrayList<Node> unitsList = new ArrayList<Node>();
            for (int j = 0; j < bookChilds.getLength(); j++) {
                Node child = bookChilds.item(j);
                if (child.getNodeName().equals("unit")) {
                    unitsList.add(child);
                }
            }
            Element element = (Element) unitsList.get(unit);

            // Searches all descendants of the unit, so lessons are numbered in document order.
            NodeList lessonList = element.getElementsByTagName("lesson");
            Node lessonNode = lessonList.item(lesson);

            Log.d("nodeee", lessonNode.getTextContent() + " --");

            if (lessonNode instanceof Element) {
                Element lessonElement = (Element) lessonNode;

                // Word count comes from the child node count, assuming whitespace text nodes
                // around each word element: three word elements give seven children, and (7 - 1) /
                // 2 = 3.
                int childLenght = lessonElement.getChildNodes().getLength() - 1;

                Log.d("childLenghtt", lessonNode.getChildNodes().getLength() + " --");

                // The m-th title, mean and image elements anywhere in the lesson are paired into
                // one Word, so the three tags must appear in matching order and number.
                for (int m = 0; m < childLenght / 2; m++) {
                    Word word = new Word();
                    word.setWord(lessonElement.getElementsByTagName("title").item(m).getTextContent());
                    word.setMean(lessonElement.getElementsByTagName("mean").item(m).getTextContent());
                    word.setImage(lessonElement.getElementsByTagName("image").item(m).getTextContent());
                    wordItems.add(word);
                }
                // The pager is built only when the lesson node is an element and parsing
                // succeeded.
                setupViewPager(mPager);
                // Keeps that many pages on each side of the current one alive: 10 words give a
                // limit of 10, and 40 words give 15.
                if (wordItems.size() < 16)
                    mPager.setOffscreenPageLimit(wordItems.size());
                else mPager.setOffscreenPageLimit(15);
                totalText.setText(wordItems.size() + "");

            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Shows the current page as one-based on every scroll callback, so the first page
                // shows 1.
                currentText.setText((mPager.getCurrentItem() + 1) + "");
            }
        });

        // One empty answer per word index, so answerList.size() equals wordItems.size() after
        // onCreate.
        for (int i = 0; i < wordItems.size(); i++)
            answerList.add(i, "");

    }

    @Override
    protected void onResume() {
        super.onResume();

        // The stored counter is updated before the check below; the threshold string must parse as
        // a decimal long, or parseLong throws outside the try.
        AppController.getInstance().getPrefManger().setLaunchCountMessage();

        long value = Long.parseLong(AppController.getInstance().getPrefManger().getShowFullPageMessageCounter());
        if (AppController.getInstance().getPrefManger().getShowFullPageMessageAdsense().compareTo("1") == 0) {
            if (AppController.getInstance().getPrefManger().getLaunchCountMessage() >= value) {
                try {
                    // The ad is shown only if it already finished loading. After a show the
                    // counter is reset, so the next show waits for the threshold again.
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
     * Fallback ad path, called only from the banner's failure callback; if the smart banner also
     * fails, the whole container is hidden.
     */
    private void smartAddShow() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdViewSmart.loadAd(adRequest);
        mAdViewSmart.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("ad", "added");
                try {
                    addAd.removeView(mAdViewSmart);
                    addAd.addView(mAdViewSmart);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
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
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
    }

    /**
     * Creates one page per word in list order, with the flag true only for the last word; every
     * page gets the same placeholder title.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < wordItems.size(); i++) {
            if (i == wordItems.size() - 1)
                adapter.addFrag(new TopnotchVocabFragment(i, wordItems, true, answerList), "ONE");
            else adapter.addFrag(new TopnotchVocabFragment(i, wordItems, false, answerList), "ONE");
        }
        viewPager.setAdapter(adapter);

    }

    /**
     * Keeps fragments and titles in two parallel lists indexed by page position, so addFrag calls
     * must finish before setAdapter reads getCount.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the screen and still passes the event to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly without calling the superclass, so back behaves like the toolbar back
        // button.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the instance field rather than the static one, because the static one may already
        // hold another screen's engine; this engine can't speak after shutdown.
        speech.shutdown();
    }
}
