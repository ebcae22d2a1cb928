/*
 * Shows one vocabulary card of a pager: the word, an image found by name among the app's
 * drawables, a meaning revealed on tap, spoken playback through the hosting activity's shared
 * TextToSpeech, and a toggle that adds the word to or removes it from the Leitner box through
 * SQLiteHandler. The four-argument constructor must run before onCreateView, which reads the list,
 * the page index and the answer list without null checks. Back and next drive the activity's
 * static pager and stop the static MediaPlayer shared by every page; onDestroy releases it. The
 * inner dialogs edit a word, chart answer counts, confirm a deletion and show a plain message, all
 * through the fragment's fields.
 */
package hsp.leitner.activity;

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
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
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
import java.util.List;

public class TopnotchVocabFragment extends Fragment {
    private TextView firstNum, totalNum;
    private static final String TAG = LeitnerFragment.class.getSimpleName();
    Toolbar toolbar;
    ImageButton play, back, next;
    public ImageButton download;
    URL url;
    /**
     * Static, so one value is shared by every instance of this fragment.
     */
    public static boolean changing = false;
    CardView readword, mean, word, addLietner, showMean;
    TextView title, meantxt, describe, wordtxt;
    int page;
    URLConnection urlconnection;
    ProgressDialog progressdialog;
    public static final int Progress_Dialog_Progress = 0;
    Typeface type, fatype;
    TextView vocabTitle;
    ImageButton stop;
    public String meaning;
    private ConnectionDetector cd;
    private SQLiteHandler db;
    private String singleword;
    private Toolbar mToolbar;
    TextView fatitle, fadescribe;
    Button seeAnswer;
    String titleTxt, describeTxt, fatitleTxt, fadescribeTxt;
    boolean checked;
    private boolean isInternetPresent;
    private boolean lastpage = false;
    boolean playicon = false;
    byte[] dataArray = new byte[1024];
    long totalSize = 0;
    boolean _areLecturesLoaded = false;
    InputStream inputstream;
    OutputStream outputstream;
    int FileSize;
    /**
     * Static player shared by all pages, so a page that navigates away stops whatever any page
     * started; it is null until assigned and again after onDestroy.
     */
    public static MediaPlayer mp;
    public static File file;
    private String filePath;
    private ArrayList<Word> wordItems;
    private ArrayList<String> answerList;
    private boolean isInLeitner;
    private ImageView vocabImage;
    ImageView addTo;
    /**
     * Answer tallies read by ShowChart.addData; each starts at 0, and a counter at 0 gets no pie
     * slice.
     */
    private int truenum = 0, falsenum = 0, nonum = 0;
    public String wordsearched;
    /**
     * Stores the page index into wordItem together with the full list, so each page can show its
     * position and total and reach its neighbours' bounds.
     */
    @SuppressLint("ValidFragment")
    public TopnotchVocabFragment(int page, ArrayList<Word> wordItem, boolean lastpage, ArrayList<String> answerList) {
        this.page = page;
        this.wordItems = wordItem;
        this.lastpage = lastpage;
        this.answerList = answerList;
    }

    /**
     * Leaves page at 0 and wordItems and answerList null, which onCreateView does not allow for.
     */
    public TopnotchVocabFragment() {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Latches the flag true the first time the page becomes visible; nothing here ever sets it
        // back to false.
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
        // Builds the whole card in one pass: it loads fonts and views, fills the text, image and
        // counters for wordItems[page], then wires every click handler, each of which reads page
        // and wordItems when it fires.
        View rootView = inflater.inflate(R.layout.fragment_topnotchvocab, container, false);
        db = new SQLiteHandler(rootView.getContext());
        type = Typeface.createFromAsset(rootView.getContext()
                .getAssets(), "fonts/raleway.ttf");

        fatype = Typeface.createFromAsset(rootView.getContext()
                .getAssets(), "fonts/isans.ttf");

        addLietner = rootView.findViewById(R.id.addLietner);
        showMean = rootView.findViewById(R.id.showMean);

        readword = (CardView) rootView.findViewById(R.id.readText);
        wordtxt = (TextView) rootView.findViewById(R.id.wordtxt);
        meantxt = (TextView) rootView.findViewById(R.id.meantxt);
        addTo = rootView.findViewById(R.id.addTo);

        firstNum = rootView.findViewById(R.id.firstNum);
        totalNum = rootView.findViewById(R.id.totalNum);

        back = rootView.findViewById(R.id.backbutton);
        next = rootView.findViewById(R.id.nextbutton);
        vocabImage = rootView.findViewById(R.id.vocabImage);
        // Square image at 40% of the screen width, e.g. 1080 px wide gives 432 x 432.
        vocabImage.getLayoutParams().height = (int) (AppController.getInstance().getScreenWidth() * .40);
        vocabImage.getLayoutParams().width = (int) (AppController.getInstance().getScreenWidth() * .40);
        final Typeface custom_font_number = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        // Page indexes start at 0, so the first page shows "1" out of wordItems.size().
        firstNum.setText((page+1) + "");
        totalNum.setText(wordItems.size() + "");
        firstNum.setTypeface(custom_font_number);
        totalNum.setTypeface(custom_font_number);
        Log.d("answer sized ", answerList.size() + " -");
        // Example: a stored meaning "a~b~c" splits into three parts, and the loop builds " a
        // <br><font color=...>b</font> c".
        String[] mean = wordItems.get(page).getMean().split("~");
        String newline = "";

        // parts at odd positions are wrapped as green lines
        for (int i = 0; i < mean.length; i++) {
            if (i % 2 == 0)
                newline = newline + " " + mean[i];
            else
                newline = newline + " <br><font color=\"#14803e\">" + mean[i] + "</font>";
        }
        // Converting the parsed Spanned to a String keeps the line break from <br> as a newline
        // character but drops the font colour span, so meantxt receives plain text.
        final String nohtmlalltext = String.valueOf(Html.fromHtml(newline));
        wordtxt.setText(wordItems.get(page).getWord());
        // Shrinks the word uniformly between 12 and 30 dip in 5 dip steps so long words still fit
        // the card.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                wordtxt, 12, 30, 5, TypedValue.COMPLEX_UNIT_DIP);
        Log.d("imaggee", wordItems.get(page).getImage() + " -");
        // The image field is a drawable name looked up at run time; getIdentifier returns 0 when
        // no drawable has that name.
        int imageResource = this.getResources().getIdentifier(wordItems.get(page).getImage(), "drawable", this.getActivity().getPackageName());
        vocabImage.setImageResource(imageResource);
        // Only fadeIn is used: it makes the meaning fade in when revealed.
        final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first page still passes page - 1 here; the grey background set below only
                // marks the button, it does not disable it.
                SingleTopNotchWord.mPager.setCurrentItem(page - 1);
                if (mp != null) {
                    if (mp.isPlaying()) {
                        mp.stop();
                    }
                }
            }
        });
        // On the first and last page the button that cannot move gets a grey background.
        if (page < 1) {
            back.setBackgroundResource(R.drawable.graycircle2);
        }
        if (page == wordItems.size() - 1) {
            next.setBackgroundResource(R.drawable.graycircle2);
        }
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleTopNotchWord.mPager.setCurrentItem(page + 1);
                if (mp != null) {
                    if (mp.isPlaying()) {
                        mp.stop();
                    }
                }
            }
        });

        showMean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fill-after keeps meantxt fully opaque once the fade ends instead of snapping
                // back to the start alpha.
                fadeIn.setDuration(1000);
                meantxt.startAnimation(fadeIn);
                fadeIn.setFillAfter(true);
                meantxt.setText(nohtmlalltext);
            }
        });

        readword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // QUEUE_FLUSH drops any utterance still queued, so repeated taps speak the
                    // word only once; a failure, for example the activity's engine not being set,
                    // shows a toast instead.
                    SingleTopNotchWord.textToSpeech.speak(wordItems.get(page).getWord(), TextToSpeech.QUEUE_FLUSH, null);
                } catch (Exception exception) {
                    Toast.makeText(getActivity(), "انجام نشد .", Toast.LENGTH_SHORT).show();

                }

            }
        });
        // The stored copy is looked up in lower case, e.g. "Abandon" is looked up as "abandon",
        // and the returned text must equal that lower-case form for the word to count as already
        // in the box.
        singleword = db.getSingleWord(wordItems.get(page).getWord().toLowerCase());
        if (singleword != null) {

            if (singleword.compareTo(wordItems.get(page).getWord().toLowerCase()) == 0) {
                addTo.setImageResource(R.drawable.ic_library_remove_white_24dp);

                isInLeitner = true;
                Log.d("single", singleword + " - ");
            } else {
                isInLeitner = false;
            }
        } else {
            isInLeitner = false;
        }
        // Toggles box membership; the flag flips only after the database call, so the next tap
        // does the opposite action and the icon follows the current state.
        addLietner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isInLeitner) {
                    addTo.setImageResource(R.drawable.remove_gray);
                    // Stores the word and its raw meaning, "~" separators included, with the
                    // literal arguments "2" and "false".
                    db.addWord(wordItems.get(page).getWord(), wordItems.get(page).getMean(), "2", "false");
                    Toast.makeText(getActivity(), "این واژه به جعبه لایتنر اضافه شد", Toast.LENGTH_SHORT).show();
                    isInLeitner = !isInLeitner;
                } else {
                    addTo.setImageResource(R.drawable.add_gray);
                    db.deleteWord(wordItems.get(page).getWord());
                    Toast.makeText(getActivity(), "این واژه از جعبه لایتنر حذف شد .", Toast.LENGTH_SHORT).show();
                    isInLeitner = !isInLeitner;
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releasing the shared player and nulling it makes later null checks in any page's back or
        // next handlers skip it.
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }
    /**
     * Dialog for editing a word and its meaning, built on the custom_leitner layout with the outer
     * fragment's fonts.
     */
    public class EditWordDialog extends Dialog implements android.view.View.OnClickListener {

        public Activity c;
        public Dialog d;
        private final Word item;

        EditText mean, word;
        Button submit;
        TextView textadd, textword, textmean;

        /**
         * The Word passed in supplies the id and step used for the database update and the initial
         * field values.
         */
        public EditWordDialog(Activity a, Word item) {
            super(a);
            this.c = a;
            this.item = item;
        }

        @Override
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
                    // Both fields must be non-empty; otherwise a toast asks for them and the
                    // dialog stays open.
                    if (word.getText().toString().compareTo("") == 0 || mean.getText().toString().compareTo("") == 0) {
                        Toast.makeText(v.getContext(), "لطفا همه ی فیلد ها را پر کنید .", Toast.LENGTH_SHORT).show();
                    } else {
                        // The new text is written into the list entry at this fragment's page, and
                        // the database row is updated by the id and step of the item given to the
                        // dialog.
                        wordItems.get(page).setMean(mean.getText().toString());
                        wordItems.get(page).setWord(word.getText().toString());
                        db.editWord(item.getId(), wordItems.get(page).getWord(), wordItems.get(page).getMean(), item.getStep(), "false");

                        String newline = "";
                        String nohtmlalltext;
                        // Same "~" split as the card view: even parts run inline and odd parts are
                        // wrapped as coloured lines before HTML is converted back to text.
                        String[] mean1 = String.valueOf(Html.fromHtml(mean.getText().toString())).split("~");

                        for (int i = 0; i < mean1.length; i++) {
                            if (i % 2 == 0)
                                newline = newline + " " + mean1[i];
                            else
                                newline = newline + " <br><font color=\"#14803e\">" + mean1[i] + "</font>";
                        }
                        nohtmlalltext = Html.fromHtml(newline)+"";
                        dismiss();
                        Intent intent1 = new Intent(v.getContext(), Leitner.class);
                    }
                    break;

                default:
                    break;
            }
        }
    }
    /**
     * Dialog showing a pie chart of the fragment's true, false and unanswered counts, whose exits
     * return to the Leitner activity.
     */
    public class ShowChart extends Dialog {

        public Activity c;
        public Dialog d;
        private TextToSpeech textToSpeech;
        CardView goback;
        ImageView play, addto;
        TextView word, mean;
        PieChart mChart;
        private String[] xData;
        private float[] yData;

        public ShowChart(Activity a) {
            super(a);
            this.c = a;
        }

        /**
         * Leaving by back behaves like the go-back card: the dialog is dismissed, Leitner is
         * started and the hosting activity finishes.
         */
        @Override
        public void onBackPressed() {
            super.onBackPressed();
            dismiss();
            Intent i = new Intent(getActivity(),
                    Leitner.class);
            startActivity(i);
            getActivity().finish();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_showchart);

            mChart = (PieChart) findViewById(R.id.chart);

            // Several settings below are applied twice; the later call wins, so the hole radius
            // ends at 58 and the transparent circle radius at 61.
            mChart.setDrawHoleEnabled(false);
            mChart.setHoleColor(R.color.white);
            mChart.setEntryLabelColor(R.color.white);
            mChart.setCenterTextTypeface(fatype);
            mChart.setCenterTextSize(16f);
            mChart.setEntryLabelTextSize(16f);

            mChart.setEntryLabelTypeface(fatype);
            mChart.setHoleRadius(7f);
            mChart.setTransparentCircleRadius(5f);
            mChart.setCenterTextColor(R.color.white);
            mChart.setTransparentCircleColor(Color.WHITE);
            mChart.setTransparentCircleAlpha(110);
            mChart.setHoleRadius(58f);
            mChart.setTransparentCircleRadius(61f);
            // An empty description keeps the chart from drawing its default description label.
            Description description = new Description();
            description.setText("");
            mChart.setDescription(description);
            mChart.setRotationAngle(0);
            // disable rotation of the chart by touch
            mChart.setRotationEnabled(false);

            Legend mLegend = mChart.getLegend();
            mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            mLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            mLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            mLegend.setDrawInside(false);

            mChart.setEntryLabelColor(Color.WHITE);

            mChart.setEntryLabelTypeface(fatype);
            mChart.setEntryLabelTextSize(12f);

            // Data is added only after the chart and legend are configured.
            addData();
            goback = (CardView) findViewById(R.id.gobackCard);
            goback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    Intent i = new Intent(getActivity(),
                            Leitner.class);
                    startActivity(i);
                    getActivity().finish();
                }
            });


        }

        /**
         * Builds slices only for positive counts and adds a colour in the same branch, so the
         * colour list lines up with the entry list index by index. Example: truenum 3, falsenum 0,
         * nonum 2 gives two slices coloured colorbook3 and yellow; with all three at 0 the data
         * set is empty.
         */
        private void addData() {


            List<PieEntry> entries = new ArrayList<PieEntry>();


            ArrayList<Integer> colors = new ArrayList<Integer>();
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

            // Three units of space separate slices, and a tapped slice moves out by 5.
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
     * Confirmation dialog for deleting a word from the Leitner box, using the custom_delete
     * layout.
     */
    public class Custom extends Dialog implements android.view.View.OnClickListener {

        public Activity c;
        public Dialog d;
        private final Word item;

        EditText mean, word;
        Button yes, no;
        TextView textadd, textword, textmean;

        public Custom(Activity a, Word item) {
            super(a);
            this.c = a;
            this.item = item;
        }

        @Override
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

                // Deletes by word text, then restarts NewLeitnerBox with its current static box
                // value and finishes the activity passed in, so the box list is rebuilt without
                // the word.
                case R.id.yes:
                    Log.d(" delete leitner", item.getWord() + " - ");
                    db.deleteWord(item.getWord());
                    Toast.makeText(c, "با موفقیت از جعبه لایتنر حذف شد .", Toast.LENGTH_SHORT).show();
                    Intent intent1 = new Intent(c, NewLeitnerBox.class);
                    intent1.putExtra("box", NewLeitnerBox.box);
                    getContext().startActivity(intent1);
                    c.finish();

                    break;
                // Declining only closes the dialog and leaves the database unchanged.
                case R.id.no:
                    dismiss();
                    break;
                default:
                    break;
            }

        }
    }
    /**
     * Message dialog that shows the given text in the custom_noviewflipper layout.
     */
    public class NoViewFlipper extends Dialog implements
            android.view.View.OnClickListener {

        public Activity c;
        private final Word item;
        public Dialog d;
        String message;
        EditText mean, word;
        Button yes, no;
        TextView textadd, textword, textmean;

        public NoViewFlipper(Activity a, Word item, String message) {
            super(a);
            this.c = a;
            this.item = item;
            this.message = message;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_noviewflipper);
            d = new Dialog(getContext());
            yes = (Button) findViewById(R.id.yes);
            no = (Button) findViewById(R.id.no);
            textmean = (TextView) findViewById(R.id.mean);
            // The text comes from the constructor, so the caller decides what is shown.
            textmean.setText(message);
            yes.setOnClickListener(this);
            no.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // Both buttons only dismiss; neither changes any state.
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


}
