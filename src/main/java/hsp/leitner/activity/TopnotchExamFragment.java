/*
 * Runs one page of a multiple-choice vocabulary quiz shown inside a pager. Each page shows one
 * word with its drawable image and four meaning cards: the word's own meaning and three meanings
 * taken from the other words, in shuffled order. A tap colours the card green or red, and 700 ms
 * later the page writes "true" or "false" into its slot of the shared answerList and moves
 * SingleTopnotchExam.mPager forward. On the page built with lastpage set, the answer instead
 * tallies every slot into right, wrong and unanswered counts and opens a non-cancelable ShowChart
 * dialog that draws them as a pie chart.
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

/**
 * onCreateView reads page, wordItems, lastpage and answerList, and only the four-argument
 * constructor sets them, so each page is expected to be built through that constructor.
 */
public class TopnotchExamFragment extends Fragment {


    private static final String TAG = LeitnerFragment.class.getSimpleName();

    TextView fatitle, fadescribe;
    String fatitleTxt, fadescribeTxt, titleTxt, describeTxt;

    ImageButton next, back, play, stop, download;
    boolean playicon = false;
    private boolean lastpage = false;
    ImageView readword, addTo;
    Typeface type, fatype;
    TextView title, describe, wordtxt, vocabTitle;
    URL url;
    URLConnection urlconnection;
    InputStream inputstream;
    int FileSize;
    OutputStream outputstream;
    public static File file;
    byte[] dataArray = new byte[1024];
    long totalSize = 0;
    /**
     * Static, so one player is shared by every instance; onDestroy of any page releases it and
     * sets it back to null.
     */
    public static MediaPlayer mp = null;
    public static final int Progress_Dialog_Progress = 0;
    ProgressDialog progressdialog;
    Button seeAnswer;
    CardView mean, answer1, answer2, answer3, answer4, word;
    private ConnectionDetector cd;
    private SQLiteHandler db;
    TextView answer1txt, answer2txt, answer1Text, answer2Text, answer3txt, answer4txt, answer3Text, answer4Text;
    private boolean isInLeitner;
    private String singleword;
    private String filePath;
    private ImageView vocabImage;
    public String wordsearched;
    public String meaning;
    /**
     * Becomes true the first time setUserVisibleHint reports the page as visible, and stays true
     * for the life of this instance.
     */
    boolean _areLecturesLoaded = false;
    /**
     * Holds the four meanings in the order shown: index 0 goes to answer1Text, index 3 to
     * answer4Text.
     */
    private ArrayList<String> questionList;
    /**
     * The full word list of the exam, the same for every page; page indexes this page's own word
     * in it.
     */
    private ArrayList<Word> wordItems;
    /**
     * Zero-based position of this page in the pager and in wordItems and answerList.
     */
    int page;
    TextView firstNum, totalNum;
    /**
     * Meanings of every word except this page's, kept in list order; only its first three entries
     * are used.
     */
    private ArrayList<String> tempList;
    private boolean isInternetPresent;
    Toolbar toolbar;

    private Toolbar mToolbar;


    public TopnotchExamFragment() {
    }

    /**
     * Every page receives the same wordItems and answerList, so the slot each page writes can be
     * read later by the last page's tally. answerList needs one entry per page, because set(page,
     * ...) replaces an existing slot and throws IndexOutOfBoundsException if page is past its end.
     */
    @SuppressLint("ValidFragment")
    public TopnotchExamFragment(int page, ArrayList<Word> wordItems, boolean lastpage, ArrayList<String> answerList) {
        this.page = page;
        this.wordItems = wordItems;
        this.lastpage = lastpage;
        this.answerList = answerList;
    }

    /**
     * One slot per page: "true" or "false" once that page is answered; the tally counts any other
     * value as unanswered.
     */
    private ArrayList<String> answerList;

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The pager calls this as pages come into and out of view; the branch runs only on the first
     * time the page becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !_areLecturesLoaded) {


            _areLecturesLoaded = true;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the pager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_topnotchexam, container, false);
        // The handler is used by the Custom dialog's delete action.
        db = new SQLiteHandler(view.getContext());
        type = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/raleway.ttf");
        // fatype is the typeface the dialogs later use for chart labels, chart values and the
        // Custom dialog's text.
        fatype = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/isans.ttf");
        questionList = new ArrayList<>();
        tempList = new ArrayList<>();


        answer1 = (CardView) view.findViewById(R.id.answer1);
        answer2 = (CardView) view.findViewById(R.id.answer2);
        answer3 = (CardView) view.findViewById(R.id.answer3);
        answer4 = (CardView) view.findViewById(R.id.answer4);
        answer1Text = (TextView) view.findViewById(R.id.answer1Text);
        answer2Text = (TextView) view.findViewById(R.id.answer2Text);
        answer3Text = (TextView) view.findViewById(R.id.answer3Text);
        answer4Text = (TextView) view.findViewById(R.id.answer4Text);


        vocabImage = (ImageView) view.findViewById(R.id.vocabImage);
        // params and params2 are the same LayoutParams object, so these lines make one square box
        // sized from 40 % of the screen width; a width of 1080 gives a 432 by 432 image.
        ViewGroup.LayoutParams params = vocabImage.getLayoutParams();
        final double d = AppController.getInstance().getScreenWidth();
        params.height = (int) (d * 0.4);
        ViewGroup.LayoutParams params2 = vocabImage.getLayoutParams();
        params2.width = (int) (d * 0.4);
        wordtxt = (TextView) view.findViewById(R.id.wordtxt);
        readword = (ImageView) view.findViewById(R.id.readword);

        firstNum = (TextView) view.findViewById(R.id.firstNum);
        totalNum = (TextView) view.findViewById(R.id.totalNum);
        Typeface roboto = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        // Shows a one-based position over the total, so page 0 of a ten-word list reads 1 and 10.
        firstNum.setText("" + (page + 1));
        totalNum.setText("" + wordItems.size());
        firstNum.setTypeface(roboto);
        totalNum.setTypeface(roboto);

        // wrong choices come from the meanings of the other words
        for (int i = 0; i < wordItems.size(); i++) {
            // Skipping index page keeps the correct meaning out of the distractors; with five
            // words and page 2, tempList holds the meanings of words 0, 1, 3 and 4 in that order.
            if (i != page)
                tempList.add(wordItems.get(i).getMean());

        }
        // The distractors are the first three of the other words, not a random pick: page 0 uses
        // words 1, 2 and 3, and every other page uses words 0, 1 and 2 or 0, 1 and 3. The list
        // needs at least four words, or get(i) throws IndexOutOfBoundsException.
        for (int i = 0; i < 3; i++) {
            questionList.add(tempList.get(i));
        }
        // The correct meaning goes in last; the shuffle that follows moves it to a random card.
        questionList.add(wordItems.get(page).getMean());

        // Seeding from nanoTime gives each page a different card order every time its view is
        // built.
        long seed = System.nanoTime();
        Collections.shuffle(questionList, new Random(seed));
        Log.d("answer sized ", answerList.size() + " -");
        // Looks up a drawable whose resource name is the Word's image string; getIdentifier
        // returns 0 when no drawable has that name.
        int id = getResources().getIdentifier(wordItems.get(page).getImage(), "drawable", getActivity().getPackageName());
        vocabImage.setImageResource(id);
        wordtxt.setText(wordItems.get(page).getWord());
        // The word shrinks in 2 dip steps from 30 down to 12 dip to fit its box, and each answer
        // shrinks in 1 dip steps from 20 down to 11 dip, so long meanings still fit their cards.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(wordtxt, 12, 30, 2, TypedValue.COMPLEX_UNIT_DIP);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(answer1Text, 11, 20, 1, TypedValue.COMPLEX_UNIT_DIP);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(answer2Text, 11, 20, 1, TypedValue.COMPLEX_UNIT_DIP);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(answer3Text, 11, 20, 1, TypedValue.COMPLEX_UNIT_DIP);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(answer4Text, 11, 20, 1, TypedValue.COMPLEX_UNIT_DIP);
        // Card n shows questionList entry n-1, which is what each listener compares against the
        // word's meaning.
        answer1Text.setText(questionList.get(0));
        answer2Text.setText(questionList.get(1));
        answer3Text.setText(questionList.get(2));
        answer4Text.setText(questionList.get(3));

        // All four card listeners follow the same steps for their own card: reset every card, test
        // the tapped card's text, colour it, and finish the page 700 ms later on the UI thread.
        answer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting all four first means that after a second tap only the newly tapped
                // card stays coloured.
                defaultColor(answer1, answer1Text);
                defaultColor(answer2, answer2Text);
                defaultColor(answer3, answer3Text);
                defaultColor(answer4, answer4Text);

                // compareTo returning 0 means the two strings are equal character for character,
                // so the card counts as correct only if its text exactly matches this page's
                // meaning.
                if (answer1Text.getText().toString().compareTo(wordItems.get(page).getMean()) == 0) {
                    // The tapped card stays disabled while the timer runs, so a double tap cannot
                    // schedule a second advance for the same page.
                    answer1.setEnabled(false);
                    // Each tap creates its own Timer, and each Timer has its own background
                    // thread.
                    Timer redraw = new Timer();
                    greenColor(answer1, answer1Text);
                    redraw.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The TimerTask runs on a background thread, so view changes and pager
                            // moves are posted to the UI thread; a page that has left its activity
                            // within the 700 ms drops the answer. The timer ends with its one task.
                            redraw.cancel();
                            Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // On the last page the answer is recorded and then every slot
                                    // is counted. For slots true, false, true and one still at its
                                    // starting value, truenum becomes 2, falsenum 1 and nonum 1.
                                    if (lastpage) {
                                        // The slot is set before the count so that this last
                                        // answer is included.
                                        answerList.set(page, "true");
                                        for (int i = 0; i < answerList.size(); i++) {
                                            Log.d("num" + i, answerList.get(i) + "- \n");
                                            if (answerList.get(i).compareTo("true") == 0)
                                                truenum++;
                                            else if (answerList.get(i).compareTo("false") == 0)
                                                falsenum++;
                                            else nonum++;

                                        }
                                        // The dialog cannot be dismissed by tapping outside it or
                                        // by the cancel action. Back runs its onBackPressed
                                        // override, and its card finishes the activity.
                                        ShowChart cdd = new ShowChart(getActivity());
                                        cdd.setCanceledOnTouchOutside(false);
                                        cdd.setCancelable(false);
                                        cdd.show();
                                    } else {
                                        // The card is enabled again because the user can swipe
                                        // back to this page and tap again; a later tap overwrites
                                        // the page's slot.
                                        answer1.setEnabled(true);
                                        // Moving the pager and writing the slot run in the same
                                        // UI-thread runnable, so the order of these two lines does
                                        // not change what the last page later reads.
                                        SingleTopnotchExam.mPager.setCurrentItem(page + 1);
                                        answerList.set(page, "true");
                                        Log.d("answer", answerList.get(page) + "-" + page);
                                    }
                                }
                            });
                        }
                    }, 700);
                } else {
                    // A wrong answer takes the same path as a right one but writes "false" and
                    // colours the card red.
                    answer1.setEnabled(false);
                    Timer redraw = new Timer();
                    // The red animation starts at once and takes 300 ms, so it finishes well
                    // before the 700 ms delay ends.
                    redColor(answer1, answer1Text);
                    redraw.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            redraw.cancel();
                            Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (lastpage) {
                                        // Recording "false" before the loop counts this wrong
                                        // answer in falsenum.
                                        answerList.set(page, "false");
                                        for (int i = 0; i < answerList.size(); i++) {
                                            Log.d("num" + i, answerList.get(i) + "- \n");
                                            if (answerList.get(i).compareTo("true") == 0)
                                                truenum++;
                                            else if (answerList.get(i).compareTo("false") == 0)
                                                falsenum++;
                                            else nonum++;

                                        }
                                        ShowChart cdd = new ShowChart(getActivity());
                                        cdd.setCanceledOnTouchOutside(false);
                                        cdd.setCancelable(false);
                                        cdd.show();
                                    } else {
                                        // Enabled again for a revisit, as in the correct branch.
                                        answer1.setEnabled(true);
                                        SingleTopnotchExam.mPager.setCurrentItem(page + 1);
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
        // Same flow as the first card's listener, checking answer2Text.
        answer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultColor(answer1, answer1Text);
                defaultColor(answer2, answer2Text);
                defaultColor(answer3, answer3Text);
                defaultColor(answer4, answer4Text);
                // A page whose correct meaning was shuffled to index 1 is answered correctly only
                // through this card.
                if (answer2Text.getText().toString().compareTo(wordItems.get(page).getMean()) == 0) {
                    answer2.setEnabled(false);
                    Timer redraw = new Timer();
                    greenColor(answer2, answer2Text);
                    redraw.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The timer's only task is done, so cancelling here lets its thread
                            // end.
                            redraw.cancel();
                            Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (lastpage) {
                                        // Marks this page as correct before the whole answerList
                                        // is counted for the chart.
                                        answerList.set(page, "true");
                                        for (int i = 0; i < answerList.size(); i++) {
                                            Log.d("num" + i, answerList.get(i) + "- \n");
                                            if (answerList.get(i).compareTo("true") == 0)
                                                truenum++;
                                            else if (answerList.get(i).compareTo("false") == 0)
                                                falsenum++;
                                            else nonum++;

                                        }
                                        ShowChart cdd = new ShowChart(getActivity());
                                        cdd.setCanceledOnTouchOutside(false);
                                        cdd.setCancelable(false);
                                        cdd.show();
                                    } else {
                                        answer2.setEnabled(true);
                                        SingleTopnotchExam.mPager.setCurrentItem(page + 1);
                                        answerList.set(page, "true");
                                        Log.d("answer", answerList.get(page) + "-" + page);
                                    }
                                }
                            });
                        }
                    }, 700);
                } else {
                    // Disabled during the delay so this wrong choice is recorded only once per
                    // tap.
                    answer2.setEnabled(false);
                    Timer redraw = new Timer();
                    redColor(answer2, answer2Text);
                    redraw.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            redraw.cancel();
                            Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (lastpage) {
                                        answerList.set(page, "false");
                                        for (int i = 0; i < answerList.size(); i++) {
                                            Log.d("num" + i, answerList.get(i) + "- \n");
                                            if (answerList.get(i).compareTo("true") == 0)
                                                truenum++;
                                            else if (answerList.get(i).compareTo("false") == 0)
                                                falsenum++;
                                            else nonum++;

                                        }
                                        ShowChart cdd = new ShowChart(getActivity());
                                        cdd.setCanceledOnTouchOutside(false);
                                        cdd.setCancelable(false);
                                        cdd.show();
                                    } else {
                                        answer2.setEnabled(true);
                                        SingleTopnotchExam.mPager.setCurrentItem(page + 1);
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
        // Same flow as the first card's listener, checking answer3Text.
        answer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultColor(answer1, answer1Text);
                defaultColor(answer2, answer2Text);
                defaultColor(answer3, answer3Text);
                defaultColor(answer4, answer4Text);
                // Exact string match against this page's meaning decides the colour and the
                // recorded value.
                if (answer3Text.getText().toString().compareTo(wordItems.get(page).getMean()) == 0) {


                    answer3.setEnabled(false);
                    Timer redraw = new Timer();
                    greenColor(answer3, answer3Text);
                    redraw.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            redraw.cancel();
                            Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (lastpage) {
                                        answerList.set(page, "true");
                                        for (int i = 0; i < answerList.size(); i++) {
                                            Log.d("num" + i, answerList.get(i) + "- \n");
                                            if (answerList.get(i).compareTo("true") == 0)
                                                truenum++;
                                            else if (answerList.get(i).compareTo("false") == 0)
                                                falsenum++;
                                            else nonum++;

                                        }
                                        ShowChart cdd = new ShowChart(getActivity());
                                        cdd.setCanceledOnTouchOutside(false);
                                        cdd.setCancelable(false);
                                        cdd.show();
                                    } else {
                                        // Re-enabled so that, after the pager moves on, a return
                                        // visit can change the answer.
                                        answer3.setEnabled(true);
                                        SingleTopnotchExam.mPager.setCurrentItem(page + 1);
                                        answerList.set(page, "true");
                                        Log.d("answer", answerList.get(page) + "-" + page);
                                    }
                                }
                            });
                        }
                    }, 700);

                } else {

                    answer3.setEnabled(false);
                    Timer redraw = new Timer();
                    redColor(answer3, answer3Text);
                    redraw.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            redraw.cancel();
                            Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (lastpage) {
                                        // This wrong answer on the last page is written before the
                                        // counting loop.
                                        answerList.set(page, "false");
                                        for (int i = 0; i < answerList.size(); i++) {
                                            Log.d("num" + i, answerList.get(i) + "- \n");
                                            if (answerList.get(i).compareTo("true") == 0)
                                                truenum++;
                                            else if (answerList.get(i).compareTo("false") == 0)
                                                falsenum++;
                                            else nonum++;

                                        }
                                        ShowChart cdd = new ShowChart(getActivity());
                                        cdd.setCanceledOnTouchOutside(false);
                                        cdd.setCancelable(false);
                                        cdd.show();
                                    } else {
                                        answer3.setEnabled(true);
                                        SingleTopnotchExam.mPager.setCurrentItem(page + 1);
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
        // Same flow as the first card's listener, checking answer4Text.
        answer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultColor(answer1, answer1Text);
                defaultColor(answer2, answer2Text);
                defaultColor(answer3, answer3Text);
                defaultColor(answer4, answer4Text);
                // Exact string match against this page's meaning decides the colour and the
                // recorded value.
                if (answer4Text.getText().toString().compareTo(wordItems.get(page).getMean()) == 0) {
                    answer4.setEnabled(false);
                    Timer redraw = new Timer();
                    greenColor(answer4, answer4Text);
                    redraw.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The timer's only task is done, so cancelling here lets its thread
                            // end.
                            redraw.cancel();
                            Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (lastpage) {
                                        answerList.set(page, "true");
                                        for (int i = 0; i < answerList.size(); i++) {
                                            Log.d("num" + i, answerList.get(i) + "- \n");
                                            if (answerList.get(i).compareTo("true") == 0)
                                                truenum++;
                                            else if (answerList.get(i).compareTo("false") == 0)
                                                falsenum++;
                                            else nonum++;

                                        }
                                        ShowChart cdd = new ShowChart(getActivity());
                                        cdd.setCanceledOnTouchOutside(false);
                                        cdd.setCancelable(false);
                                        cdd.show();
                                    } else {
                                        answer4.setEnabled(true);
                                        SingleTopnotchExam.mPager.setCurrentItem(page + 1);
                                        answerList.set(page, "true");
                                        Log.d("answer", answerList.get(page) + "-" + page);
                                    }
                                }
                            });
                        }
                    }, 700);

                } else {
                    // Disabled before the red animation starts, so the card takes no more taps
                    // until the delay has run.
                    answer4.setEnabled(false);
                    Timer redraw = new Timer();
                    redColor(answer4, answer4Text);
                    redraw.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            redraw.cancel();
                            Activity activity = getActivity();
                            if (activity != null) activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (lastpage) {
                                        answerList.set(page, "false");
                                        for (int i = 0; i < answerList.size(); i++) {
                                            Log.d("num" + i, answerList.get(i) + "- \n");
                                            if (answerList.get(i).compareTo("true") == 0)
                                                truenum++;
                                            else if (answerList.get(i).compareTo("false") == 0)
                                                falsenum++;
                                            else nonum++;

                                        }
                                        ShowChart cdd = new ShowChart(getActivity());
                                        cdd.setCanceledOnTouchOutside(false);
                                        cdd.setCancelable(false);
                                        cdd.show();
                                    } else {
                                        answer4.setEnabled(true);
                                        SingleTopnotchExam.mPager.setCurrentItem(page + 1);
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


        // Speaks this page's word through the activity's shared TextToSpeech. QUEUE_FLUSH drops
        // any speech still queued, so repeated taps restart the word instead of queuing it again.
        // Any exception, such as a NullPointerException when the shared engine is not set, shows a
        // short toast instead of closing the app.
        readword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    SingleTopnotchExam.textToSpeech.speak(wordItems.get(page).getWord(),
                            TextToSpeech.QUEUE_FLUSH, null);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "انجام نشد .", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return view;
    }

    /**
     * Filled only by the last page's tally and read by ShowChart.addData; each fragment instance
     * starts them at 0.
     */
    private int truenum = 0, falsenum = 0, nonum = 0;

    /**
     * ArgbEvaluator blends each colour channel from white to dark red over 300 ms, and every frame
     * sets the card background; the text turns white so it stays readable on the darker card.
     */
    public void redColor(final CardView v, final TextView textView) {
        int colorFrom = getResources().getColor(R.color.white);
        int colorTo = getResources().getColor(R.color.darkred);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(300); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                v.setCardBackgroundColor((int) animator.getAnimatedValue());
                textView.setTextColor(textView.getResources().getColor(R.color.white));
            }
        });
        colorAnimation.start();
    }

    /**
     * Same animation as redColor but ending on green6. It runs before the 700 ms timer fires, so
     * the user sees the finished colour before the page moves.
     */
    public void greenColor(final CardView v, final TextView textView) {

        int colorFrom = getResources().getColor(R.color.white);
        int colorTo = getResources().getColor(R.color.green6);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(300); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                v.setCardBackgroundColor((int) animator.getAnimatedValue());
                textView.setTextColor(textView.getResources().getColor(R.color.white));
            }
        });
        colorAnimation.start();
    }

    /**
     * Animates white to white, which keeps the card white while restoring the default text color
     * over 100 ms. On the last page it also disables the card: every tap resets all four cards
     * first, so the first answer there locks them and no second tap tallies again.
     */
    public void defaultColor(final CardView v, final TextView textView) {
        if (lastpage)
            v.setEnabled(false);

        int colorFrom = getResources().getColor(R.color.white);
        int colorTo = getResources().getColor(R.color.white);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(100); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                v.setCardBackgroundColor((int) animator.getAnimatedValue());
                textView.setTextColor(textView.getResources().getColor(R.color.colorPrimaryDark));
            }
        });
        colorAnimation.start();
    }

    /**
     * Because mp is static, destroying any page releases the shared player; setting it to null
     * makes later checks skip the release.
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
     * Confirmation dialog for removing one word from the database. Yes deletes the word by its
     * text, reopens NewLeitnerBox at its current box and finishes the host activity; no only
     * closes the dialog.
     */
    public class Custom extends Dialog implements
            View.OnClickListener {

        public Activity c;
        public Dialog d;
        Button yes, no;
        TextView textword, textmean, textadd;
        EditText word, mean;
        private final Word item;

        /**
         * Keeps the activity, which is used for the toast, the intent and finish, and the word to
         * delete.
         */
        public Custom(Activity a, Word items) {
            super(a);
            this.c = a;
            this.item = items;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to come before setContentView, or Android throws an
            // AndroidRuntimeException.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_delete);
            d = new Dialog(getContext());
            yes = (Button) findViewById(R.id.yes);
            no = (Button) findViewById(R.id.no);
            textmean = (TextView) findViewById(R.id.mean);
            textmean.setTypeface(fatype);
            yes.setOnClickListener(this);
            no.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.yes:

                    Log.d(" delete leitner", item.getWord() + " - ");
                    // The delete key is the word text, not a row id.
                    db.deleteWord(item.getWord());
                    Toast.makeText(c, "با موفقیت از جعبه لایتنر حذف شد .", Toast.LENGTH_SHORT).show();
                    Intent j = new Intent(c, NewLeitnerBox.class);
                    j.putExtra("box", NewLeitnerBox.box);
                    // The dialog was built on the activity passed in, so getContext() can start
                    // the new activity directly.
                    getContext().startActivity(j);
                    // Finishing the current activity keeps back navigation from returning to the
                    // list from before the delete.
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
     * Pie chart of the counts tallied on the last page. Its onCreate runs on the first show(), so
     * the listeners fill truenum, falsenum and nonum before they call show().
     */
    public class ShowChart extends Dialog {

        public Activity c;
        public Dialog d;
        PieChart mChart;
        private float[] yData;
        private String[] xData;
        TextView mean, word;
        ImageView play, addto;
        private TextToSpeech textToSpeech;
        CardView goback;
        TextView gobackText;

        /**
         * Keeps the activity that hosts the dialog.
         */
        public ShowChart(Activity a) {
            super(a);
            this.c = a;

        }

        /**
         * Back closes the dialog, opens Leitner and finishes the exam activity, rather than
         * returning the user to the quiz pages.
         */
        @Override
        public void onBackPressed() {
            super.onBackPressed();
            dismiss();
            Intent i = new Intent(getActivity(), Leitner.class);
            startActivity(i);
            getActivity().finish();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must run before setContentView, as in the Custom dialog.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_showchart);

            mChart = (PieChart) findViewById(R.id.chart);
            // With the hole disabled the pie is drawn as a full disc.
            mChart.setDrawHoleEnabled(false);
            mChart.setHoleColor(R.color.white);
            mChart.setEntryLabelColor(R.color.white);
            mChart.setCenterTextTypeface(fatype);
            mChart.setCenterTextSize(16f);
            mChart.setEntryLabelTextSize(16);
            mChart.setEntryLabelTypeface(fatype);
            mChart.setHoleRadius(7f);
            mChart.setTransparentCircleRadius(5f);
            mChart.setCenterTextColor(R.color.white);
            mChart.setTransparentCircleColor(Color.WHITE);
            mChart.setTransparentCircleAlpha(110);
            mChart.setHoleRadius(58f);
            mChart.setTransparentCircleRadius(61f);
            // An empty Description replaces the chart's default description, so no caption text is
            // drawn.
            Description description = new Description();
            description.setText("");
            mChart.setDescription(description);

            // Rotation is fixed at 0 degrees and touch rotation is off, so the slices stay where
            // they are drawn.
            mChart.setRotationAngle(0);
            mChart.setRotationEnabled(false);

            // The legend sits below the chart, centred and laid out in a row, outside the area
            // where the pie is drawn.
            Legend l = mChart.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setDrawInside(false);
            // These label settings come after the earlier ones, so the slice labels end up white,
            // in fatype, at 12.
            mChart.setEntryLabelColor(Color.WHITE);
            mChart.setEntryLabelTypeface(fatype);
            mChart.setEntryLabelTextSize(12f);

            // Data is added only after styling so the chart draws with its final settings.
            addData();




            goback = (CardView) findViewById(R.id.gobackCard);
            gobackText = (TextView) findViewById(R.id.goback);
            gobackText.setText("بازگشت به صفحه درس");
            // The return card closes the dialog and finishes the exam activity, which returns the
            // user to the screen that started it.
            goback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before its activity finishes, so its window is
                    // closed first.
                    ShowChart.this.dismiss();
                    getActivity().finish();
                }
            });


        }

        /**
         * Only non-zero counts get a slice, and each slice's colour is added alongside it, so the
         * nth colour matches the nth entry. With truenum 3, falsenum 0 and nonum 2, the chart
         * shows two slices, green for 3 and yellow for 2, at 60 % and 40 %. The last page always
         * writes its own slot first, so at least one count is above zero when this runs.
         */
        private void addData() {
            List<PieEntry> entries = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<Integer>();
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

            // chart setup
            PieDataSet set = new PieDataSet(entries, "");
            PieData data = new PieData(set);
            // Slices are drawn 3 apart, and a selected slice moves 5 outward.
            set.setSliceSpace(3f);
            set.setSelectionShift(5f);
            // Value labels are drawn white in fatype at size 16 on top of the coloured slices.
            data.setValueTextColor(getResources().getColor(R.color.white));
            data.setValueTypeface(fatype);
            data.setValueTextSize(16f);
            set.setColors(colors);
            // setData hands the data to the chart, and invalidate makes it redraw with that data.
            mChart.setData(data);
            mChart.invalidate();
        }
    }


}
