/*
 * Runs a paged quiz over one Top Notch lesson. It reads the lesson's words from the TopNotch asset
 * into wordItems, adds one empty answer slot per word, and gives the pager one page per word.
 * Subclasses change only the title and the page type through title and page, while loading, paging
 * and speech setup stay in onCreate. The speech engine is shared with the pages through a static
 * field and shut down in onDestroy.
 */
package hsp.leitner.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.Locale;

import hsp.leitner.R;
import hsp.leitner.app.AppController;
import hsp.leitner.model.Word;

/**
 * Missing-letter quiz of one lesson: one TopnotchWriterFragment page per word of the lesson given
 * by the int extras "book", "unit" and "lesson" (0-based), all pages sharing one answer list.
 */
public class SingleTopnotchWrite extends AppCompatActivity {
    /**
     * Static so pages can reach it; it points to the pager of whichever screen ran onCreate last.
     */
    public static ViewPager mPager;
    /**
     * A second screen overwrites this static field, but onDestroy shuts down the instance field
     * speech, so each screen closes the engine it created.
     */
    public static TextToSpeech textToSpeech;
    private TextToSpeech speech;
    ArrayList<Word> wordItems = new ArrayList<>();
    /**
     * Parallel to wordItems: entry i holds the answer for word i and starts as "", so both lists
     * must grow together.
     */
    ArrayList<String> answerList = new ArrayList<>();
    /**
     * Each stays 0 without extras, which selects the first book, unit and lesson.
     */
    public int unit, book, lesson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText(title());
        // The ad view is hidden on this screen.
        findViewById(R.id.addAd).setVisibility(View.GONE);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        final TextView totalText = (TextView) findViewById(R.id.totalText);
        final TextView currentText = (TextView) findViewById(R.id.currentText);
        totalText.setTypeface(typeface);
        currentText.setTypeface(typeface);
        mPager = (ViewPager) findViewById(R.id.pager);

        textToSpeech = speech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // speed "0" slow, "2" fast, else normal; accent "uk" or "us", else the device's
                    String speed = AppController.getInstance().getPrefManger().getRadioLangSpeed();
                    // Speed "0" gives pitch 0.7 and rate 0.5; "2" gives pitch 1.4 and rate 1.2;
                    // any other value gives 1.0 for both.
                    speech.setPitch(speed.equals("0") ? 0.7f : speed.equals("2") ? 1.4f : 1.0f);
                    speech.setSpeechRate(speed.equals("0") ? 0.5f : speed.equals("2") ? 1.2f : 1.0f);
                    String lang = AppController.getInstance().getPrefManger().getRadioLang();
                    int result = speech.setLanguage(lang.equals("uk") ? Locale.UK : lang.equals("us") ? Locale.US : Locale.getDefault());
                    // If the chosen accent's data is missing or unsupported, the device locale is
                    // set instead.
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
                        speech.setLanguage(Locale.getDefault());
                } else {
                    Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();
                }
            }
        });

        try {
            // An out-of-range unit or lesson throws, is caught below, and leaves wordItems empty,
            // so the pager has no pages.
            Element unitElement = TopNotch.units(TopNotch.document(this), book).get(unit);
            NodeList words = unitElement.getElementsByTagName("lesson").item(lesson).getChildNodes();
            for (int i = 0; i < words.getLength(); i++) {
                Node node = words.item(i);
                // Child nodes include whitespace text between elements, so only element nodes
                // become words and get answer slots.
                if (node instanceof Element) {
                    Element element = (Element) node;
                    Word word = new Word();
                    // Each word element needs title, mean and image; if one is missing, loading
                    // stops with the words read so far, and the incomplete word is not added.
                    word.setWord(element.getElementsByTagName("title").item(0).getTextContent());
                    word.setMean(element.getElementsByTagName("mean").item(0).getTextContent());
                    word.setImage(element.getElementsByTagName("image").item(0).getTextContent());
                    wordItems.add(word);
                    answerList.add("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Only the final index is marked as the last page: with 8 words, that is position
                // 7.
                return page(position, position == wordItems.size() - 1);
            }

            @Override
            public int getCount() {
                return wordItems.size();
            }
        });
        // Up to 15 pages on each side of the current one stay created, so in lessons of up to 16
        // words, pages are never rebuilt.
        mPager.setOffscreenPageLimit(Math.min(wordItems.size(), 15));
        totalText.setText(wordItems.size() + "");
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Updated on every scroll callback from the pager's current item, shown 1-based.
                currentText.setText((mPager.getCurrentItem() + 1) + "");
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    String title() {
        return "حرف جاافتاده";
    }

    /** The page of word i. */
    Fragment page(int i, boolean lastpage) {
        // lastpage is true only for the final word, as computed in the pager adapter.
        return new TopnotchWriterFragment(i, wordItems, lastpage, answerList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine holds a system connection, so it is released when the screen is destroyed.
        speech.shutdown();
    }
}
