/*
 * Runs one page of a letter quiz. It shows the page's word with one randomly chosen non-space
 * character replaced by a hyphen, the word's drawable, and four uppercase choices: the right
 * character plus three other, distinct letters, in shuffled order. A tap resets all cards and
 * colours the tapped one green or red. 700 ms later it writes "true" or "false" into the
 * answerList shared by the pages, at this page's index. Ordinary pages then move
 * SingleTopnotchWrite.mPager on, while the last page counts every answerList entry into truenum,
 * falsenum and nonum and opens the ShowChart pie dialog, which reads those counters from this
 * fragment.
 */
package hsp.leitner.activity;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import hsp.leitner.R;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.ConnectionDetector;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.model.Word;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class TopnotchWriterFragment extends Fragment {

    private static final String TAG = LeitnerFragment.class.getSimpleName();
    /**
     * Static, so every instance shares one player; onDestroy of any instance releases it and
     * clears the field.
     */
    public static MediaPlayer mp;
    public static File file;
    public static boolean changing = false;
    TextView title, vocabTitle, fadescribe, fatitle, describe;
    URL url;
    ImageButton play, stop, next, back;
    public ImageButton download;
    URLConnection urlconnection;
    InputStream inputstream;
    OutputStream outputstream;
    public static final int Progress_Dialog_Progress = 0;
    ProgressDialog progressdialog;
    int FileSize;
    CardView mean, word;
    boolean checked;
    Button seeAnswer;
    ImageView addTo, readword;
    CardView answer1, answer2, answer3, answer4;
    Toolbar toolbar;
    private Toolbar mToolbar;
    private String filePath;
    TextView answer1Text, answer2Text, answer3Text, answer4Text;
    private SQLiteHandler db;
    private ImageView vocabImage;
    private String singleword;
    public String wordsearched;
    /**
     * Zero-based index of this page into wordItems and answerList; the user sees it as page + 1.
     */
    int page;
    /**
     * type styles the answer cards, while fatype is reused by both dialogs and the chart labels,
     * so it must be loaded before either dialog is created.
     */
    Typeface type, fatype;
    TextView wordtxt;
    private boolean isInLeitner;
    private TextView firstNum, totalNum;
    /**
     * Words of the whole quiz; this page reads only the entry at page, and the list size is shown
     * as the total.
     */
    private ArrayList<Word> wordItems;
    /**
     * True only for the final page, which ends the quiz with the chart instead of paging on;
     * defaultColor also uses it to lock the cards after one answer.
     */
    private boolean lastpage = false;
    /**
     * The four choices, filled in onCreateView with exactly one right character and three other
     * letters, then shuffled; index i feeds answer card i + 1.
     */
    private ArrayList<String> questionList;
    /**
     * answerList holds one status per page, set to "true" or "false" when that page is answered;
     * any other value is counted as unanswered in the final tally.
     */
    private ArrayList<String> answerList, tempList;
    /**
     * randomNum is the hidden position in the word, and wordLength is the word's length at the
     * time of the draw.
     */
    private int randomNum, wordLength;
    private Random rand;
    /**
     * The hidden character as it appears in the word; comparisons use its upper-case form, which
     * matches the upper-cased choice strings.
     */
    private String rightCharacter;

    /**
     * Tallies filled only on the last page from answerList and read by ShowChart.addData; they
     * start at zero and are only added to, never reset.
     */
    private int truenum = 0;
    private int falsenum = 0;
    private int nonum = 0;
    private boolean isInternetPresent;
    private ConnectionDetector cd;
    public String meaning;
    /**
     * Starts as a single space so the drawing loop in onCreateView runs at least once.
     */
    private String randomCharacter = " ";

    /**
     * No-argument constructor for the framework's own re-creation of the fragment; it leaves page,
     * wordItems, answerList and lastpage unset.
     */
    public TopnotchWriterFragment() {

    }

    /**
     * The lint check against fragments with non-default constructors is suppressed here. The
     * answer list is kept by reference, so a status this page writes is seen by every holder of
     * the same list, which is how the last page can tally all pages.
     */
    @SuppressLint("ValidFragment")
    public TopnotchWriterFragment(int page, ArrayList<Word> wordItems, boolean lastpage, ArrayList<String> answerList) {
        this.page = page;
        this.wordItems = wordItems;
        this.lastpage = lastpage;
        this.answerList = answerList;
    }

    boolean playicon = false;
    byte[] dataArray = new byte[1024];
    long totalSize = 0;
    /**
     * Set once the page first becomes visible to the user and never cleared afterwards.
     */
    boolean _areLecturesLoaded = false;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first visible hint flips the flag; later hints leave it true.
        if (isVisibleToUser && !_areLecturesLoaded) {
            _areLecturesLoaded = true;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching, because the container attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_topnotchwrite,
                container, false);

        // Kept in a field because the Custom dialog deletes words through it.
        db = new SQLiteHandler(rootView.getContext());

        type = Typeface.createFromAsset(rootView.getContext().getAssets(),
                "fonts/Roboto-Bold.ttf");
        fatype = Typeface.createFromAsset(rootView.getContext().getAssets(),
                "fonts/isans.ttf");

        questionList = new ArrayList<String>();
        tempList = new ArrayList<String>();
        answer1 = (CardView) rootView.findViewById(R.id.answer1);
        answer2 = (CardView) rootView.findViewById(R.id.answer2);
        answer3 = (CardView) rootView.findViewById(R.id.answer3);
        answer4 = (CardView) rootView.findViewById(R.id.answer4);

        answer1Text = (TextView) rootView.findViewById(R.id.answer1Text);
        answer2Text = (TextView) rootView.findViewById(R.id.answer2Text);
        answer3Text = (TextView) rootView.findViewById(R.id.answer3Text);
        answer4Text = (TextView) rootView.findViewById(R.id.answer4Text);
        vocabImage = (ImageView) rootView.findViewById(R.id.vocabImage);

        // A square image at 40 percent of the screen width, for example 432 by 432 pixels on a
        // screen 1080 pixels wide.
        vocabImage.getLayoutParams().height = (int) (AppController.getInstance().getScreenWidth() * .4);
        vocabImage.getLayoutParams().width = (int) (AppController.getInstance().getScreenWidth() * .4);

        answer1Text.setTypeface(type);
        answer2Text.setTypeface(type);
        answer3Text.setTypeface(type);
        answer4Text.setTypeface(type);
        firstNum = (TextView) rootView.findViewById(R.id.firstNum);
        totalNum = (TextView) rootView.findViewById(R.id.totalNum);
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Medium.ttf");
        // Shown one-based: page 0 displays 1 out of the list size.
        firstNum.setText("" + (page + 1));
        totalNum.setText("" + wordItems.size());
        firstNum.setTypeface(face);
        totalNum.setTypeface(face);

        wordtxt = (TextView) rootView.findViewById(R.id.wordtxt);

        readword = (ImageView) rootView.findViewById(R.id.readword);

        // Looks up a drawable whose resource name is the word's image string; getIdentifier
        // returns 0 when no such drawable exists.
        int imageId = getResources().getIdentifier(
                wordItems.get(page).getImage(), "drawable",
                getActivity().getPackageName());
        vocabImage.setImageResource(imageId);

        // tempList collects the meaning of every word except this page's own, in list order.
        for (int i = 0; i < wordItems.size(); i++) {
            if (i != page) {
                tempList.add(wordItems.get(i).getMean());
            }
        }
        // This keeps drawing positions until it finds a non-space character. It only ends if at
        // least one of the first wordLength - 1 characters (of a one-letter word, its letter) is
        // not a space, so a blank position is never offered as the question.
        while (randomCharacter.compareTo(" ") == 0) {
            // Example: for "cat" the bound is 2, so randomNum is 0 or 1 and the hidden letter is c
            // or a; for "a" the bound is 1 and position 0 is used. An empty word makes charAt
            // throw StringIndexOutOfBoundsException. Each pass creates a new Random.
            wordLength = wordItems.get(page).getWord().length();
            rand = new Random();
            // random position in the word, never the last character unless it is the only one
            randomNum = rand.nextInt(Math.max(wordLength - 1, 1));
            randomCharacter = String.valueOf(wordItems.get(page).getWord().charAt(randomNum));
            // A space leaves randomCharacter at " ", so the loop draws again and this pass adds
            // nothing to questionList.
            if (randomCharacter.compareTo(" ") == 0) {

            } else {

                // Reached only on the pass that ends the loop, so questionList ends with exactly
                // four entries and the get(0) to get(3) calls below stay in range.
                rightCharacter = String.valueOf(wordItems.get(page).getWord().charAt(randomNum));
                // add correct answer
                questionList.add(rightCharacter.toUpperCase());

                // add 3 other answers

                List<Character> alphabet = new ArrayList<Character>();

                // The upper-cased right character is left out, so no other choice can equal it. A
                // letter leaves 25 candidates; for a character outside A to Z, such as a digit,
                // all 26 stay and the right card shows that character beside three letters.
                for (char i = 'A'; i <= 'Z'; i++) {
                    if (i != rightCharacter.toUpperCase().charAt(0)) {
                        alphabet.add(i);
                    }
                }
                Collections.shuffle(alphabet);

                for (Character c : alphabet) {
                    System.out.print(c);
                    Log.d("Alph", c + " -");

                }

                // The first three of the shuffled list give three different letters, each unlike
                // the right one.
                for (int i = 0; i < 3; i++) {
                    questionList.add(alphabet.get(i).toString());
                }

            }
        }
        StringBuilder editedword = new StringBuilder(wordItems.get(page).getWord());
        // Only position randomNum is replaced, so "cat" with randomNum 1 displays "c-t".
        editedword.setCharAt(randomNum, '-');

        // shuffle questionList array
        long seed = System.nanoTime();

        // Shuffling with a time-based seed puts the right answer on any of the four cards.
        Collections.shuffle(questionList, new Random(seed));
        Log.d("answer sized ", answerList.size() + " -");
        wordtxt.setText(editedword.toString());
        // Auto-size keeps long words on the card, scaling the text between 12 and 30 dp in 5 dp
        // steps.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(wordtxt, 12, 30, 5, TypedValue.COMPLEX_UNIT_DIP);


        // Card order follows the shuffled list: card 1 shows entry 0 and card 4 shows entry 3.
        answer1Text.setText(questionList.get(0));
        answer2Text.setText(questionList.get(1));
        answer3Text.setText(questionList.get(2));
        answer4Text.setText(questionList.get(3));

        // Each tap first returns all four cards to the neutral look, so only the tapped card ends
        // up coloured; on the last page that reset also disables every card.
        answer1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                defaultColor(answer1, answer1Text);
                defaultColor(answer2, answer2Text);
                defaultColor(answer3, answer3Text);
                defaultColor(answer4, answer4Text);

                // define current State

                if (answer1Text.getText().toString().compareTo(rightCharacter.toUpperCase()) == 0) {
                    // Disabling the tapped card stops repeat taps on it during the 700 ms delay.
                    answer1.setEnabled(false);
                    // Timer tasks run on a background thread. That is why the result is applied
                    // through runOnUiThread before touching views or the pager, unless the page has
                    // left its activity within the delay. The timer ends with its one task.
                    Timer timer = new Timer();
                    greenColor(answer1, answer1Text);

                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            timer.cancel();
                            Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    // set answer status
                                    if (lastpage) {
                                        // The status is stored before counting, so the tally
                                        // includes this last answer. Example: three pages whose
                                        // earlier entries are "true" and "false", plus this
                                        // "true", add 2 to truenum and 1 to falsenum, giving two
                                        // chart slices.
                                        answerList.set(page, "true");
                                        for (int i = 0; i < answerList.size(); i++) {
                                            Log.d("num" + i, answerList.get(i) + "- \n");
                                            if (answerList.get(i).compareTo("true") == 0) {
                                                truenum++;

                                            } else if (answerList.get(i).compareTo("false") == 0) {
                                                falsenum++;
                                            } else {
                                                nonum++;
                                            }
                                        }

                                        // The dialog can't be closed by touching outside it or by
                                        // the default cancel; only its own back handler and button
                                        // leave the screen.
                                        ShowChart cdd = new ShowChart(getActivity());
                                        cdd.setCanceledOnTouchOutside(false);
                                        cdd.setCancelable(false);
                                        cdd.show();
                                    } else {
                                        // Re-enabled before leaving, so the card can be tapped
                                        // again if the user swipes back; a second answer
                                        // overwrites answerList at this page.
                                        answer1.setEnabled(true);
                                        // Advances the shared pager; the status is written right
                                        // after, in the same UI-thread run.
                                        SingleTopnotchWrite.mPager.setCurrentItem(page + 1);
                                        answerList.set(page, "true");
                                        Log.d("answer", answerList.get(page) + "-" + page);
                                    }
                                }
                            });
                        }
                    }, 700);
                } else {
                    // A wrong choice follows the same delayed flow, but colours the card red and
                    // records "false".
                    answer1.setEnabled(false);
                    Timer timer = new Timer();
                    redColor(answer1, answer1Text);

                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            timer.cancel();
                            Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (lastpage) {

                                        answerList.set(page, "false");
                                        for (int i = 0; i < answerList.size(); i++) {
                                            Log.d("num" + i, answerList.get(i) + "- \n");
                                            if (answerList.get(i).compareTo("true") == 0) {
                                                truenum++;

                                            } else if (answerList.get(i).compareTo("false") == 0) {
                                                falsenum++;
                                            } else {
                                                nonum++;
                                            }

                                        }

                                        ShowChart cdd = new ShowChart(getActivity());
                                        cdd.setCanceledOnTouchOutside(false);
                                        cdd.setCancelable(false);
                                        cdd.show();
                                    } else {
                                        answer1.setEnabled(true);
                                        SingleTopnotchWrite.mPager.setCurrentItem(page + 1);
                                        answerList.set(page, "false");
                                        Log.d("answer", answerList.get(page) + "-" + page);
                                    }
                                }
                            });
                        }
                    }, 700);
                }
            }
        });

        // The second, third and fourth cards repeat the first card's flow, each with its own card
        // and text view.
        answer2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                defaultColor(answer1, answer1Text);
                defaultColor(answer2, answer2Text);
                defaultColor(answer3, answer3Text);
                defaultColor(answer4, answer4Text);

                // define current State

                if (answer2Text.getText().toString()
                        .compareTo(rightCharacter.toUpperCase()) == 0) {
                    answer2.setEnabled(false);
                    Timer timer = new Timer();
                    greenColor(answer2, answer2Text);
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            timer.cancel();
                            Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (lastpage) {
                                        // set answer status
                                        answerList.set(page, "true");
                                        for (int i = 0; i < answerList.size(); i++) {
                                            Log.d("num" + i, answerList.get(i) + "- \n");
                                            if (answerList.get(i).compareTo("true") == 0) {
                                                truenum++;

                                            } else if (answerList.get(i).compareTo("false") == 0) {
                                                falsenum++;
                                            } else {
                                                nonum++;
                                            }

                                        }

                                        ShowChart cdd = new ShowChart(getActivity());
                                        cdd.setCanceledOnTouchOutside(false);
                                        cdd.setCancelable(false);
                                        cdd.show();
                                    } else {
                                        answer2.setEnabled(true);
                                        SingleTopnotchWrite.mPager.setCurrentItem(page + 1);
                                        answerList.set(page, "true");
                                        Log.d("answer", answerList.get(page) + "-" + page);
                                    }
                                }
                            });
                        }
                    }, 700);
                } else {
                    answer2.setEnabled(false);
                    Timer timer = new Timer();
                    redColor(answer2, answer2Text);

                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            timer.cancel();
                            Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (lastpage) {
                                        answerList.set(page, "false");
                                        for (int i = 0; i < answerList.size(); i++) {
                                            Log.d("num" + i, answerList.get(i) + "- \n");
                                            if (answerList.get(i).compareTo("true") == 0) {
                                                truenum++;

                                            } else if (answerList.get(i).compareTo("false") == 0) {
                                                falsenum++;
                                            } else {
                                                nonum++;
                                            }

                                        }

                                        ShowChart cdd = new ShowChart(getActivity());
                                        cdd.setCanceledOnTouchOutside(false);
                                        cdd.setCancelable(false);
                                        cdd.show();
                                    } else {
                                        answer2.setEnabled(true);
                                        SingleTopnotchWrite.mPager.setCurrentItem(page + 1);
                                        answerList.set(page, "false");
                                        Log.d("answer", answerList.get(page) + "-" + page);
                                    }
                                }
                            });
                        }
                    }, 700);
                }
            }
        });

        // Third card: same reset, colour, delay and status steps as the first card.
        answer3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                defaultColor(answer1, answer1Text);
                defaultColor(answer2, answer2Text);
                defaultColor(answer3, answer3Text);
                defaultColor(answer4, answer4Text);

                // define current State

                if (answer3Text.getText().toString()
                        .compareTo(rightCharacter.toUpperCase()) == 0) {
                    answer3.setEnabled(false);

                    Timer timer = new Timer();
                    greenColor(answer3, answer3Text);

                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            timer.cancel();
                            Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (lastpage) {
                                        // set answer status
                                        answerList.set(page, "true");
                                        for (int i = 0; i < answerList.size(); i++) {
                                            Log.d("num" + i, answerList.get(i) + "- \n");
                                            if (answerList.get(i).compareTo("true") == 0) {
                                                truenum++;

                                            } else if (answerList.get(i).compareTo("false") == 0) {
                                                falsenum++;
                                            } else {
                                                nonum++;
                                            }

                                        }

                                        ShowChart cdd = new ShowChart(getActivity());
                                        cdd.setCanceledOnTouchOutside(false);
                                        cdd.setCancelable(false);
                                        cdd.show();
                                    } else {
                                        answer3.setEnabled(true);
                                        SingleTopnotchWrite.mPager.setCurrentItem(page + 1);
                                        answerList.set(page, "true");
                                        Log.d("answer", answerList.get(page) + "-" + page);
                                    }
                                }
                            });
                        }
                    }, 700);
                } else {
                    answer3.setEnabled(false);
                    Timer timer = new Timer();
                    redColor(answer3, answer3Text);

                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            timer.cancel();
                            Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (lastpage) {
                                        answerList.set(page, "false");
                                        for (int i = 0; i < answerList.size(); i++) {
                                            Log.d("num" + i, answerList.get(i) + "- \n");
                                            if (answerList.get(i).compareTo("true") == 0) {
                                                truenum++;

                                            } else if (answerList.get(i).compareTo("false") == 0) {
                                                falsenum++;
                                            } else {
                                                nonum++;
                                            }

                                        }

                                        ShowChart cdd = new ShowChart(getActivity());
                                        cdd.setCanceledOnTouchOutside(false);
                                        cdd.setCancelable(false);
                                        cdd.show();
                                    } else {
                                        answer3.setEnabled(true);
                                        SingleTopnotchWrite.mPager.setCurrentItem(page + 1);
                                        answerList.set(page, "false");
                                        Log.d("answer", answerList.get(page) + "-" + page);
                                    }
                                }
                            });
                        }
                    }, 700);
                }
            }
        });

        // Fourth card: same reset, colour, delay and status steps as the first card.
        answer4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                defaultColor(answer1, answer1Text);
                defaultColor(answer2, answer2Text);
                defaultColor(answer3, answer3Text);
                defaultColor(answer4, answer4Text);

                // define current State

                if (answer4Text.getText().toString()
                        .compareTo(rightCharacter.toUpperCase()) == 0) {
                    answer4.setEnabled(false);
                    Timer timer = new Timer();
                    greenColor(answer4, answer4Text);

                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            timer.cancel();
                            Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (lastpage) {
                                        // set answer status
                                        answerList.set(page, "true");
                                        for (int i = 0; i < answerList.size(); i++) {
                                            Log.d("num" + i, answerList.get(i) + "- \n");
                                            if (answerList.get(i).compareTo("true") == 0) {
                                                truenum++;

                                            } else if (answerList.get(i).compareTo("false") == 0) {
                                                falsenum++;
                                            } else {
                                                nonum++;
                                            }

                                        }

                                        ShowChart cdd = new ShowChart(getActivity());
                                        cdd.setCanceledOnTouchOutside(false);
                                        cdd.setCancelable(false);
                                        cdd.show();
                                    } else {
                                        answer4.setEnabled(true);
                                        SingleTopnotchWrite.mPager.setCurrentItem(page + 1);
                                        answerList.set(page, "true");
                                        Log.d("answer", answerList.get(page) + "-" + page);
                                    }
                                }
                            });
                        }
                    }, 700);
                } else {
                    answer4.setEnabled(false);
                    Timer timer = new Timer();
                    redColor(answer4, answer4Text);

                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            timer.cancel();
                            Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (lastpage) {
                                        answerList.set(page, "false");
                                        for (int i = 0; i < answerList.size(); i++) {
                                            Log.d("num" + i, answerList.get(i) + "- \n");
                                            if (answerList.get(i).compareTo("true") == 0) {
                                                truenum++;

                                            } else if (answerList.get(i).compareTo("false") == 0) {
                                                falsenum++;
                                            } else {
                                                nonum++;
                                            }

                                        }

                                        ShowChart cdd = new ShowChart(getActivity());
                                        cdd.setCanceledOnTouchOutside(false);
                                        cdd.setCancelable(false);
                                        cdd.show();
                                    } else {

                                        answer4.setEnabled(true);
                                        SingleTopnotchWrite.mPager.setCurrentItem(page + 1);
                                        answerList.set(page, "false");
                                        Log.d("answer", answerList.get(page) + "-" + page);
                                    }
                                }
                            });
                        }
                    }, 700);
                }
            }
        });

        // Speaks the word through the activity's shared TextToSpeech; QUEUE_FLUSH drops anything
        // still queued, so repeated taps don't pile up.
        readword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    SingleTopnotchWrite.textToSpeech.speak(wordItems.get(page)
                            .getWord(), TextToSpeech.QUEUE_FLUSH, null);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "انجام نشد .", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        return rootView;
    }

    /**
     * Animates the card background from white to the dark red colour over 300 ms and sets the text
     * white on each frame; used for a wrong choice.
     */
    public void redColor(CardView v, TextView t) {
        Integer colorFrom = getResources().getColor(R.color.white);
        Integer colorTo = getResources().getColor(R.color.darkred);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(
                new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(300);
        colorAnimation
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        v.setCardBackgroundColor((Integer) animator.getAnimatedValue());
                        t.setTextColor(t.getResources().getColor(R.color.white));
                    }

                });
        colorAnimation.start();
    }

    /**
     * Like redColor but ending at green6; used for the right choice.
     */
    public void greenColor(CardView v, TextView t) {
        Integer colorFrom = getResources().getColor(R.color.white);
        Integer colorTo = getResources().getColor(R.color.green6);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(
                new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(300);
        colorAnimation
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        v.setCardBackgroundColor((Integer) animator.getAnimatedValue());
                        t.setTextColor(t.getResources().getColor(R.color.white));
                    }

                });
        colorAnimation.start();
    }

    /**
     * Restores the neutral card look. Both colours are white, so the 100 ms animation only serves
     * to reset the background and set the text back to colorPrimaryDark. On the last page it also
     * disables the card: every tap resets all four cards first, so the first answer there locks
     * them and no second tap tallies again.
     */
    public void defaultColor(CardView v, TextView t) {
        if (lastpage)
            v.setEnabled(false);
        Integer colorFrom = getResources().getColor(R.color.white);
        Integer colorTo = getResources().getColor(R.color.white);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(
                new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(100);
        colorAnimation
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        v.setCardBackgroundColor((Integer) animator.getAnimatedValue());
                        t.setTextColor(t.getResources().getColor(
                                R.color.colorPrimaryDark));
                    }

                });
        colorAnimation.start();
    }

    /**
     * Frees the static player's media resources when the fragment goes, and nulls it so later
     * checks see there is no player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mp != null) {
            mp.release();
            mp = null;
        }

    }

    /**
     * Confirmation dialog for removing a word. Yes deletes the item's word through the fragment's
     * SQLiteHandler, shows a toast, opens NewLeitnerBox with the static NewLeitnerBox.box as its
     * "box" extra and finishes the given activity; No only dismisses.
     */
    public class Custom extends Dialog implements android.view.View.OnClickListener {

        public Activity c;
        public Dialog d;
        private final Word item;
        Button yes, no;
        TextView textmean, textword, textadd;
        EditText mean, word;

        public Custom(Activity a, Word item) {
            super(a);
            this.c = a;
            this.item = item;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Android requires window features to be requested before the content view is set, so
            // this call must stay first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_delete);
            d = new Dialog(this.getContext());
            yes = (Button) findViewById(R.id.yes);
            no = (Button) findViewById(R.id.no);
            textmean = (TextView) findViewById(R.id.mean);
            // Uses the fragment's fatype, so the dialog relies on onCreateView having run.
            textmean.setTypeface(fatype);
            yes.setOnClickListener(this);
            no.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yes:
                    Log.d(" delete leitner", item.getWord() + " - ");
                    db.deleteWord(item.getWord());
                    Toast.makeText(c, "با موفقیت از جعبه لایتنر حذف شد .", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(c, NewLeitnerBox.class);
                    intent.putExtra("box", NewLeitnerBox.box);
                    // The next screen is started before activity c is finished, so the user lands
                    // on the refreshed box rather than the previous screen.
                    getContext().startActivity(intent);
                    c.finish();

                    break;
                case R.id.no:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Result dialog: a pie chart of truenum, falsenum and nonum, read from the enclosing fragment
     * when the dialog is created.
     */
    public class ShowChart extends Dialog {
        public Dialog d;
        public Activity c;
        TextView gobackText;
        TextView word, mean;
        ImageView play, addto;
        CardView goback;
        private TextToSpeech textToSpeech;
        PieChart mChart;
        private float[] yData;
        private String[] xData;

        public ShowChart(Activity a) {
            super(a);
            this.c = a;
        }

        /**
         * The base call cancels only a cancelable dialog, and the last page turns that off, so the
         * explicit dismiss closes it before Leitner opens and the hosting activity finishes.
         */
        @Override
        public void onBackPressed() {
            super.onBackPressed();
            dismiss();
            Intent go = new Intent(getActivity(), Leitner.class);
            startActivity(go);
            getActivity().finish();

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_showchart);
            mChart = (PieChart) findViewById(R.id.chart);
            mChart.setDrawHoleEnabled(false);
            mChart.setHoleColor(R.color.white);
            mChart.setEntryLabelColor(R.color.white);
            mChart.setCenterTextTypeface(fatype);
            mChart.setCenterTextSize(16);
            mChart.setEntryLabelTextSize(16);
            mChart.setEntryLabelTypeface(fatype);


            mChart.setHoleRadius(7);
            mChart.setTransparentCircleRadius(5);
            mChart.setCenterTextColor(R.color.white);
            mChart.setTransparentCircleColor(Color.WHITE);
            mChart.setTransparentCircleAlpha(110);

            // These later calls replace the radii set above, so 58 and 62 are the values kept.
            mChart.setHoleRadius(58);
            mChart.setTransparentCircleRadius(62);
            // An empty description leaves no caption text on the chart.
            Description description = new Description();
            description.setText("");
            mChart.setDescription(description);

            // The rotation is fixed at 0 and touch rotation is off, so the slices stay in the
            // order addData adds them.
            mChart.setRotationAngle(0);
            mChart.setRotationEnabled(false);
            mChart.setExtraOffsets(5, 0, 5, 0);
            Legend l = mChart.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setDrawInside(false);
            // These replace the label colour, typeface and size set earlier, so the entry labels
            // end up white at size 12.
            mChart.setEntryLabelColor(Color.WHITE);
            mChart.setEntryLabelTypeface(fatype);
            mChart.setEntryLabelTextSize(12);
            // Runs after mChart is found and styled; fills the chart from the three counters.
            addData();

            goback = (CardView) findViewById(R.id.gobackCard);
            gobackText = (TextView) findViewById(R.id.goback);
            gobackText.setText("بازگشت به صفحه درس");
            goback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses and finishes the hosting activity without starting another screen,
                    // unlike the back handler, which opens Leitner.
                    dismiss();
                    getActivity().finish();
                }
            });
        }

        private void addData() {
            List<PieEntry> entries = new ArrayList<>();
            // NOTE: The order of the entries when being added to the entries
            // array determines their position around the center of
            // the chart.

            ArrayList<Integer> colors = new ArrayList<Integer>();

            // A zero count gets no slice. Each added entry appends its colour too, so entries and
            // colors stay aligned by index. Example: 2 right, 0 wrong and 1 unanswered give two
            // slices, green then yellow.
            if (truenum > 0) {
                entries.add(new PieEntry(truenum, "درست"));
                colors.add(getResources().getColor(R.color.green6));
            }
            if (falsenum > 0) {
                entries.add(new PieEntry(falsenum, "نادرست"));
                colors.add(getResources().getColor(R.color.dot_dark_screen1));
            }

            if (nonum > 0) {
                entries.add(new PieEntry(nonum, "بدون جواب"));
                colors.add(getResources().getColor(R.color.yellow));
            }

            PieDataSet dataSet = new PieDataSet(entries, "");

            PieData data = new PieData(dataSet);
            // 3 units of space between slices, and a selected slice moves out by 5.
            dataSet.setSliceSpace(3);
            dataSet.setSelectionShift(5);
            dataSet.setValueTypeface(fatype);
            data.setValueTextColor(getResources().getColor(R.color.white));
            data.setValueTypeface(fatype);
            data.setValueTextSize(16);

            // Colours are applied by index, matching the order in which entries were added above.
            dataSet.setColors(colors);
            mChart.setData(data);
            // Forces a redraw so the new data shows at once.
            mChart.invalidate();
        }

    }

}
