/*
 * A RecyclerView adapter that shows dictionary entries, each a word and its meaning, and makes
 * every word in both texts a tappable link. Tapping a word picks a dictionary table from the page
 * number and the word's first character, looks the word up through db, and shows the result in a
 * CustomDict dialog. Rows and the dialog each have a button that adds the word to, or removes it
 * from, the Leitner store. The span click sets the shared field isEn, which the dialog reads in
 * onCreate to decide whether its play button shows. db is set in onBindViewHolder, so a look-up
 * needs a bind to have run first.
 */
package hsp.leitner.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import hsp.leitner.R;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.model.Word;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Locale;

public class MeaningAdapter extends RecyclerView.Adapter<MeaningAdapter.MyViewHolder> {

    /**
     * Context used to load fonts, open the databases and build the speech engine.
     */
    private Context mContext;
    /**
     * One engine shared by every row's speech button; the dialog builds its own.
     */
    private TextToSpeech textToSpeech;
    /**
     * The entry of the row being bound, overwritten by each bind; the click listeners read
     * navDrawerItems by position instead.
     */
    Word word;
    /**
     * true: en, false: fa
     */
    private boolean isEn;
    /**
     * Backing list; its size is the row count, and each row's position indexes it.
     */
    ArrayList<Word> navDrawerItems;
    /**
     * Chooses the row layout direction when oxfoard is false.
     */
    private boolean isEnMain;
    Activity activity;
    /**
     * Guards the keyboard hiding in onBindViewHolder so it runs once per adapter.
     */
    private boolean ishelpshown = false;
    /**
     * Set to false whenever a CustomDict closes, by back press or by an outside touch.
     */
    boolean checked;
    /**
     * Result of the latest look-up from a tapped word, handed to the dialog.
     */
    private Word item;
    /**
     * The two fonts are reloaded on each bind; the dialog reuses fatype from the latest bind.
     */
    Typeface fatype;
    Typeface type;
    /**
     * When true, both texts are left aligned and the speech button shows, whatever isEnMain is.
     */
    private final boolean oxfoard;
    /**
     * 1 opens the "fa_en" database and its e/f tables, 2 opens "oxfoard" and its ee tables; any
     * other value opens no dictionary, and taps then look nothing up.
     */
    private final int page;
    String isimage;

    /**
     * Stored only by the first constructor; the second leaves it null.
     */
    private MeaningAdapterListener listener;
    /**
     * singleword holds the Leitner store's answer for the word bound last.
     */
    private String maenstring, singleword;

    /**
     * The dialog opened by the latest successful look-up.
     */
    private CustomDict cdd;
    /**
     * Leitner store, opened with the default SQLiteHandler constructor and opened again on each
     * bind.
     */
    private SQLiteHandler leitnerDb;
    ImageLoader imageLoader;
    /**
     * Dictionary database chosen by page.
     */
    private SQLiteHandler db;

    /**
     * Only word, mean, icon, readword and addto are looked up from the meaning_item layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView word, mean,liketxt;
        public NetworkImageView thumbnail;
        public CardView cardView;
        public ImageView icon, readword, addto;

        public MyViewHolder(View view) {
            super(view);
            word = (TextView) view.findViewById(R.id.word);
            mean = (TextView) view.findViewById(R.id.mean);
            icon = (ImageView) view.findViewById(R.id.icon_star);
            readword = (ImageView) view.findViewById(R.id.readword);
            addto = (ImageView) view.findViewById(R.id.addto);
        }
    }

    /**
     * Stores the row list, layout flags, host activity, listener, oxfoard flag and page; fonts,
     * databases and speech are set up later in onBindViewHolder.
     */
    public MeaningAdapter(Context mContext, ArrayList<Word> navDrawerItems, boolean isEnMain, Activity activity, MeaningAdapterListener listener, boolean oxfoard, int page) {
        this.mContext = mContext;
        this.navDrawerItems = navDrawerItems;
        this.isEnMain = isEnMain;
        this.activity = activity;
        this.listener = listener;
        this.oxfoard = oxfoard;
        this.page = page;


    }

    /**
     * Same as the other constructor but with no listener.
     */
    public MeaningAdapter(Context mContext, ArrayList<Word> navDrawerItems, boolean isEnMain, Activity activity, boolean oxfoard, int page) {
        this.mContext = mContext;
        this.navDrawerItems = navDrawerItems;
        this.isEnMain = isEnMain;
        this.activity = activity;
        this.oxfoard = oxfoard;
        this.page = page;


    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.meaning_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The fonts are created again on every bind. The TextToSpeech engine is created on the
        // first bind only, and every row's speech button uses it.
        fatype = Typeface.createFromAsset(mContext.getAssets(), "fonts/isans.ttf");
        type = Typeface.createFromAsset(mContext.getAssets(), "fonts/raleway.ttf");

        word = navDrawerItems.get(position);

        // onInit runs asynchronously once the engine is ready, so pitch, rate and language take
        // effect only from then on; a speech tap before that goes to an engine not yet set up.
        if (textToSpeech == null) textToSpeech = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result;
                    // Speed preference "0", "1" or "2" selects pitch/rate 0.7/0.5, 1.0/1.0 or
                    // 1.4/1.2; any other value gets 1.0/1.0.
                    if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("0") == 0) {
                        textToSpeech.setPitch(0.7f);
                        textToSpeech.setSpeechRate(0.5f);
                    } else if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("1") == 0) {
                        textToSpeech.setPitch(1.0f);
                        textToSpeech.setSpeechRate(1.0f);
                    } else if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("2") == 0) {
                        textToSpeech.setPitch(1.4f);
                        textToSpeech.setSpeechRate(1.2f);
                    } else {
                        textToSpeech.setPitch(1.0f);
                        textToSpeech.setSpeechRate(1.0f);
                    }

                    // "uk" or "us" tries that English locale and falls back to the device default
                    // when voice data is missing or the locale is unsupported; any other
                    // preference uses the default locale.
                    if (AppController.getInstance().getPrefManger().getRadioLang().compareTo("uk") == 0) {
                        result = textToSpeech.setLanguage(Locale.UK);
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            textToSpeech.setLanguage(Locale.getDefault());
                        } else {
                            textToSpeech.setLanguage(Locale.UK);
                        }
                    } else if (AppController.getInstance().getPrefManger().getRadioLang().compareTo("us") == 0) {
                        result = textToSpeech.setLanguage(Locale.US);
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            textToSpeech.setLanguage(Locale.getDefault());
                        } else {
                            textToSpeech.setLanguage(Locale.US);
                        }
                    } else {
                        textToSpeech.setLanguage(Locale.getDefault());
                    }
                } else {
                    // On a failed init only a toast shows; textToSpeech stays non-null, so later
                    // binds do not build another engine.
                    Toast.makeText(mContext, "error", Toast.LENGTH_LONG).show();
                }
            }
        });


        // New dictionary handler per bind; for page 1 or 2 this gives db a value before any span
        // in the row can be tapped.
        if (page == 1) {
            db = new SQLiteHandler(mContext, "fa_en");

        } else if (page == 2) {
            db = new SQLiteHandler(mContext, "oxfoard");

        }
        leitnerDb = new SQLiteHandler(mContext);


        // The stored meaning is HTML-decoded to plain text and split on "~". Even pieces follow a
        // space, and odd pieces go on a new line in green. For "run~to move fast", a is ["run",
        // "to move fast"], giving " run <br><font color=\"#14803e\">to move fast</font>". A
        // meaning with no "~" stays a single plain piece.
        String mean = navDrawerItems.get(position).getMean();
        String s = String.valueOf(Html.fromHtml(mean));
        String[] a = s.split("~");
        String fieldText = "";
        for (int i = 0; i < a.length; i++) {
            if (i % 2 == 0) {
                fieldText = fieldText + " " + a[i];
            } else {
                fieldText = fieldText + " <br>" + "<font color=\"#14803e\">" + a[i] + "</font>";
            }
        }

        // oxfoard wins over isEnMain; otherwise isEnMain flips which side gets the Latin font and
        // right alignment, and the speech button shows only for English headwords.
        if (oxfoard) {
            holder.word.setGravity(Gravity.LEFT);
            holder.mean.setGravity(Gravity.LEFT);
            holder.readword.setVisibility(View.VISIBLE);
        } else
        if (isEnMain) {
            holder.word.setGravity(Gravity.LEFT);
            holder.mean.setGravity(Gravity.RIGHT);
            holder.mean.setTypeface(fatype);
            holder.word.setTypeface(type);
            holder.readword.setVisibility(View.VISIBLE);

        } else {
            holder.word.setGravity(Gravity.RIGHT);
            holder.mean.setGravity(Gravity.LEFT);
            holder.readword.setVisibility(View.GONE);
            holder.mean.setTypeface(type);
            holder.word.setTypeface(fatype);
        }
        // The listener captures the bind position and speaks that entry's headword; QUEUE_FLUSH
        // cuts off any speech still playing.
        holder.readword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textToSpeech.speak(navDrawerItems.get(position).getWord(), TextToSpeech.QUEUE_FLUSH, null);
            }
        });

        // The store is queried with the lower-cased headword, and the word counts as saved only
        // when the returned string equals it exactly.
        singleword = leitnerDb.getSingleWord(word.getWord().toLowerCase());

        Log.d("Single word", singleword + " -- ");

        if (singleword != null && singleword.compareTo(word.getWord().toLowerCase()) == 0) {
            holder.addto.setImageResource(R.drawable.ic_library_remove_white_24dp);
            word.setImportant(true);

            Log.d("single", singleword + " - ");

        }


        // The final icon follows isImportant, which the check above may just have set. Nothing
        // here sets it back to false, so a word flagged earlier keeps the remove icon.
        if (word.isImportant()) {
            holder.addto.setImageResource(R.drawable.ic_remove_black_24dp);
        } else {
            holder.addto.setImageResource(R.drawable.ic_add_black_24dp);
        }


        // Both the meaning and the headword are turned into per-word links by init2.
        init2(holder.mean, fieldText);
        init2(holder.word, word.getWord());


        // The first time row 0 is bound, the soft keyboard is hidden once.
        if (position == 0 && !ishelpshown) {

            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            ishelpshown = true;

        }


        // The toggle reads the entry from the list by the captured position, so the flag it flips
        // is the one later binds of that row read.
        holder.addto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyImportant(holder, navDrawerItems.get(position));
            }
        });

    }


    /**
     * Adding stores the word with its meaning and the arguments "2" and "false"; removing deletes
     * it by headword. In both cases the icon changes first and the isImportant flag is flipped
     * last, so the next tap takes the other branch.
     */
    private void applyImportant(MyViewHolder holder, Word item) {

        if (!item.isImportant()) {
            holder.addto.setImageResource(R.drawable.ic_remove_black_24dp);
            leitnerDb.addWord(item.getWord(), item.getMean(), "2", "false");
            Toast.makeText(activity, "این واژه به جعبه لایتنر اضافه شد", Toast.LENGTH_SHORT).show();
            item.setImportant(!item.isImportant());


        } else {
            holder.addto.setImageResource(R.drawable.ic_add_black_24dp);
            leitnerDb.deleteWord(item.getWord());
            Toast.makeText(activity, "این واژه از جعبه لایتنر حذف شد .", Toast.LENGTH_SHORT).show();
            item.setImportant(!item.isImportant());
        }

    }


    /**
     * Html.fromHtml followed by String.valueOf reduces the markup to plain text.
     * BufferType.SPANNABLE makes getText return a Spannable for the cast below, and
     * LinkMovementMethod lets the ClickableSpans receive taps.
     */
    private void init2(TextView textView, String txt) {

        String str = String.valueOf(Html.fromHtml(txt));


        String trimmed = str.trim();

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(str, TextView.BufferType.SPANNABLE);
        Spannable spans = (Spannable) textView.getText();
        // A word BreakIterator splits the trimmed text into segments. For "go home" they are "go",
        // " ", "home", and spans cover 0 to 2 and 3 to 7.
        BreakIterator iterator = BreakIterator.getWordInstance(Locale.US);
        iterator.setText(trimmed);
        int start = iterator.first();
        int gray = Color.rgb(158, 158, 158);
        ForegroundColorSpan fcs = new ForegroundColorSpan(gray);
        for (int end = iterator.next();
             end != BreakIterator.DONE;
             start = end, end = iterator.next()) {
            String possibleWord = trimmed.substring(start, end);
            // Segments of spaces or punctuation start with neither a letter nor a digit and get no
            // span.
            if (Character.isLetterOrDigit(possibleWord.charAt(0))) {
                ClickableSpan clickSpan = getClickableSpan(possibleWord);
                spans.setSpan(clickSpan, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

    }

    /**
     * Builds a link for one word. The word is lower-cased once, when the span is created, so both
     * the table choice and the look-up use lower case.
     */
    private ClickableSpan getClickableSpan(final String word) {
        return new ClickableSpan() {
            final String mWord;

            {
                mWord = word.toLowerCase();
            }

            @Override
            public void onClick(View view) {
                Log.d("tapped on:", mWord);
                // Only the first character picks the table; a word starting with a digit or an
                // unlisted character matches no branch.
                String letter = String.valueOf(mWord.charAt(0));
                Log.d("tapped on: letter", letter + "- ");
                // A letter that picks no table leaves item null, so an earlier look-up is not shown
                // again.
                item = null;

                // Each table holds the words starting with one range of letters
                if (page == 1) {


                    // Page 1 splits Latin letters over tables e1 to e7 and the escaped characters
                    // below over f1 to f6; each branch also sets isEn, which the dialog reads to
                    // decide whether speech is offered.
                    if (letter.compareTo("a") == 0 || letter.compareTo("b") == 0) {
                        item = getItemsFromDb(mWord, "e1");
                        isEn = true;

                    } else
                    if (letter.compareTo("c") == 0 || letter.compareTo("d") == 0) {
                        item = getItemsFromDb(mWord, "e2");
                        isEn = true;

                    } else
                    if (letter.compareTo("e") == 0 || letter.compareTo("f") == 0 || letter.compareTo("g") == 0) {
                        item = getItemsFromDb(mWord, "e3");
                        isEn = true;

                    } else
                    if (letter.compareTo("h") == 0 || letter.compareTo("i") == 0 || letter.compareTo("j") == 0 || letter.compareTo("k") == 0 || letter.compareTo("l") == 0) {
                        item = getItemsFromDb(mWord, "e4");
                        isEn = true;

                    } else
                    if (letter.compareTo("m") == 0 || letter.compareTo("n") == 0 || letter.compareTo("o") == 0 || letter.compareTo("p") == 0) {
                        item = getItemsFromDb(mWord, "e5");
                        isEn = true;

                    } else
                    if (letter.compareTo("q") == 0 || letter.compareTo("r") == 0 || letter.compareTo("s") == 0) {
                        item = getItemsFromDb(mWord, "e6");
                        isEn = true;

                    } else
                    if (letter.compareTo("t") == 0 || letter.compareTo("u") == 0 || letter.compareTo("v") == 0 || letter.compareTo("w") == 0 || letter.compareTo("x") == 0 || letter.compareTo("y") == 0 || letter.compareTo("z") == 0) {
                        item = getItemsFromDb(mWord, "e7");
                        isEn = true;

                    } else
                    if (letter.compareTo("\u0622") == 0 || letter.compareTo("\u0627") == 0 || letter.compareTo("\u0628") == 0) {
                        item = getItemsFromDb(mWord, "f1");
                        isEn = false;

                    } else
                    if (letter.compareTo("\u067e") == 0 || letter.compareTo("\u062a") == 0 || letter.compareTo("\u062b") == 0 || letter.compareTo("\u062c") == 0 || letter.compareTo("\u0686") == 0 || letter.compareTo("\u062d") == 0) {
                        item = getItemsFromDb(mWord, "f2");
                        isEn = false;

                    } else
                    if (letter.compareTo("\u062e") == 0 || letter.compareTo("\u062f") == 0 || letter.compareTo("\u0630") == 0 || letter.compareTo("\u0631") == 0 || letter.compareTo("\u0632") == 0 || letter.compareTo("\u0698") == 0) {
                        item = getItemsFromDb(mWord, "f3");
                        isEn = false;

                    } else
                    if (letter.compareTo("\u0633") == 0 || letter.compareTo("\u0634") == 0 || letter.compareTo("\u0635") == 0 || letter.compareTo("\u0636") == 0 || letter.compareTo("\u0637") == 0 || letter.compareTo("\u0638") == 0 || letter.compareTo("\u0639") == 0 || letter.compareTo("\u063a") == 0 || letter.compareTo("\u0641") == 0 || letter.compareTo("\u0642") == 0) {
                        item = getItemsFromDb(mWord, "f4");
                        isEn = false;

                    } else
                    if (letter.compareTo("\u06a9") == 0 || letter.compareTo("\u06af") == 0 || letter.compareTo("\u0644") == 0 || letter.compareTo("\u0645") == 0) {
                        item = getItemsFromDb(mWord, "f5");
                        isEn = false;

                    } else
                    if (letter.compareTo("\u0646") == 0 || letter.compareTo("\u0648") == 0 || letter.compareTo("\u0647") == 0 || letter.compareTo("\u06cc") == 0) {
                        item = getItemsFromDb(mWord, "f6");
                        isEn = false;

                    }

                    // A found entry opens a new dialog; a null result shows a toast instead.
                    if (item != null) {

                        cdd = new CustomDict(activity, item);

                        cdd.show();
                    } else {
                        Toast.makeText(activity, "معنی این کلمه وجود ندارد. :(", Toast.LENGTH_SHORT).show();
                    }
                } else if (page == 2) {

                    if (letter != null) {

                        // Page 2 has Latin letters only, split over tables ee1 to ee5; any other
                        // first character leaves item null and shows the toast.
                        if (letter.compareTo("a") == 0 || letter.compareTo("b") == 0 || letter.compareTo("c") == 0) {
                            item = getItemsFromDb(mWord, "ee1");
                            isEn = true;

                        } else
                        if (letter.compareTo("d") == 0 || letter.compareTo("e") == 0 || letter.compareTo("f") == 0 || letter.compareTo("g") == 0 || letter.compareTo("h") == 0) {
                            item = getItemsFromDb(mWord, "ee2");
                            isEn = true;

                        } else
                        if (letter.compareTo("i") == 0 || letter.compareTo("j") == 0 || letter.compareTo("k") == 0 || letter.compareTo("l") == 0 || letter.compareTo("m") == 0 || letter.compareTo("n") == 0 || letter.compareTo("o") == 0) {
                            item = getItemsFromDb(mWord, "ee3");
                            isEn = true;

                        } else
                        if (letter.compareTo("p") == 0 || letter.compareTo("q") == 0 || letter.compareTo("r") == 0 || letter.compareTo("s") == 0) {
                            item = getItemsFromDb(mWord, "ee4");
                            isEn = true;

                        } else
                        if (letter.compareTo("t") == 0 || letter.compareTo("u") == 0 || letter.compareTo("v") == 0 || letter.compareTo("w") == 0 || letter.compareTo("x") == 0 || letter.compareTo("y") == 0 || letter.compareTo("z") == 0) {
                            item = getItemsFromDb(mWord, "ee5");
                            isEn = true;

                        }

                        if (item != null) {

                            cdd = new CustomDict(activity, item);

                            cdd.show();
                        } else {
                            Toast.makeText(activity, "معنی این کلمه وجود ندارد. :(", Toast.LENGTH_SHORT).show();
                        }


                    }


                }

            }

            // super is not called, so the span keeps the text's own colour and gets no underline;
            // only the paint's linkColor field is set.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.linkColor = Color.BLUE;

            }

        };
    }


    /**
     * Searches the given table of the current db; callers treat a null result as "not found". db
     * must have been set by a bind for page 1 or 2.
     */
    public Word getItemsFromDb(String word, String dbname) {
        return db.SearchSingleWordA(word, dbname);
    }

    @Override
    public int getItemCount() {
        return navDrawerItems.size();
    }

    /**
     * Replaces the list and the isEnMain flag, then redraws every row; oxfoard and page keep their
     * constructor values.
     */
    public void updateList(ArrayList<Word> navDrawerItems, boolean isEnMain, boolean oxfoard, int page) {
        this.navDrawerItems = navDrawerItems;
        this.isEnMain = isEnMain;
        notifyDataSetChanged();
    }

    public interface MeaningAdapterListener {
        void onIconImportantClicked(int position);

    }


    /**
     * A dialog showing one looked-up entry, with its own Leitner toggle and its own speech engine.
     * The engine is built in onCreate and shut down when the dialog is closed by back press or by
     * an outside touch.
     */
    public class CustomDict extends Dialog {

        public Activity c;
        private SQLiteHandler dbDialog;
        public Dialog d;

        TextView word;
        TextView mean;
        ImageView addto;
        ImageView play;
        Word wordObj;
        private TextToSpeech textToSpeech;
        boolean isInLeitner = false;

        /**
         * Only stores the activity and entry; the views are built in onCreate.
         */
        public CustomDict(Activity c, Word item) {
            super(c);
            this.c = c;
            this.wordObj = item;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The title feature has to be requested before setContentView, or the window rejects
            // it.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_reading);

            word = (TextView) findViewById(R.id.word);
            mean = (TextView) findViewById(R.id.mean);
            addto = (ImageView) findViewById(R.id.addto);
            play = (ImageView) findViewById(R.id.play);


            // Opened the same way as leitnerDb, so the dialog and the rows read and write the same
            // Leitner store.
            dbDialog = new SQLiteHandler(getContext());

            mean.setTypeface(fatype);
            word.setTypeface(fatype);
            word.setText(wordObj.getWord());

            // Same "~" formatting as the rows, but here the result goes through Html.fromHtml into
            // the TextView, so the line breaks and green colour show.
            String mean = wordObj.getMean();
            String s = String.valueOf(Html.fromHtml(mean));
            String[] a = s.split("~");
            String fieldText = "";
            for (int i = 0; i < a.length; i++) {
                if (i % 2 == 0) {
                    fieldText = fieldText + " " + a[i];
                } else {
                    fieldText = fieldText + " <br>" + "<font color=\"#14803e\">" + a[i] + "</font>";
                }
            }
            this.mean.setText(Html.fromHtml(fieldText));


            // isEn comes from the tap that opened this dialog, since the span sets it just before
            // creating the dialog.
            if (isEn) {
                play.setVisibility(View.VISIBLE);

            } else {
                play.setVisibility(View.GONE);

            }

            // Same exact lower-case match as the rows; isInLeitner starts from the store's state
            // and is then toggled locally.
            String singleword = dbDialog.getSingleWord(wordObj.getWord().toLowerCase());

            if (singleword != null && singleword.compareTo(wordObj.getWord().toLowerCase()) == 0) {
                addto.setImageResource(R.drawable.ic_library_remove_white_24dp);
                isInLeitner = true;
            } else
                isInLeitner = false;


            // Each tap either adds the word with "2" and "false" or deletes it by headword, then
            // swaps the icon and flips isInLeitner.
            addto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!isInLeitner) {
                        addto.setImageResource(R.drawable.ic_library_remove_white_24dp);
                        dbDialog.addWord(wordObj.getWord(), wordObj.getMean(), "2", "false");
                        Toast.makeText(activity, "این واژه به جعبه لایتنر اضافه شد", Toast.LENGTH_SHORT).show();
                        isInLeitner = !(isInLeitner);


                    } else {
                        addto.setImageResource(R.drawable.ic_library_add_white_24dp);
                        dbDialog.deleteWord(wordObj.getWord());
                        Toast.makeText(activity, "این واژه از جعبه لایتنر حذف شد .", Toast.LENGTH_SHORT).show();
                        isInLeitner = !(isInLeitner);
                    }

                }
            });


            // Uses the same speed and language rules as the adapter's engine, but a separate
            // instance, so shutting it down leaves the rows' speech working.
            textToSpeech = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        int result;
                        if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("0") == 0) {
                            textToSpeech.setPitch(0.7f);
                            textToSpeech.setSpeechRate(0.5f);
                        } else if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("1") == 0) {
                            textToSpeech.setPitch(1.0f);
                            textToSpeech.setSpeechRate(1.0f);
                        } else if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("2") == 0) {
                            textToSpeech.setPitch(1.4f);
                            textToSpeech.setSpeechRate(1.2f);
                        } else {
                            textToSpeech.setPitch(1.0f);
                            textToSpeech.setSpeechRate(1.0f);
                        }

                        if (AppController.getInstance().getPrefManger().getRadioLang().compareTo("uk") == 0) {
                            result = textToSpeech.setLanguage(Locale.UK);
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                textToSpeech.setLanguage(Locale.getDefault());
                            } else {
                                textToSpeech.setLanguage(Locale.UK);
                            }
                        } else if (AppController.getInstance().getPrefManger().getRadioLang().compareTo("us") == 0) {
                            result = textToSpeech.setLanguage(Locale.US);
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                textToSpeech.setLanguage(Locale.getDefault());
                            } else {
                                textToSpeech.setLanguage(Locale.US);
                            }
                        } else {
                            textToSpeech.setLanguage(Locale.getDefault());
                        }
                    } else {
                        Toast.makeText(MeaningAdapter.this.mContext, "error", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Speaks the dialog's headword, cutting off any speech still playing.
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textToSpeech.speak(wordObj.getWord(), TextToSpeech.QUEUE_FLUSH, null);

                }
            });

        }

        /**
         * Compares the touch point with the decor view's hit rectangle. Only ACTION_DOWN outside
         * it closes the dialog, and every event, inside or outside, is still passed to super.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {

            Rect dialogBounds = new Rect();
            getWindow().getDecorView().getHitRect(dialogBounds);
            if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
                // Touch outside the dialog closes it

                if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                    Log.d("touch", "touch");
                    this.dismiss();
                    // Shutting down releases this dialog's engine, so its play button can no
                    // longer speak.
                    textToSpeech.shutdown();
                    checked = false;

                }

            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public void onBackPressed() {
            // Back dismisses the dialog, shuts its speech engine down and clears checked, the same
            // as an outside touch.
            this.dismiss();
            textToSpeech.shutdown();
            checked = false;
        }


    }


}
