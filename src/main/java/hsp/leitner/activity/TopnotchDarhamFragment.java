/*
 * Shows one page of a word-ordering exercise. The word at index `page` is split on whitespace, and
 * its tokens fill two grids: a row of empty answer slots and a set of tappable choices. Tapping a
 * choice in GozineDarhamAdapter writes that token into the next empty slot of the list
 * AnswerDarhamAdapter displays. The two adapters share the fragment's answerArrayList, answerList
 * and answerPosition. A speaker icon reads the whole text aloud through the static text-to-speech
 * engine held by SingleTopnotchWrite, and the file also holds a pie-chart dialog of result counts,
 * a delete-confirmation dialog and card color animations.
 */
package hsp.leitner.activity;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import hsp.leitner.helper.ConnectionDetector;
import hsp.leitner.helper.GridAutofitLayoutManager;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.model.Word;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * The lint check is suppressed because this fragment takes its data through a constructor with
 * arguments rather than a Bundle. When the framework recreates a fragment it uses the no-argument
 * constructor, which leaves page, wordItems and lastpage at their defaults.
 */
@SuppressLint("ValidFragment")
public class TopnotchDarhamFragment extends Fragment {

    private static final String TAG = LeitnerFragment.class.getSimpleName();
    ImageButton next, play, stop, back;
    public ImageButton download;
    TextView wordtxt;
    /**
     * Static, so one player is shared by every instance of this fragment; onDestroy releases it
     * and clears the reference.
     */
    public static MediaPlayer mp;
    public String wordsearched;
    private SQLiteHandler db;
    private boolean isInLeitner;
    private boolean lastpage = false;
    boolean playicon = false, checked;
    int page;
    private Toolbar mToolbar;
    Typeface type;
    CardView mean, word;
    TextView title, fatitle, fadescribe;
    URL url;
    URLConnection urlconnection;
    ProgressDialog progressdialog;
    public String meaning;
    TextView describe;
    ImageView addTo, readword;
    public static boolean changing = false;
    byte[] dataArray = new byte[1024];
    long totalSize = 0;
    InputStream inputstream;
    public static File file;
    OutputStream outputstream;
    public static final int Progress_Dialog_Progress = 0;
    int FileSize;
    boolean _areLecturesLoaded = false;
    /**
     * Result counts that ShowChart turns into pie slices; a count of zero produces no slice.
     */
    private int truenum = 0, falsenum = 0, nonum = 0;
    Button seeAnswer;
    RecyclerView answerRecyclerView,gozineRecyclerView;
    private String filePath;
    private Random rand;
    private int randomNum;
    private TextView firstNum, totalNum;
    private String rightCharacter, randomCharacter = " ";
    private int wordLength;
    /**
     * Index of the next empty answer slot. It starts at 0 and rises by one per accepted tap, and
     * the tap handler never lets it pass answerList.size().
     */
    public int answerPosition = 0;
    CardView answer1, answer2, answer3, answer4;
    TextView answer1Text, answer2Text, answer3Text, answer4Text;
    Toolbar toolbar;
    Typeface fatype;
    private ConnectionDetector cd;
    private boolean isInternetPresent;
    private ArrayList<String> questionList;
    private ArrayList<String> tempList;
    private ImageView vocabImage;
    private AnswerDarhamAdapter answerDarhamAdapter;
    private GozineDarhamAdapter gozineDarhamAdapter;
    /**
     * Answer slots, one per token, each starting as " - ". This same list object is handed to
     * AnswerDarhamAdapter, so writing into it here shows on screen after notifyDataSetChanged.
     */
    private ArrayList<String> answerArrayList;
    private ArrayList<Word> wordItems;
    /**
     * Choice tokens shown by GozineDarhamAdapter; its size also bounds answerPosition.
     */
    private ArrayList<String> answerList;

    public TopnotchDarhamFragment() {
    }

    /**
     * page is a zero-based index into wordItems. The answerList passed here is replaced by a fresh
     * list in onCreateView, so only page, wordItems and lastpage survive from these arguments.
     */
    public TopnotchDarhamFragment(int page, ArrayList<Word> wordItems, boolean lastpage, ArrayList<String> answerList) {
        this.page = page;
        this.wordItems = wordItems;
        this.lastpage = lastpage;
        this.answerList = answerList;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!_areLecturesLoaded) {
                _areLecturesLoaded = true;
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Builds the whole page from wordItems.get(page), so the constructor with arguments must have
     * supplied wordItems and a page within its range. Otherwise the size and get calls below fail.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_topnotchdarham, container, false);
        db = new SQLiteHandler(view.getContext());
        // Typefaces
        type = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Roboto-Bold.ttf");
        fatype = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/isans.ttf");
        questionList = new ArrayList<String>();
        tempList = new ArrayList<String>();
        vocabImage = (ImageView) view.findViewById(R.id.vocabImage);
        firstNum = (TextView) view.findViewById(R.id.firstNum);
        totalNum = (TextView) view.findViewById(R.id.totalNum);
        answerRecyclerView = (RecyclerView) view.findViewById(R.id.answerView);
        gozineRecyclerView = (RecyclerView) view.findViewById(R.id.gozineView);
        Typeface robotoMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
        // Shows a one-based position: page 0 of a 12-word list displays "1" and "12".
        firstNum.setText(page + 1 + "");
        totalNum.setText(wordItems.size() + "");
        firstNum.setTypeface(robotoMedium);
        totalNum.setTypeface(robotoMedium);
        wordtxt = (TextView) view.findViewById(R.id.wordtxt);
        readword = (ImageView) view.findViewById(R.id.readword);
        // The word's image name is looked up as a drawable resource in this app's package and
        // shown above the exercise.
        int imageID = getResources().getIdentifier(wordItems.get(page).getImage(), "drawable", getActivity().getPackageName());
        vocabImage.setImageResource(imageID);
        answerArrayList = new ArrayList<>();
        // A new list is created here, so the choices come only from the current word's text.
        answerList = new ArrayList<>();

        // one empty answer slot per word; the words themselves become the choices
        String[] words = wordItems.get(page).getWord().split("\\s+");
        for (int i = 0; i < words.length; i++) {
            answerArrayList.add(" - ");
        }
        // Choices keep the order in which the tokens appear in the text. Their count equals the
        // slot count, which keeps answerArrayList.set in bounds when the tap handler checks
        // answerPosition against answerList.size().
        answerList.addAll(Arrays.asList(words));
        answerDarhamAdapter = new AnswerDarhamAdapter(getActivity(), answerArrayList);
        answerRecyclerView.setHasFixedSize(true);
        // Answer slots are laid out four per row.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
        answerRecyclerView.setLayoutManager(manager);
        answerRecyclerView.setAdapter(answerDarhamAdapter);
        gozineDarhamAdapter = new GozineDarhamAdapter(getActivity());
        gozineRecyclerView.setHasFixedSize(true);
        GridAutofitLayoutManager autofitLayoutManager = new GridAutofitLayoutManager(getActivity(), -1, GridLayoutManager.VERTICAL, false);
        gozineRecyclerView.setLayoutManager(autofitLayoutManager);
        gozineRecyclerView.setAdapter(gozineDarhamAdapter);


        readword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Speaks the full word text, not a single token. QUEUE_FLUSH drops anything
                    // the engine was still queued to say.
                    SingleTopnotchWrite.textToSpeech.speak(wordItems.get(page).getWord(), TextToSpeech.QUEUE_FLUSH, null);

                } catch (Exception e) {
                    // Any exception from the speak call is caught here and reported with a short
                    // toast instead of reaching the caller.
                    Toast.makeText(getActivity(), "انجام نشد .", Toast.LENGTH_SHORT).show();
                }

            }
        });
        return view;

    }


    /**
     * Animates the card from white to dark red over 300 ms, with ArgbEvaluator blending the two
     * colors on each frame. The text is set to white on every frame so it stays readable against
     * the darkening card.
     */
    public void redColor(final CardView v, final TextView textView) {
        int colorFrom = getResources().getColor(R.color.white);
        int colorTo = getResources().getColor(R.color.darkred);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(300); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                v.setCardBackgroundColor((Integer) animator.getAnimatedValue());
                textView.setTextColor(getResources().getColor(R.color.white));
            }

        });
        colorAnimation.start();
    }

    /**
     * Same animation as redColor, ending at the green6 color to mark a card as correct.
     */
    public void greenColor(final CardView v, final TextView textView) {
        int colorFrom = getResources().getColor(R.color.white);
        int colorTo = getResources().getColor(R.color.green6);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(300); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                v.setCardBackgroundColor((Integer) animator.getAnimatedValue());
                textView.setTextColor(getResources().getColor(R.color.white));
            }

        });
        colorAnimation.start();
    }

    /**
     * Animates from white to white over 100 ms, which sets the card straight back to white. The
     * text returns to colorPrimaryDark, undoing what redColor and greenColor applied.
     */
    public void defaultColor(final CardView v, final TextView textView) {
        int colorFrom = getResources().getColor(R.color.white);
        int colorTo = getResources().getColor(R.color.white);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(100); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                v.setCardBackgroundColor((Integer) animator.getAnimatedValue());
                textView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        });
        colorAnimation.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared static player's resources and clears the reference, so any later
        // null check sees that no player exists.
        if (mp != null) {
            mp.release();
            mp = null;
        }

    }

    // chartDialog
    public class ShowChart extends Dialog {

        /**
         * Result dialog: a pie chart of truenum, falsenum and nonum with two exits. Back starts
         * the Leitner activity and finishes the host, while the go-back card only finishes the
         * host.
         */
        public Activity c;
        public Dialog d;
        PieChart mChart;
        private float[] yData;
        private String[] xData;
        TextView word, mean;
        ImageView play, addto;
        CardView goback;
        TextView gobackText;
        private TextToSpeech textToSpeech;

        public ShowChart(Activity a) {
            super(a);
            this.c = a;
        }

        @Override
        public void onBackPressed() {
            // After the dialog is dismissed, the Leitner activity is started and the hosting
            // activity finished, so back returns to Leitner and not to this exercise.
            super.onBackPressed();
            dismiss();
            Intent intent = new Intent(getActivity(), Leitner.class);
            startActivity(intent);
            getActivity().finish();

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_showchart);
            mChart = (PieChart) findViewById(R.id.chart);
            // configure pie chart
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
            // Hole and transparent-circle radii are set a second time. These last values, 58 and
            // 62, are the ones the chart keeps.
            mChart.setHoleRadius(58);
            mChart.setTransparentCircleRadius(62);
            Description d = new Description();
            d.setText("");
            mChart.setDescription(d);
            mChart.setRotationAngle(0);
            mChart.setRotationEnabled(false);
            mChart.setExtraOffsets(5, 0, 5, 0);
            Legend l = mChart.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setDrawInside(false);
            // These entry-label settings come after the earlier ones and replace them, so labels
            // end up white at size 12.
            mChart.setEntryLabelColor(Color.WHITE);
            mChart.setEntryLabelTypeface(fatype);
            mChart.setEntryLabelTextSize(12f);
            // The chart is filled only after all styling is applied; addData then redraws it with
            // invalidate.
            addData();

            goback = (CardView) findViewById(R.id.gobackCard);
            gobackText = (TextView) findViewById(R.id.goback);
            gobackText.setText("بازگشت به صفحه درس");
            goback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Unlike back, this exit finishes the hosting activity without opening another
                    // one.
                    dismiss();
                    getActivity().finish();

                }
            });

        }


        /**
         * Adds one slice per nonzero count, labelled correct, incorrect or unanswered, in that
         * order. Example: truenum 3, falsenum 0 and nonum 2 give two slices, a green one of 3 and
         * a yellow one of 2. With all counts at zero the data set is empty.
         */
        private void addData() {
            ArrayList<PieEntry> yVals = new ArrayList<PieEntry>();
            ArrayList<Integer> colors = new ArrayList<Integer>();
            if (truenum > 0) {
                yVals.add(new PieEntry(truenum, "درست"));
                colors.add(getResources().getColor(R.color.green6));
            }
            if (falsenum > 0) {
                yVals.add(new PieEntry(falsenum, "نادرست"));
                colors.add(getResources().getColor(R.color.dot_dark_screen1));
            }
            if (nonum > 0) {
                yVals.add(new PieEntry(nonum, "بدون جواب"));
                colors.add(getResources().getColor(R.color.yellow));
            }
            PieDataSet dataSet = new PieDataSet(yVals, "");
            PieData data = new PieData(dataSet);
            dataSet.setSliceSpace(3f);
            dataSet.setSelectionShift(5f);
            dataSet.setValueTypeface(fatype);
            data.setValueTextColor(getResources().getColor(R.color.white));
            data.setValueTypeface(fatype);
            data.setValueTextSize(16);

            // colors is filled in step with yVals, so color i always belongs to slice i, even when
            // some counts were skipped.
            dataSet.setColors(colors);
            mChart.setData(data);

            mChart.invalidate();
        }

    }

    /**
     * Confirmation dialog for removing a word from the Leitner box. "Yes" deletes the word from
     * the database and reopens the box list, while "no" only closes the dialog.
     */
    public class Custom extends Dialog implements View.OnClickListener {

        public Activity c;
        public Dialog d;
        final Word item;
        Button yes, no;
        public TextView textword, textadd;
        TextView textmean;
        EditText word, mean;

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
            //fonts for activity
            textmean.setTypeface(fatype);
            yes.setOnClickListener(this);
            no.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yes:
                    Log.d(" delete leitner", item.getWord() + " - ");
                    // The row is deleted by its word text. NewLeitnerBox is then reopened with its
                    // static box value, so the list returns to the same box without the deleted
                    // word, and the calling activity is finished.
                    db.deleteWord(item.getWord());
                    Toast.makeText(c, "با موفقیت از جعبه لایتنر حذف شد .", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(c, NewLeitnerBox.class);
                    intent.putExtra("box", NewLeitnerBox.box);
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
     * Displays the answer slots. It reads the list it was given, which is the fragment's
     * answerArrayList itself, so it needs no separate update call beyond notifyDataSetChanged.
     */
    public class AnswerDarhamAdapter extends
            RecyclerView.Adapter<AnswerDarhamAdapter.MyViewHolder> {
        private Typeface type;
        private Context context;
        private ArrayList<String> mThumbIds;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            ImageView fav;
            public Typeface type;

            public MyViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.word);

            }
        }

        public AnswerDarhamAdapter(Context context, ArrayList<String> mThumbIds) {
            this.context = context;
            this.mThumbIds = mThumbIds;
        }

        @Override
        public AnswerDarhamAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.answerdarham_layout, parent, false);

            return new AnswerDarhamAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // The font is loaded from assets again on every bind and applied before the slot text
            // is set.
            type = Typeface.createFromAsset(context.getAssets(), "fonts/raleway.ttf");
            holder.title.setTypeface(type);
            holder.title.setText(mThumbIds.get(position));


        }

         @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {
            return mThumbIds.size();
        }

        /**
         * Item ids equal positions, so an id changes whenever a slot's position does.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }


    }
    // Adapter Class
    public  class GozineDarhamAdapter extends
            RecyclerView.Adapter<GozineDarhamAdapter.MyViewHolder> {
        /**
         * Displays the choice tokens from the fragment's answerList. Each tap fills the next
         * answer slot and grays the tapped choice.
         */
        private Typeface type;
        private Context context;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            ImageView fav;
            public Typeface type;

            public MyViewHolder(View view) {
                super(view);
                title = (TextView) view.findViewById(R.id.word);

            }
        }

        public GozineDarhamAdapter(Context context) {
            this.context = context;

        }

        @Override
        public GozineDarhamAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gozinedarham_layout, parent, false);

            return new GozineDarhamAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            type = Typeface.createFromAsset(context.getAssets(), "fonts/raleway.ttf");
            holder.title.setTypeface(type);
            // Reads the fragment's answerList directly, so choices always match the tokens of the
            // current page.
            holder.title.setText(answerList.get(position));
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Once every slot is filled, answerPosition equals answerList.size() and
                    // further taps are ignored.
                    if(answerPosition<answerList.size()) {
                        // Copies the tapped token into the next slot. Example: with slots " - ", "
                        // - ", " - ", tapping "red" makes slot 0 "red" and moves answerPosition to
                        // 1.
                        answerArrayList.set(answerPosition,answerList.get(position));
                        answerDarhamAdapter.notifyDataSetChanged();
                        answerPosition++;
                        // Grays the tapped choice as a visual mark only. Nothing here blocks
                        // tapping it again, and each accepted tap fills another slot.
                        holder.title.setBackground(getActivity().getResources().getDrawable(R.drawable.radius_gray));

                        Log.d("answerPosition", answerPosition + " --" + answerList.get(position));
                    }
                }
            });


        }

         @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {
            // There is one choice per token, the same count as the answer slots.
            return answerList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


    }
}
