/*
 * Shows one flashcard of a Leitner review: the front shows a word, a tap flips to its meaning, and
 * the true/false buttons record the answer, save a new step through SQLiteHandler and move the
 * host pager to the next page. The host passes in the page index, the word list, the answer list
 * and whether this is the last page, and each page writes the answer slot at its own index. On the
 * last page the answers are counted and a pie chart dialog ends the session by opening the Leitner
 * screen. Inner dialogs delete or edit the shown word, or report a failed flip. The static
 * MediaPlayer is released when any page is destroyed.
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
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import hsp.leitner.R;
import hsp.leitner.helper.ConnectionDetector;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.model.Word;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance per pager page; the same page index selects both the word shown and the answer slot
 * written.
 */
public class LeitnerFragment extends Fragment {
    ViewFlipper viewFlipper;
    private RelativeLayout answerlayout;
    int page;
    /**
     * These totals stay zero until the last page counts answerList, and the chart dialog then
     * reads them.
     */
    private int truenum = 0, falsenum = 0, nonum = 0;
    private ArrayList<Word> wordItems;
    ImageButton back, next, play, stop, addTo;
    CardView word, mean;
    TextView title, describe, fatitle, fadescribe, vocabTitle;
    String titleTxt, describeTxt, fatitleTxt, fadescribeTxt;
    private static final String TAG = "LeitnerFragment";
    private boolean lastpage = false;
    Button seeAnswer;
    ImageView editword, deleteword, readword;
    boolean playicon = false;
    boolean checked;
    private Button falseanswer, trueanswer;
    InputStream inputstream;
    OutputStream outputstream;
    URLConnection urlconnection;
    URL url;
    ProgressDialog progressdialog;
    int FileSize;
    byte[] dataArray = new byte[1024];
    long totalSize = 0;
    public ImageButton download;
    public static final int Progress_Dialog_Progress = 0;
    public static File file;
    boolean _areLecturesLoaded = false;
    private boolean flipper = false;
    public static boolean changing;
    private TextView answerTextview, wordTextview;
    private String filePath;
    private ConnectionDetector cd;
    private boolean isInternetPresent;
    private ArrayList<String> answerList;
    private SQLiteHandler db;
    Typeface type, fatype;
    private Toolbar mToolbar;
    Toolbar toolbar;
    public String meaning;
    public String wordsearched;
    String wordtxt;
    /**
     * Static, so all pages share one player, and the first page destroyed releases it for the
     * rest.
     */
    public static MediaPlayer mp;


    /**
     * The framework re-creates fragments through a public no-argument constructor, and an instance
     * made this way has no page data.
     */
    public LeitnerFragment() {

    }

    /**
     * ValidFragment is suppressed because the arguments are kept only in fields, not in a Bundle,
     * so a system re-created fragment loses them.
     */
    @SuppressLint("ValidFragment")
    public LeitnerFragment(int page, ArrayList<Word> wordItems, boolean lastpage, ArrayList<String> answerList) {
        // page must be a valid index into both wordItems and answerList, because every handler
        // below indexes both lists with it.
        this.page = page;
        this.wordItems = wordItems;
        this.lastpage = lastpage;
        this.answerList = answerList;

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !_areLecturesLoaded) {
            _areLecturesLoaded = true;
        }
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.activity_singleleitner, container, false);
        db = new SQLiteHandler(view.getContext());
        // type is used for the edit dialog's labels and word field; fatype is used for the chart,
        // the delete dialog text and the meaning field.
        type = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/raleway.ttf");
        fatype = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/isans.ttf");
        word = (CardView) view.findViewById(R.id.word);
        trueanswer = (Button) view.findViewById(R.id.trueanswer);
        falseanswer = (Button) view.findViewById(R.id.falseanswer);
        answerlayout = (RelativeLayout) view.findViewById(R.id.answerlayout);
        answerTextview = (TextView) view.findViewById(R.id.answer);
        wordTextview = (TextView) view.findViewById(R.id.wordtxt);
        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewflipper);
        readword = (ImageView) view.findViewById(R.id.readword);
        editword = (ImageView) view.findViewById(R.id.editword);
        deleteword = (ImageView) view.findViewById(R.id.deleteword);
        String[] means;
        // answerList and wordItems are only set by the four-argument constructor; a fragment built
        // with the empty constructor has them null, so NewLeitnerBox never lets the system restore
        // its pages and builds them anew each time.
        Log.d("answer sized ", answerList.size() + " -");
        // An out-of-range page throws IndexOutOfBoundsException here, before any listener is set.
        wordTextview.setText(wordItems.get(page).getWord());
        // odd parts of the "~"-separated meaning are shown as green examples on a new line
        means = wordItems.get(page).getMean().split("~");
        // This local hides the public field meaning, which this method leaves unchanged.
        String meaning = "";
        for (int i = 0; i < means.length; i++) {
            if (i % 2 == 0) {
                meaning += " " + means[i];
            } else {
                meaning += " <br><font color=\"#14803e\">" + means[i] + "</font>";
            }
        }
        // The styled text keeps the font span, so the examples show in green on their own line.
        answerTextview.setText(Html.fromHtml(meaning));
        // The word is spoken through the host's static engine, and QUEUE_FLUSH drops any speech
        // still playing. Any exception, including a NullPointerException when that engine is still
        // null, only shows a short toast.
        readword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    NewLeitnerBox.textToSpeech.speak(
                            (wordItems.get(page).getWord()),
                            TextToSpeech.QUEUE_FLUSH,
                            null);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "انجام نشد .", Toast.LENGTH_SHORT).show();

                }
            }
        });
        // The delete dialog gets the Word object of this page and works on it directly.
        deleteword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Custom cdd = new Custom(getActivity(), wordItems.get(page));
                cdd.show();
            }
        });
        // The edit dialog gets the same Word object that wordItems holds at this page, so edits to
        // one show in the other.
        editword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditWordDialog cdd = new EditWordDialog(getActivity(), wordItems.get(page));
                cdd.show();
            }
        });
        // Fades the answer panel from white to colorbook3 in 300 ms for a right answer. The text
        // is set to the start colour, white, on every frame.
        int colorFrom = getResources().getColor(R.color.white);
        int colorTo = getResources().getColor(R.color.colorbook3);
        // ArgbEvaluator blends each colour channel on its own, so the midway frame is the average
        // of the two colours, channel by channel.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(300); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                answerlayout.setBackgroundColor((int) animator.getAnimatedValue());
                answerTextview.setTextColor(colorFrom);
            }

        });


        // The same fade for a wrong answer, ending on darkred.
        int colorFromFalse = getResources().getColor(R.color.white);
        int colorToFalse = getResources().getColor(R.color.darkred);
        ValueAnimator colorAnimationFalse = ValueAnimator.ofObject(new ArgbEvaluator(), colorFromFalse, colorToFalse);
        colorAnimationFalse.setDuration(300); // milliseconds
        colorAnimationFalse.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                answerlayout.setBackgroundColor((int) animator.getAnimatedValue());
                answerTextview.setTextColor(colorFromFalse);
            }

        });

        // The card flips only once: flipper stays true, so later taps do nothing and the front
        // can't be shown again. A failed flip opens NoViewFlipper with the exception message.
        viewFlipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flipper) {
                    try {
                        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_in_left));
                        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_out_right));
                        viewFlipper.showNext();
                        flipper = true;
                    } catch (Exception e) {
                        NoViewFlipper cdd = new NoViewFlipper(getActivity(), wordItems.get(page), e.getMessage());
                        cdd.show();
                    }
                }

            }
        });
        trueanswer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Disabling the button stops a second tap from scheduling a second update while
                // the timer is pending; only the non-last branch turns it back on.
                trueanswer.setEnabled(false);
                // Each tap makes its own Timer, and so its own background thread.
                Timer buttonTimer = new Timer();
                colorAnimation.start();
                // The 700 ms delay lets the 300 ms colour fade finish before the page changes. The
                // TimerTask runs off the UI thread, so the work is sent back with runOnUiThread.
                // getActivity() is null if the fragment has been detached by then, and the task
                // then does nothing. The one-shot timer ends its thread once the task runs.
                buttonTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Cancelling inside run lets this task finish and then ends the timer
                        // thread.
                        buttonTimer.cancel();
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // On the last page the step is saved, the counts are made and the
                                // chart is shown; the pager is not moved.
                                if (lastpage) {
                                    // The new step is the host's box number plus two as a string,
                                    // so box 3 stores "5". The in-memory Word gets it too.
                                    wordItems.get(page).setStep(String.valueOf(NewLeitnerBox.box + 2));
                                    db.updateWord(wordItems.get(page).getId(), wordItems.get(page).getWord(),
                                            wordItems.get(page).getMean(), wordItems.get(page).getStep(), "false");
                                    // The current answer is stored before counting so that it is
                                    // included in the totals.
                                    answerList.set(page, "true");
                                    // Each entry equal to "true" or "false" is counted as such and
                                    // any other value counts as unanswered; "true", "false",
                                    // "true" and one other value give 2, 1 and 1.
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
                                    // Touches outside the chart are ignored, and the overridden
                                    // back handler still leaves the session through the Leitner
                                    // screen.
                                    ShowChart showchart = new ShowChart(getActivity());
                                    showchart.setCanceledOnTouchOutside(false);
                                    showchart.setCancelable(false);
                                    showchart.show();

                                } else {
                                    wordItems.get(page).setStep(String.valueOf(NewLeitnerBox.box + 2));
                                    db.updateWord(wordItems.get(page).getId(), wordItems.get(page).getWord(),
                                            wordItems.get(page).getMean(), wordItems.get(page).getStep(), "false");
                                    // The button is enabled again before the pager moves, so the
                                    // page is usable if the user swipes back to it.
                                    trueanswer.setEnabled(true);
                                    // NewLeitnerBox.mPager is static, so any page can move the
                                    // host pager to the next index.
                                    NewLeitnerBox.mPager.setCurrentItem(page + 1);
                                    answerList.set(page, "true");
                                    Log.d("answer", answerList.get(page) + "-" + page);
                                }

                            }
                        });
                    }
                }, 700);

            }
        });

        // A wrong answer always stores step "2" whatever the box, and it changes only the database
        // row, not the in-memory Word's step.
        falseanswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                falseanswer.setEnabled(false);
                Timer buttonTimer = new Timer();
                colorAnimationFalse.start();
                // This waits 900 ms, longer than the 700 ms of the true path, after the same 300
                // ms fade.
                buttonTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        buttonTimer.cancel();
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                if (lastpage) {
                                    // On this path the answer slot is set before the database
                                    // write and before counting, so the wrong answer is part of
                                    // the totals.
                                    answerList.set(page, "false");
                                    db.updateWord(wordItems.get(page).getId(), wordItems.get(page).getWord(),
                                            wordItems.get(page).getMean(), "2", "false");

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
                                    ShowChart showchart = new ShowChart(getActivity());
                                    showchart.setCanceledOnTouchOutside(false);
                                    showchart.setCancelable(false);
                                    showchart.show();
                                } else {
                                    // The button is enabled again before the pager moves, as in
                                    // the true path.
                                    falseanswer.setEnabled(true);
                                    db.updateWord(wordItems.get(page).getId(), wordItems.get(page).getWord(),
                                            wordItems.get(page).getMean(), "2", "false");
                                    NewLeitnerBox.mPager.setCurrentItem(page + 1);
                                    answerList.set(page, "false");
                                    Log.d("answer", answerList.get(page) + "- " + page);
                                }

                            }
                        });
                    }
                }, 900);


            }
        });
        return view;
    }

    /**
     * Shows the session result as a pie chart. It is an inner class, so it reads the outer counts
     * and fatype and calls the fragment's getActivity and startActivity.
     */
    public class ShowChart extends Dialog {
        public Activity c;
        public Dialog d;
        PieChart mChart;
        private float[] yData;
        private String[] xData;
        ImageView play, addto;
        CardView goback;
        TextView word, mean;
        private TextToSpeech textToSpeech;

        public ShowChart(Activity a) {
            super(a);
            c = a;
        }

        /**
         * After closing the dialog it opens the Leitner screen and finishes the host activity, so
         * back returns there and not to the finished review.
         */
        @Override
        public void onBackPressed() {
            super.onBackPressed();
            ShowChart.this.dismiss();
            Intent i = new Intent(getActivity(), Leitner.class);
            startActivity(i);

            getActivity().finish();
        }

        /**
         * requestWindowFeature has to come before setContentView, because Android rejects window
         * features once content is set.
         */
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_showchart);
            mChart = (PieChart) findViewById(R.id.chart);
            mChart.setDrawHoleEnabled(false);
            mChart.setHoleColor(R.color.white);
            mChart.setEntryLabelColor(R.color.white);
            mChart.setCenterTextTypeface(fatype);
            mChart.setCenterTextSize(16f);
            mChart.setEntryLabelTextSize(16f);
            mChart.setEntryLabelTypeface(fatype);
            // Later calls replace earlier ones: hole radius 58 replaces 7, transparent circle
            // radius 61 replaces 5, and label size 12 in white replaces 16.
            mChart.setHoleRadius(7f);
            mChart.setTransparentCircleRadius(5f);
            mChart.setCenterTextColor(R.color.white);
            mChart.setTransparentCircleColor(Color.WHITE);
            mChart.setTransparentCircleAlpha(110);
            mChart.setHoleRadius(58f);
            mChart.setTransparentCircleRadius(61f);
            // An empty description text leaves the chart's corner caption blank.
            Description description = new Description();
            description.setText("");
            mChart.setDescription(description);
            mChart.setRotationAngle(0);
            // Rotation is off, so the first slice always starts at angle 0 and touches can't spin
            // the pie.
            mChart.setRotationEnabled(false);
            // The legend sits below the pie, centred and laid out in a row, outside the drawing
            // area.
            Legend l = mChart.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setDrawInside(false);
            mChart.setEntryLabelColor(Color.WHITE);
            mChart.setEntryLabelTypeface(fatype);
            mChart.setEntryLabelTextSize(12f);
            // Data is added after all styling, and addData ends with invalidate so the chart
            // redraws with it.
            addData();
            goback = (CardView) findViewById(R.id.gobackCard);
            goback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowChart.this.dismiss();
                    Intent i = new Intent(getActivity(), Leitner.class);
                    startActivity(i);
                    getActivity().finish();

                }
            });

        }

        /**
         * Only non-zero totals get a slice, and each colour is added in the same branch as its
         * entry, so the colours stay lined up with the slices. For example 4 right, 0 wrong and 1
         * unanswered give two slices, colorbook3 and yellow. If all three totals are zero, the
         * data set is empty.
         */
        private void addData() {
            List<PieEntry> entries = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();
            if (truenum > 0) {
                entries.add(new PieEntry(truenum, "درست"));
                colors.add(getResources().getColor(R.color.colorbook3));
            }

            if (falsenum > 0) {
                entries.add(new PieEntry(falsenum, "نادرست"));
                colors.add(getResources().getColor(R.color.darkred));
            }
            if (nonum > 0) {
                entries.add(new PieEntry(nonum, "بدون جواب"));
                colors.add(getResources().getColor(R.color.yellow));
            }

            PieDataSet dataSet = new PieDataSet(entries, "");
            PieData data = new PieData(dataSet);
            // Slices are drawn with a gap of 3 between them, and a selected slice moves out by 5.
            dataSet.setSliceSpace(3f);
            dataSet.setSelectionShift(5f);
            data.setValueTextColor(getResources().getColor(R.color.white));
            data.setValueTypeface(fatype);
            data.setValueTextSize(16f);
            dataSet.setColors(colors);

            mChart.setData(data);
            mChart.invalidate();
        }

    }

    /**
     * Shows the flip exception message; both buttons only close the dialog.
     */
    public class NoViewFlipper extends Dialog implements android.view.View.OnClickListener {

        public Activity c;
        public Dialog d;
        Button yes, no;
        EditText word, mean;
        TextView textadd, textword, textmean;
        private final Word item;
        String message = "";

        public NoViewFlipper(Activity a, Word item, String s) {
            super(a);
            this.c = a;
            this.item = item;
            this.message = s;
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_noviewflipper);
            d = new Dialog(getContext());

            yes = (Button) findViewById(R.id.yes);
            no = (Button) findViewById(R.id.no);
            textmean = (TextView) findViewById(R.id.mean);
            textmean.setText(message);
            yes.setOnClickListener(this);
            no.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Yes and no behave the same; any other view id is ignored.
            switch (v.getId()) {
                case R.id.yes:
                    dismiss();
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
     * Asks whether to remove the given word from the box; yes deletes it and reloads the box
     * screen, no closes the dialog.
     */
    public class Custom extends Dialog implements android.view.View.OnClickListener {

        public Activity c;
        public Dialog d;
        Button yes, no;
        EditText word, mean;
        TextView textadd, textword, textmean;
        private final Word item;

        public Custom(Activity a, Word item) {
            super(a);
            this.c = a;
            this.item = item;
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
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
                    // The row is removed by its word text, not by its id.
                    db.deleteWord(item.getWord());
                    Toast.makeText(c, "با موفقیت از جعبه لایتنر حذف شد .", Toast.LENGTH_SHORT).show();
                    // The box screen is opened again with the same box number, so the reloaded
                    // list no longer holds the deleted word.
                    Intent i = new Intent(c, NewLeitnerBox.class);
                    i.putExtra("box", NewLeitnerBox.box);
                    getContext().startActivity(i);
                    // The dialog is dismissed before the activity finishes, so its window does not
                    // outlive the activity.
                    dismiss();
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
     * Edits the shown word and meaning, saves them, and redraws this page's front and answer text
     * without reloading.
     */
    public class EditWordDialog extends Dialog implements android.view.View.OnClickListener {

        public Activity c;
        public Dialog d;
        Button submit;
        EditText word, mean;
        TextView textadd, textword, textmean;
        private final Word item;

        public EditWordDialog(Activity a, Word word) {
            super(a);
            this.c = a;
            this.item = word;
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_leitner);
            d = new Dialog(getContext());

            submit = (Button) findViewById(R.id.submit);
            word = (EditText) findViewById(R.id.wordadd);
            mean = (EditText) findViewById(R.id.meaning);
            textadd = (TextView) findViewById(R.id.textadd);
            textword = (TextView) findViewById(R.id.word);
            textmean = (TextView) findViewById(R.id.mean);
            textadd.setTypeface(type);
            textword.setTypeface(type);
            textmean.setTypeface(type);
            submit.setTypeface(type);
            word.setTypeface(type);
            mean.setTypeface(fatype);
            // Each time it opens, the fields are filled from the current Word, so earlier edits
            // show.
            textadd.setText("Edit Word");
            submit.setText("Update Word");
            word.setText(item.getWord());
            // The edit box shows the stored meaning itself, "~" separators included, since the
            // text is saved as typed.
            mean.setText(item.getMean());
            submit.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submit:
                    // check if wordadd or/and meaning have been filled . If no show warning message.
                    if (word.getText().toString().compareTo("") == 0 || mean.getText().toString().compareTo("") == 0) {
                        Toast.makeText(v.getContext(), "لطفا همه ی فیلد ها را پر کنید .", Toast.LENGTH_SHORT).show();
                    } else {
                        // The text saved here is the edited stored meaning, "~" separators
                        // included.
                        wordItems.get(page).setMean(mean.getText().toString());
                        wordItems.get(page).setWord(word.getText().toString());
                        // item is the same Word as wordItems.get(page), so the row keeps its id
                        // and current step.
                        db.editWord(item.getId(), wordItems.get(page).getWord(), wordItems.get(page).getMean(), item.getStep(), "false");
                        wordTextview.setText(word.getText().toString());
                        String meaning = mean.getText().toString();

                        // Here the typed text goes through Html.fromHtml before splitting, so
                        // typed tags are dropped: "a<b>x</b>~ex" becomes "ax" and "ex" before the
                        // green markup is added and parsed again.
                        String[] str = String.valueOf(Html.fromHtml(meaning)).split("~");
                        meaning = "";
                        for (int i = 0; i < str.length; i++) {
                            if (i % 2 == 0) {
                                meaning += " " + str[i];
                            } else {
                                meaning += " <br><font color=\"#14803e\">" + str[i] + "</font>";
                            }
                        }
                        answerTextview.setText(Html.fromHtml(meaning));

                        dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mp != null) {
            mp.release();
            mp = null;
        }

    }
}
