/*
 * Shows one page of a lesson pager: a word's English title and description, loaded from XML assets
 * and turned into tappable words, plus the Persian title and description revealed by two buttons.
 * The page also plays a short clip cut out of a shared sound array and downloads or plays a longer
 * recording kept on external storage. It can add the word to or remove it from the Leitner
 * database. Tapping any word in the English text opens an in-page dictionary dialog that searches
 * a second database by the first letter of the query. All pages share one static MediaPlayer, so
 * each page releases or stops it before another player takes over, and onDestroy releases it.
 */
package hsp.leitner.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hsp.leitner.R;
import hsp.leitner.adapter.MeaningAdapter;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.ConnectionDetector;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.model.Word;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implements OnCompletionListener because playByteArray registers the fragment itself on each
 * short-clip player; onCompletion then resets the play button's icon.
 */
public class WordsFragment extends Fragment  implements MediaPlayer.OnCompletionListener{
    private static final String TAG =WordsFragment.class.getSimpleName() ;
    private Toolbar mToolbar;
    private Word item;
    /**
     * Handler for the app's default database, used for the Leitner add, remove and lookup calls on
     * this page.
     */
    private SQLiteHandler db;
    private ConnectionDetector cd;
    private CustomDict cdd;
    private CustomNewDict cddNew;
    /**
     * Handler opened on the "fa_en" database; every dictionary search in this class goes through
     * it, via getItemsFromDb or getItemFromDb.
     */
    private SQLiteHandler db2 ;
    /**
     * Created once in onCreateView and reused by the dialogs; CustomNewDict and CustomDict
     * reassign fatype to a fresh copy of the same font.
     */
    Typeface type,fatype;
    TextView vocabTitle, title,describe,fatitle,fadescribe;
    ImageButton addTo,play,stop,next,back;
    public ImageButton download;
    /**
     * Whether the page's word is in the Leitner box, and so which icon addTo shows. Custom2 reads
     * and writes this field, and its dismiss paths, like those of CustomDict, set it back to
     * false.
     */
    boolean checked;
    /**
     * The bare English word cut out of the title by getEnDesc. It is what addTo stores and deletes
     * and what the Leitner lookup in onCreateView compares against.
     */
    String word;
    /**
     * Custom2 displays these two fields and speaks wordsearched. Nothing in this class assigns
     * them, so they must be set from outside before that dialog is shown.
     */
    public String wordsearched;
    private String singleword;
    public Custom2 cdd2;
    public String meaning;

    /**
     * Byte length reported by the server for the current download, used as the denominator of the
     * progress percentage.
     */
    int FileSize;
    ProgressDialog progressdialog;

    OutputStream outputstream;

    InputStream inputstream;

    URL url;
    URLConnection urlconnection;
    /**
     * Copy buffer for the download loop; each read fills at most 1024 bytes of it.
     */
    byte DataArray[] = new byte[1024];

    /**
     * Running count of downloaded bytes. It is a long, so totalSize*100 stays exact far beyond int
     * range.
     */
    long totalSize = 0;
    /**
     * Static, so it holds the file checked by whichever page was created last, not necessarily the
     * page on screen.
     */
    public static File file;
    /**
     * Becomes true the first time the page is shown to the user and stays true.
     */
    boolean _areLecturesLoaded = false;
    /**
     * Zero-based index of this page inside its lesson; it selects the XML entries, the clip in the
     * sound arrays and the recording number.
     */
    int page;
    private int titlelesson;
    Toolbar toolbar;
    private boolean isComplete;
    /**
     * Playback position in milliseconds saved on pause by the play or download button and reset to
     * 0 by stop; the download button's resume seeks to it.
     */
    private int length;
    private String filename,filePath;
    String titleTxt, describeTxt,playasset;
    /**
     * Set by CustomNewDict.filter: true when the last query matched an English group, false for a
     * Persian one. CustomDict reads it to decide whether to show its speak button.
     */
    private boolean isEn,isEnMain;
    Button seeAnswer;
    private Button seeMean;
    String fatitleTxt,fadescribeTxt;
    private boolean isInternetPresent;



    /**
     * One player for every page and dialog in the process. Whoever replaces it releases the old
     * one first, so at most one stays live.
     */
    public  static MediaPlayer mp;
    /**
     * True when this page's recording already exists on external storage. The download button then
     * plays it instead of downloading.
     */
    boolean playicon=false;
    /**
     * Static flag checked once in onCreateView; when true, the download button starts with the
     * play icon.
     */
    public static boolean changing;

    public WordsFragment() {
    }
    /**
     * Stores the page index only in a field. When the system recreates the fragment it calls the
     * no-argument constructor, and page is then 0.
     */
    @SuppressLint("ValidFragment")
    public WordsFragment(int page) {
        this.page = page;
    }

    @Override
    public void onStart() {
        super.onStart();

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


        if(isVisibleToUser && !_areLecturesLoaded) {
            _areLecturesLoaded = true;
        }
    }


    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_word, container, false);
        db = new SQLiteHandler(view.getContext());
        type = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/raleway.ttf");
        fatype = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/isans.ttf");

        title = (TextView) view.findViewById(R.id.title);
        describe = (TextView) view.findViewById(R.id.describe);
        fadescribe=(TextView) view.findViewById(R.id.fadescribe);
        fatitle=(TextView) view.findViewById(R.id.fatitle);

        vocabTitle = (TextView) view.findViewById(R.id.vocaben);
        addTo = (ImageButton) view.findViewById(R.id.addto);
        download = (ImageButton) view.findViewById(R.id.imageButton3);
        play = (ImageButton) view.findViewById(R.id.play);
        stop = (ImageButton) view.findViewById(R.id.imageButton4);
        seeAnswer=(Button)view.findViewById(R.id.seeanswer);
        seeMean=(Button)view. findViewById(R.id.seemean);
        back=(ImageButton)view.findViewById(R.id.backbutton);
        next=(ImageButton)view. findViewById(R.id.nextbutton);

        // Opened on the application context rather than the view's, so the dictionary handler does
        // not depend on this page's view.
        db2 = new SQLiteHandler(getActivity().getApplicationContext(),"fa_en");


        // Both loaders also fill title, describe, fatitle and fadescribe directly. init1 and init2
        // then replace the English text with spannable copies.
        getEnDesc();
        getFaDesc();

        title.setTypeface(type);
        describe.setTypeface(type);
        vocabTitle.setTypeface(type);
        seeAnswer.setTypeface(fatype);
        seeMean.setTypeface(fatype);
        fadescribe.setTypeface(fatype);
        fatitle.setTypeface(fatype);





        // dars numbers the recordings across lessons, with 12 pages per lesson: lesson position 2,
        // page 3 gives titlelesson 4 and dars 2*12+4 = 28.
        titlelesson = page + 1;
        final int dars=(SingleVocab.position*12)+titlelesson;
        Log.d("DARS",dars+" - ");

        // For dars 28 this is "Ansrec28.mp3" inside the "504word" folder of external storage; the
        // download task writes to the same name.
        filename = "Ansrec" +dars+ ".mp3";
        file = new File(Environment.getExternalStorageDirectory(), "504word/" + filename);
        // The icon and playicon are picked together, so the download button's first tap either
        // plays an existing file or starts a download.
        if(file.exists()){
            playicon=true;
            download.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        }else {
            playicon=false;
            download.setImageResource(R.drawable.ic_file_download_white_24dp);
        }


        // Only the English title and description get tap spans; the Persian views keep the plain
        // text set by getFaDesc.
        init1();
        init2();





        // Each reveal is one-way: the button hides itself and nothing in this class hides the
        // revealed view again.
        seeAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fatitle.setVisibility(View.VISIBLE);
                seeAnswer.setVisibility(View.GONE);


            }
        });
        seeMean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fadescribe.setVisibility(View.VISIBLE);
                seeMean.setVisibility(View.GONE);
            }
        });

        // Runs after the file check, so a true changing flag sets the play icon even when the
        // recording is missing; playicon keeps the file check's value.
        if(changing)
        {
            download.setImageResource(R.drawable.ic_play_arrow_white_24dp);

        }




        // One button with two roles picked by playicon: play or pause the stored recording, or
        // download it.
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording branch: a playing player is paused, a stopped one is replaced by a
                // fresh player on the file, and a missing one is created.
                if (playicon){
                    download.setImageResource(R.drawable.ic_play_arrow_white_24dp);

                    if (mp != null) {
                        // mp may hold the short clip started by the play button, so this pause
                        // also halts that clip.
                        if (mp.isPlaying()) {

                            mp.pause();
                            // Saved so the next tap resumes from here through seekTo.
                            length = mp.getCurrentPosition();

                            download.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                            isComplete = true;
                            Log.d("playsong", "not start");
                        } else {
                            Log.d("playsong", "start");
                            try {
                                // Rebuilt on every tap from dars, the same path onCreateView
                                // checked with file.exists.
                                filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/504word/Ansrec"+dars+".mp3";

                                // The old player is released before it is replaced, so it stops and
                                // frees its resources. The new instance then takes the shared
                                // static slot.
                                if (mp != null)
                                    mp.release();
                                mp = new MediaPlayer();
                                mp.setDataSource(filePath);

                                mp.prepare();
                                // length is shared with the play button and reset only by stop, so
                                // the resume point is the last pause by either button, or 0 after
                                // stop.
                                mp.seekTo(length);
                                mp.start();
                                // Pausing at completion keeps the player so a later tap takes the
                                // replace path above.
                                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        mp.pause();
                                    }
                                });
                                isComplete = false;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // mp is null on the first play after onDestroy or after a finished
                        // download, so no position is restored here; playback starts at 0.
                        Log.d("playsong", "Resume");
                        mp = new MediaPlayer();
                        try {
                            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/504word/Ansrec"+dars+".mp3";

                            mp.setDataSource(filePath);
                            mp.prepare();
                            mp.start();
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    mp.pause();
                                    download.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                                }
                            });
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }


                } else {
                    // MEDIA_MOUNTED is the only state that passes; a card mounted read-only gives
                    // MEDIA_MOUNTED_READ_ONLY and shows the short toast instead.
                    if (!isExternalStorageWritable()){
                        Toast.makeText(getContext(),"اجازه ی دانلود وجود ندارد . ",Toast.LENGTH_SHORT).show();
                        Log.d("Git "," Sample Studio");
                    } else{
                        cd = new ConnectionDetector(getContext());
                        isInternetPresent = cd.isConnectingToInternet();

                        // ConnectionDetector is consulted only after the storage check, so neither
                        // the network nor the dialog is touched when the file could not be
                        // written.
                        if (isInternetPresent) {

                            // The remote name is built from dars exactly as filename is, so the
                            // saved file lands where onCreateView looks for it.
                            String ImageURL = "http://files.example/App/download/504Words/example/Ansrec"+dars+".mp3";

                            // The download runs off the UI thread. After a successful download its
                            // completion handler restarts the activity, so the new page finds the file.
                            new ImageDownloadWithProgressDialog().execute(ImageURL);
                        } else {
                            Toast.makeText(getContext(), "برای دانلود صوت ها باید به اینترنت متصل باشید .", Toast.LENGTH_SHORT).show();

                        }
                    }



                }



            }
        });


        Log.d("word search",SingleVocab.wordList.get(page).toLowerCase()+" -");

        // Looks up the lower-cased pager word in the Leitner database. A match marks the page as
        // already added.
        singleword= db.getSingleWord(SingleVocab.wordList.get(page).toLowerCase());
        if (singleword != null) {
            // Compares against word, cut from the XML title, not against the pager's word list, so
            // the icon changes only when both agree. word must be non-null here, which requires
            // getEnDesc to have parsed the title.
            if ((singleword.compareTo(word.toLowerCase()) == 0)) {
                addTo.setImageResource(R.drawable.ic_library_remove_white_24dp);
                checked=true;
                Log.d("single",singleword+" - ");

            }

        }

        // Both arrows move the shared pager and stop the shared player, so a clip from this page
        // does not keep playing on the next.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // On page 0 this asks for page -1; the pager clamps the index, so the page stays
                // put.
                SingleVocab.mPager.setCurrentItem(page-1);
                if (mp!=null)
                    if (mp.isPlaying())
                        mp.stop();

            }
        });
       // Only the background turns gray; the listeners stay active. With 12 pages per lesson, page
       // 0 has no previous page and page 11 (page > 10) has no next.
       if(page<1)
       back.setBackgroundResource(R.drawable.graycircle);
        if(page>10)
            next.setBackgroundResource(R.drawable.graycircle);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SingleVocab.mPager.setCurrentItem(page+1);
                if (mp!=null)
                if (mp.isPlaying())
                    mp.stop();
            }
        });

        // The heading shows the pager's word list entry for this page, which may differ in case or
        // form from word.
        vocabTitle.setText(SingleVocab.wordList.get(page));
        // Toggles the short clip: a playing player is paused with its position saved; otherwise
        // the clip for this page is cut from the sound arrays and played from the start.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mp != null) {
                    if (mp.isPlaying()) {
                        mp.pause();
                        length = mp.getCurrentPosition();
                        play.setImageResource(R.drawable.ic_play_arrow_white_24dp);

                    }
                    else {

                        // This branch is also taken when mp holds a paused recording from the
                        // download button; playByteArray releases it.
                        playByteArray(getArraySoundDialog(page));
                        play.setImageResource(R.drawable.ic_pause_white_24dp);
                    }
                }
                else {
                    playByteArray(getArraySoundDialog(page));
                    play.setImageResource(R.drawable.ic_pause_white_24dp);
                }






            }
        });
        // Stops only when playicon is true, by pausing and zeroing length so the next resume
        // starts at 0. With no recording on disk a long toast is shown, and nothing happens while
        // mp is null.
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp!=null) {
                    if (playicon) {
                        mp.pause();
                        length = 0 ;
                        download.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                    } else
                        Toast.makeText(getContext(), "فایل صوتی هنوز دانلود نشده است.", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Toggles the word in the Leitner box and keeps checked, the icon and the home-screen
        // widget in step.
        addTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!checked) {
                    Toast.makeText(v.getContext(), "این واژه به جعبه لایتنر اضافه شد", Toast.LENGTH_SHORT).show();
                    // The stored meaning is the Persian title, an HTML line break, then the
                    // English title.
                    db.addWord(word, fatitleTxt + "<br>" + titleTxt, "2", "false");
                    addTo.setImageResource(R.drawable.ic_library_remove_white_24dp);
                    checked = true;
                    // Called after each change so the widget reflects the new database state.
                    Widget.updateWidget(getContext());


                } else {
                    db.deleteWord(word);
                    Toast.makeText(v.getContext(), "این کلمه از جعبه لایتنر حذف شد .", Toast.LENGTH_SHORT).show();
                    addTo.setImageResource(R.drawable.ic_library_add_white_24dp);
                    checked = false;
                    Widget.updateWidget(getContext());

                }


            }
        });



        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mp!=null){
            mp.release();
            mp=null;
        }
    }

    /**
     * Returns true only for MEDIA_MOUNTED. Every other storage state, including read-only, returns
     * false.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
    /**
     * Puts inputString into tv as a spannable and makes each word in it tappable, the same pass as
     * init1 but for any view and text; the tokens come from the trimmed copy.
     */
    private void init2(TextView tv,String inputString) {
        String trimmed = inputString.trim();
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(inputString, TextView.BufferType.SPANNABLE);
        Spannable spans = (Spannable) tv.getText();
        BreakIterator iterator = BreakIterator.getWordInstance(Locale.US);
        iterator.setText(trimmed);
        int start = iterator.first();
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(158, 158, 158));
        // The word iterator returns boundaries in order, so each [start, end) is one token: a
        // word, a space or a punctuation mark.
        for (int end = iterator.next();
             end != BreakIterator.DONE;
             start = end, end = iterator.next()) {
            String possibleWord = trimmed.substring(start, end);
            if (Character.isLetterOrDigit(possibleWord.charAt(0))) {
                ClickableSpan clickSpan = getClickableSpan(possibleWord);
                spans.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Builds a span that opens the dictionary dialog for its word. The word is lower-cased once,
     * when the span is created.
     */
    private ClickableSpan getClickableSpan(final String word) {
        return new ClickableSpan() {
            final String mWord;
            {
                // Lower-casing matters because CustomNewDict.filter compares the first letter only
                // against lower-case English letters; "Run" gives "run", which picks the r-group
                // table.
                mWord = word.toLowerCase();
            }

            @Override
            public void onClick(View widget) {
                Log.d("tapped on:", mWord);
                // A new dialog is built on each tap, so each one starts its own TextToSpeech
                // engine.
                cddNew= new CustomNewDict(getActivity(),mWord);
                cddNew.show();

            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.linkColor=Color.BLUE;
            }
        };

    }

    /**
     * Both lookups go to the "fa_en" database. searchby names the table group chosen by the filter
     * methods, such as "e6" or "f1".
     */
    public Word getItemFromDb(String firstword,String searchby) {
        return db2.SearchSingleWordA(firstword,searchby);
    }

    public ArrayList<Word> getItemsFromDb(String firstword,String searchby) {
        return db2.SearchWordA(firstword,searchby);
    }



    /**
     * Sets the trimmed English title into title and adds a ClickableSpan over each token that
     * starts with a letter or digit. For "run, fast" the boundaries are 0,3,4,5,9, so "run" [0,3)
     * and "fast" [5,9) get spans, while "," and " " do not. LinkMovementMethod must be set or taps
     * never reach the spans.
     */
    private void init1() {
        String inputString = titleTxt.trim();
        title.setMovementMethod(LinkMovementMethod.getInstance());
        title.setText(inputString, TextView.BufferType.SPANNABLE);
        Spannable spans = (Spannable) title.getText();
        BreakIterator iterator = BreakIterator.getWordInstance(Locale.US);
        iterator.setText(inputString);
        int start = iterator.first();
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(158, 158, 158));
        for (int end = iterator.next();
             end != BreakIterator.DONE;
             start = end, end = iterator.next()) {
            String possibleWord = inputString.substring(start, end);
            if (Character.isLetterOrDigit(possibleWord.charAt(0))) {
                ClickableSpan clickSpan = getClickableSpan(possibleWord);
                spans.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
    /**
     * Same pass as init1, over describeTxt in the describe view; the newlines joining the three
     * description parts stay as they are.
     */
    private void init2() {
        String inputString = describeTxt.trim();
        describe.setMovementMethod(LinkMovementMethod.getInstance());
        describe.setText(inputString, TextView.BufferType.SPANNABLE);
        Spannable spans = (Spannable) describe.getText();
        BreakIterator iterator = BreakIterator.getWordInstance(Locale.US);
        iterator.setText(inputString);
        int start = iterator.first();
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(158, 158, 158));
        for (int end = iterator.next();
             end != BreakIterator.DONE;
             start = end, end = iterator.next()) {
            String possibleWord = inputString.substring(start, end);
            if (Character.isLetterOrDigit(possibleWord.charAt(0))) {
                ClickableSpan clickSpan = getClickableSpan(possibleWord);
                spans.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
    /**
     * Same pass as init1 over fatitleTxt, with the result placed in the describe view.
     */
    private void init3() {
        String inputString = fatitleTxt.trim();
        describe.setMovementMethod(LinkMovementMethod.getInstance());
        describe.setText(inputString, TextView.BufferType.SPANNABLE);
        Spannable spans = (Spannable) describe.getText();
        BreakIterator iterator = BreakIterator.getWordInstance(Locale.US);
        iterator.setText(inputString);
        int start = iterator.first();
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(158, 158, 158));
        for (int end = iterator.next();
             end != BreakIterator.DONE;
             start = end, end = iterator.next()) {
            String possibleWord = inputString.substring(start, end);
            if (Character.isLetterOrDigit(possibleWord.charAt(0))) {
                ClickableSpan clickSpan = getClickableSpan(possibleWord);
                spans.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
    /**
     * Same pass as init1 over fadescribeTxt, with the result placed in the describe view.
     */
    private void init4() {
        String inputString = fadescribeTxt.trim();
        describe.setMovementMethod(LinkMovementMethod.getInstance());
        describe.setText(inputString, TextView.BufferType.SPANNABLE);
        Spannable spans = (Spannable) describe.getText();
        BreakIterator iterator = BreakIterator.getWordInstance(Locale.US);
        iterator.setText(inputString);
        int start = iterator.first();
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(158, 158, 158));
        for (int end = iterator.next();
             end != BreakIterator.DONE;
             start = end, end = iterator.next()) {
            String possibleWord = inputString.substring(start, end);
            if (Character.isLetterOrDigit(possibleWord.charAt(0))) {
                ClickableSpan clickSpan = getClickableSpan(possibleWord);
                spans.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }



    /**
     * Downloads the page's recording to external storage and reports percentage progress. A
     * failed download returns its error to onPostExecute.
     */
    public class ImageDownloadWithProgressDialog extends AsyncTask<String, String, String> {

        /**
         * Runs on the UI thread before the download. It asks the hosting activity to show its
         * dialog with id Progress_Dialog_Progress.
         */
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The dialog belongs to the activity, and SingleVocab.progressdialog is the object
            // that onProgressUpdate updates.
            getActivity().showDialog(WordsFragment.Progress_Dialog_Progress);

        }



        /**
         * Downloads args[0] into external storage under filename. It returns null on success or
         * the exception text on failure; the result decides what onPostExecute does.
         */
        @Override
        protected String doInBackground(String... args) {

            try {

                totalSize = 0;
                // The fragment's url, urlconnection and streams are reused, so only one download
                // per fragment should run at a time.
                url = new URL(args[0]);
                urlconnection = url.openConnection();
                urlconnection.connect();

                // getContentLength returns -1 when the length is unknown, and then the percentage
                // below is negative. A length of 0 makes the division throw, and the download then
                // counts as failed.
                FileSize = urlconnection.getContentLength();
                // The bytes are read through url.openStream, a second connection; urlconnection
                // only supplies the content length.
                inputstream = new BufferedInputStream(url.openStream());

                File output = new File(Environment.getExternalStorageDirectory(), "504word");
                // mkdirs is harmless when the folder already exists; it just returns false.
                output.mkdirs();
                // This local file shadows the static field, which is left pointing at the path
                // onCreateView checked.
                File file=new File(output,filename);
                outputstream = new FileOutputStream(file);

                int bufferLength;

                // read returns -1 only at end of stream. Each chunk is counted before it is
                // written, so the percentage can run one chunk ahead of the file.
                while((bufferLength = inputstream.read(DataArray)) != -1){

                    // totalSize is a field, set back to 0 at the start, so a second download by
                    // the same fragment counts from 0.
                    totalSize += bufferLength;
                    // For FileSize 200000 and totalSize 50000 this publishes 50000*100/200000 =
                    // 25. Once all bytes have arrived it reaches 100.
                    publishProgress(""+(int)((totalSize*100)/FileSize));

                    outputstream.write(DataArray, 0, bufferLength);

                }

                // The streams are closed only on this success path; the catch below closes them on
                // failure.
                outputstream.flush();
                outputstream.close();
                inputstream.close();

            } catch (Exception e) {
                // The streams are closed and the partial file is deleted, so it never counts as
                // downloaded. The error goes to onPostExecute.
                try { inputstream.close(); outputstream.close(); } catch (Exception closing) {}
                new File(new File(Environment.getExternalStorageDirectory(), "504word"), filename).delete();
                return e.toString();
            }
            // null is the success signal that onPostExecute checks.
            return null;
        }



        /**
         * The percentage travels as a string, so it is parsed back to an int for the dialog.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage to progress dialog
            SingleVocab.progressdialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * Runs on the UI thread. The dialog is dismissed on both outcomes before the result is
         * checked.
         */
        @Override
        protected void onPostExecute(String error) {
            // dismiss the dialog after the file was downloaded
            getActivity().dismissDialog(WordsFragment.Progress_Dialog_Progress);
            // A failed download says so and leaves the page as it is, still offering the download.
            if (error != null) {
                Toast.makeText(getActivity(), "دانلود فایل انجام نشد.", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(getActivity(), "فایل با موفقیت دانلود شد.",
                    Toast.LENGTH_LONG).show();
            // Releases and clears the static player and restarts SingleVocab on the same lesson
            // and page, so the rebuilt fragment sees the new file.
            if (mp != null)
                mp.release();
            mp=null;
            // The restart carries position and page, so the rebuilt activity opens the same lesson
            // and page; its new fragment then finds the file and shows the play icon.
            Intent refresh = new Intent(getActivity(), SingleVocab.class);
            refresh.putExtra("position", SingleVocab.position);
            refresh.putExtra("page", page);
            startActivity(refresh);
            getActivity().finish();

        }
    }



    /**
     * Dialog id passed to showDialog and dismissDialog; both calls must use the same value.
     */
    public static final int Progress_Dialog_Progress = 0;

    /**
     * Called for short clips started by playByteArray. It restores the play icon and pauses the
     * shared player; any exception, such as a destroyed view, is swallowed.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            play.setImageResource(R.drawable.ic_play_arrow_white_24dp);

            // Uses the static field, not the callback's argument; both are normally the same
            // player, since playByteArray registers the listener on the one it assigns.
            WordsFragment.mp.pause();


        }
        catch (Exception e)
        {

        }

    }

    /**
     * Dialog that shows wordsearched with meaning and, when the word is in the default database,
     * offers a Leitner toggle and a spoken version through TextToSpeech.
     */
    public class Custom2 extends Dialog {

        public Activity c;
        public Dialog d;
        TextView mean;
        TextView word;
        ImageView addto;
        ImageView play;


        private TextToSpeech textToSpeech;


        /**
         * Stores the activity; the views are bound in onCreate, which Dialog calls on the first
         * show.
         */
        public Custom2(Activity a) {
            super(a);
            this.c = a;
        }


        /**
         * Fills the two texts, then looks the word up. A found word gets the Leitner toggle and
         * speak button; otherwise both are hidden.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_reading);
            word = (TextView) findViewById(R.id.word);
            mean = (TextView) findViewById(R.id.mean);
            addto= (ImageView) findViewById(R.id.addto);
            play=(ImageView)findViewById(R.id.play);

            mean.setTypeface(fatype);
            word.setTypeface(type);
            // meaning and wordsearched are read at creation time, so they must be set before the
            // first show.
            mean.setText(meaning);
            word.setText(wordsearched);


            // Reassigns the fragment's own db field, so later page actions use this handler too.
            db = new SQLiteHandler(getActivity().getApplicationContext());
            final Word products= db.getWord(wordsearched,false);
            if (products!=null) {
           // Same presence test as the page: the Leitner entry counts only when it equals the
           // lower-cased word.
           String singleWord= db.getSingleWord(products.getWord().toLowerCase());
        if (singleWord != null) {
            if ((singleWord.compareTo(products.getWord().toLowerCase()) == 0)) {
                addto.setImageResource(R.drawable.ic_library_remove_white_24dp);
                // checked is the fragment's field, so this toggle and the page's addTo button
                // share one flag.
                checked=true;
                Log.d("single",singleWord+" - ");

            }
        }
       addto.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (!checked)
               {
                   Toast.makeText(v.getContext(),"این واژه به جعبه لایتنر اضافه شد",Toast.LENGTH_SHORT).show();
                   addto.setImageResource(R.drawable.ic_library_remove_white_24dp);

                   // Stores the dialog's meaning text, not the page's combined titles, with the
                   // same "2" and "false" arguments as addTo.
                   db.addWord(products.getWord(),meaning,"2","false");
                   checked=true;
               }else {
                   db.deleteWord(products.getWord());
                   addto.setImageResource(R.drawable.ic_library_add_white_24dp);
                   Toast.makeText(v.getContext(),"این واژه از جعبه لایتنر حذف شد .",Toast.LENGTH_SHORT).show();
                   checked=false;
               }

           }
       });
            }else {
                // With no database entry there is nothing to add, so both controls are removed
                // from the layout.
                addto.setVisibility(View.GONE);
                play.setVisibility(View.GONE);
            }

            // The engine starts asynchronously; speak calls made before onInit succeeds may
            // produce no sound.
            textToSpeech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {

                    if (status == TextToSpeech.SUCCESS)
                    {
                        // Speed setting "0" gives pitch 0.7 and rate 0.5, "2" gives 1.4 and 1.2,
                        // and "1" or any other value gives 1.0 and 1.0.
                        if(AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("0")==0)
                        {
                            textToSpeech.setPitch(0.7f);
                            textToSpeech.setSpeechRate(0.5f);
                        }
                        else if(AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("1")==0)
                        {
                            textToSpeech.setPitch(1.0f);
                            textToSpeech.setSpeechRate(1.0f);
                        }
                        else if(AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("2")==0)
                        {
                            textToSpeech.setPitch(1.4f);
                            textToSpeech.setSpeechRate(1.2f);
                        }
                        else {
                            textToSpeech.setPitch(1.0f);
                            textToSpeech.setSpeechRate(1.0f);
                        }
                        // Language setting "uk" or "us" picks that English locale; any other
                        // value, or a locale whose data is missing or unsupported, falls back to
                        // the device default.
                        if(AppController.getInstance().getPrefManger().getRadioLang().compareTo("uk")==0)
                        {
                            // The first setLanguage both tests and applies the locale; the second
                            // call repeats it only when the test passed.
                            int result = textToSpeech.setLanguage(Locale.UK);
                            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                                textToSpeech.setLanguage(Locale.UK);

                            }else {


                                textToSpeech.setLanguage(Locale.getDefault());


                            }
                        }
                        else if(AppController.getInstance().getPrefManger().getRadioLang().compareTo("us")==0)
                        {
                            int result = textToSpeech.setLanguage(Locale.US);
                            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                                textToSpeech.setLanguage(Locale.US);

                            }else {


                                textToSpeech.setLanguage(Locale.getDefault());


                            }
                        }
                        else {
                            textToSpeech.setLanguage(Locale.getDefault());

                        }
                    }

                    else {
                        Toast.makeText(getContext(), "error", Toast.LENGTH_LONG).show();

                    }
                }
            });








            // Speaks the whole searched word and flushes anything still queued.
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                        textToSpeech.speak(wordsearched, TextToSpeech.QUEUE_FLUSH, null);






                }
            });


        }

        /**
         * Hit rect of the dialog's decor view. A down touch whose point falls outside it closes
         * the dialog, and the event is still passed on.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {

            View v = getWindow().getDecorView();
            Rect outRect = new Rect();
            v.getHitRect(outRect);

            // a touch down outside the dialog closes it
            if (!outRect.contains((int) ev.getX(), (int) ev.getY()) ) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.d("touch","touch");

                    dismiss();
                    // Clearing checked here also clears the page's flag, since the field is
                    // shared.
                    checked=false;
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        /**
         * Besides closing, releases and clears the shared player, so the next play on any page
         * builds a new one.
         */
        @Override
        public void onBackPressed() {


            dismiss();
            checked=false;
            if (mp!=null) {
                mp.release();
                mp = null;
            }


        }



    }
    /**
     * In-page dictionary dialog. It starts with the tapped word in a search box, lists matches
     * from the "fa_en" database chosen by the query's first letter, and re-runs the search on
     * every edit.
     */
    public class CustomNewDict extends Dialog {

        public Activity c;
        public Dialog d;
        private ArrayList<Word> wordItems;

        private ImageView readword,deleteword;
        /**
         * First character of the query. It picks the table group in filter and filter2 and keeps
         * its old value when the box is emptied.
         */
        private String firstletter;
        private TextToSpeech textToSpeech;
        private SQLiteHandler dbDialog;
        boolean isInLeitner = false;

        MeaningAdapter meaningadapter;
        RecyclerView recyclerView;
        /**
         * Current result list given to meaningadapter; each search replaces it with a new list
         * rather than editing it.
         */
        public ArrayList<Word> item=new ArrayList<Word>() ;

        EditText searchtxt ;
        TextView searchfa;
        String mWord ;


        /**
         * mWord must be non-empty: onCreate takes its first character. Spans from getClickableSpan
         * always satisfy this, since they cover tokens that start with a letter or digit.
         */
        public CustomNewDict(Activity a,String mWord) {
            super(a);
            this.c = a;
            this.mWord = mWord;
        }


        /**
         * Builds the views, runs the first search on mWord and installs the edit, clear and speak
         * listeners; filter needs meaningadapter, so the adapter is set up first.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_dict);


                // Same speed and language setup as in Custom2, for this dialog's own engine, which
                // the close paths shut down.
                textToSpeech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {

                        if (status == TextToSpeech.SUCCESS)
                        {
                            if(AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("0")==0)
                            {
                                textToSpeech.setPitch(0.7f);
                                textToSpeech.setSpeechRate(0.5f);
                            }
                            else if(AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("1")==0)
                            {
                                textToSpeech.setPitch(1.0f);
                                textToSpeech.setSpeechRate(1.0f);
                            }
                            else if(AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("2")==0)
                            {
                                textToSpeech.setPitch(1.4f);
                                textToSpeech.setSpeechRate(1.2f);
                            }
                            else {
                                textToSpeech.setPitch(1.0f);
                                textToSpeech.setSpeechRate(1.0f);
                            }
                            if(AppController.getInstance().getPrefManger().getRadioLang().compareTo("uk")==0)
                            {
                                int result = textToSpeech.setLanguage(Locale.UK);
                                if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                                    textToSpeech.setLanguage(Locale.UK);

                                }else {


                                    textToSpeech.setLanguage(Locale.getDefault());


                                }
                            }
                            else if(AppController.getInstance().getPrefManger().getRadioLang().compareTo("us")==0)
                            {
                                int result = textToSpeech.setLanguage(Locale.US);
                                if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                                    textToSpeech.setLanguage(Locale.US);

                                }else {


                                    textToSpeech.setLanguage(Locale.getDefault());


                                }
                            }
                            else {
                                textToSpeech.setLanguage(Locale.getDefault());

                            }
                        }

                        else {
                            Toast.makeText(getContext(), "error", Toast.LENGTH_LONG).show();

                        }
                    }
                });





            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            deleteword = (ImageView) findViewById(R.id.deleteword);

            fatype = Typeface.createFromAsset(getContext().getAssets(), "fonts/isans.ttf");

            searchtxt=(EditText)findViewById(R.id. myautocomplete);
            // IME_ACTION_DONE gives the keyboard a Done key instead of a newline key.
            searchtxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
            searchtxt.setTypeface(fatype);
            searchtxt.setText(mWord);

            // Hides the keyboard on the activity window so the results are visible when the dialog
            // opens.
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            readword = (ImageView) findViewById(R.id.readword);
            searchfa = (TextView) findViewById(R.id.searchfa);
            searchfa.setTypeface(fatype);

            try {
                // Starts with an empty list and the current isEn; filter fills it just below. Any
                // exception is only printed, which leaves meaningadapter null for the later
                // updateList calls.
                meaningadapter = new MeaningAdapter(getContext(), item, isEn, getActivity(), false, 1);
                recyclerView.setHasFixedSize(true);
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
                recyclerView.setLayoutManager(layoutManager);

                recyclerView.setAdapter(meaningadapter);

            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The dialog opens on a lower-case word, so this first letter always falls in an
            // English group or, for a digit, in no group.
            firstletter = String.valueOf(mWord.subSequence(0, 1));
            // Runs before the TextWatcher is added, so setText above does not trigger a second
            // search.
            filter(mWord);
            // setText("") fires the watcher, which runs filter("") with the old first letter; the
            // empty list set afterwards overrides that result.
            deleteword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    searchtxt.setText("");
                    searchfa.setVisibility(View.VISIBLE);
                    searchfa.setText("برای جستجوی فارسی یا انگلیسی در دیکشنری صفحه کلید خود را تغییر دهید .");
                    item = new ArrayList<>();

                    meaningadapter.updateList(item, isEn, true,page);


                }
            });


            // Speaks the search box text unless the current keyboard's language is displayed as
            // Persian, in which case a toast asks for English input. Any failure, such as no
            // keyboard subtype, shows a short failure toast.
            readword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                    // getCurrentInputMethodSubtype can return null, which ends up in the catch
                    // below.
                    String curLan = ((InputMethodManager )getActivity().getSystemService(Service.INPUT_METHOD_SERVICE)).getCurrentInputMethodSubtype().getLocale();
                    Locale myLocale = new Locale(curLan);

                    Log.d("cur lan",myLocale.getDisplayLanguage()+" -");
                    if (myLocale.getDisplayLanguage().compareTo("Persian")==0)
                    {
                        Toast.makeText(getActivity(),"لطفا برای تلفظ انگلیسی تایپ کنید .",Toast.LENGTH_SHORT).show();

                    }
                    else {
                        textToSpeech.speak(searchtxt.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                    }
                    } catch (Exception E){

                        Toast.makeText(getActivity(), "انجام نشد .", Toast.LENGTH_SHORT).show();

                    }


                }
            });
            searchtxt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence query, int i, int i1, int i2) {
                    try {
                        searchfa.setVisibility(View.GONE);
                        // Typed capitals are kept as is, so "Run" gives "R", which matches no
                        // group.
                        CharSequence charSequence = query.subSequence(0, 1);
                       firstletter = String.valueOf(charSequence);
                        Log.d("letter", charSequence + " --");

                    } catch (Exception e) {

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    filter(s.toString());
                }
            });

            // Assigned but not read in the code shown; lookups go through getItemsFromDb.
            dbDialog=new SQLiteHandler(getContext());

            fatype = Typeface.createFromAsset(getContext().getAssets(), "fonts/isans.ttf");


        }

        /**
         * Maps the first letter to one of seven English groups ("e1" to "e7") or six Persian
         * groups ("f1" to "f6"), fetches matches for the full query and sets isEn. Any other first
         * character, such as a digit or a capital, gives an empty list.
         */
        void filter(String queary)
        {
            // A null first letter skips the search and leaves the list unchanged.
            if (firstletter != null) {
                //------------------------------------------------------------------------------------------------- a ,b

                if ((firstletter.compareTo("a") == 0)||(firstletter.compareTo("b") == 0)) {
                    // For "banana", "b" matches this group and the query goes to "e1"; the English
                    // groups split the alphabet a-b, c-d, e-g, h-l, m-p, q-s and t-z.
                    item = getItemsFromDb(queary,"e1");
                    isEn = true;
                } else

                    //--------------------------------------------------------------------------------------------------- c ,d

                    if ((firstletter.compareTo("c") == 0)||(firstletter.compareTo("d") == 0)) {
                        item = getItemsFromDb(queary,"e2");
                        isEn = true;
                    } else

                        //--------------------------------------------------------------------------------------------------- e ,f,g

                        if ((firstletter.compareTo("e") == 0) ||(firstletter.compareTo("f") == 0)|| (firstletter.compareTo("g") == 0) ) {
                            item = getItemsFromDb(queary,"e3");

                            isEn = true;
                        } else

                            //--------------------------------------------------------------------------------------------------- h ,i,j,k,l

                            if ((firstletter.compareTo("h") == 0)||(firstletter.compareTo("i") == 0) ||(firstletter.compareTo("j") == 0) ||(firstletter.compareTo("k") == 0)||(firstletter.compareTo("l") == 0)) {
                                item = getItemsFromDb(queary,"e4");

                                isEn = true;
                            } else


                                //--------------------------------------------------------------------------------------------------- m ,n,o,p

                                if ((firstletter.compareTo("m") == 0)||(firstletter.compareTo("n") == 0)||(firstletter.compareTo("o") == 0 )||(firstletter.compareTo("p") == 0 ) ) {
                                    item = getItemsFromDb(queary,"e5");

                                    isEn = true;
                                } else


                                    //--------------------------------------------------------------------------------------------------- q,r,s

                                    if ((firstletter.compareTo("q") == 0)||(firstletter.compareTo("r") == 0)||(firstletter.compareTo("s") == 0  ) ) {
                                        item = getItemsFromDb(queary,"e6");

                                        isEn = true;
                                    } else

                                        //--------------------------------------------------------------------------------------------------- t, u, v, w, x, y , z

                                        if ((firstletter.compareTo("t") == 0) ||(firstletter.compareTo("u") == 0)||(firstletter.compareTo("v") == 0)||(firstletter.compareTo("w") == 0 )||(firstletter.compareTo("x") == 0 ) ||(firstletter.compareTo("y") == 0 )||(firstletter.compareTo("z") == 0 ) ) {
                                            item = getItemsFromDb(queary,"e7");

                                            isEn = true;
                                        } else

                                            //--------------------------------------------------------------------------------------------------- آ، ا، ب

                                            if ((firstletter.compareTo("آ") == 0)||(firstletter.compareTo("ا") == 0)||(firstletter.compareTo("ب") == 0)  ) {
                                                // The Persian groups follow alphabet order in six
                                                // runs; a letter outside the listed ones, for
                                                // example a variant form, falls through to the empty
                                                // list.
                                                item = getItemsFromDb(queary,"f1");

                                                isEn = false;
                                            } else

                                                //--------------------------------------------------------------------------------------------------- پ، ت، ث، ج، چ، ح

                                                if ((firstletter.compareTo("پ") == 0)||(firstletter.compareTo("ت") == 0)||(firstletter.compareTo("ث") == 0) || (firstletter.compareTo("ج") == 0) || (firstletter.compareTo("چ") == 0)  ||(firstletter.compareTo("ح") == 0 ) ) {
                                                    item = getItemsFromDb(queary,"f2");

                                                    isEn = false;
                                                } else

                                                    //--------------------------------------------------------------------------------------------------- خ,د, ذ, ر، ز، ژ

                                                    if ((firstletter.compareTo("خ") == 0 )||(firstletter.compareTo("د") == 0 )||(firstletter.compareTo("ذ")==0) || (firstletter.compareTo("ر") == 0 ) || (firstletter.compareTo("ز") == 0) || (firstletter.compareTo("ژ") == 0 )) {
                                                        item = getItemsFromDb(queary,"f3");


                                                        isEn = false;
                                                    } else
                                                        //--------------------------------------------------------------------------------------------------- س to ق

                                                        if (( firstletter.compareTo("س") == 0) ||( firstletter.compareTo("ش") == 0 )||(firstletter.compareTo("ص") == 0 )||( firstletter.compareTo("ض") == 0 ) ||(firstletter.compareTo("ط") == 0 ) ||( firstletter.compareTo("ظ") == 0 ) ||  (firstletter.compareTo("ع") == 0 )|| (firstletter.compareTo("غ") == 0 )|| (firstletter.compareTo("ف") == 0)|| ( firstletter.compareTo("ق") == 0 ) ) {
                                                            item = getItemsFromDb(queary,"f4");

                                                            isEn = false;
                                                        } else

                                                            //--------------------------------------------------------------------------------------------------- ک، گ، ل، م

                                                            if ((firstletter.compareTo("ک") == 0)||(firstletter.compareTo("گ") == 0 ) || ( firstletter.compareTo("ل") == 0 ) || (  firstletter.compareTo("م")==0)) {
                                                                item = getItemsFromDb(queary,"f5");

                                                                isEn = false;
                                                            } else
                                                                //--------------------------------------------------------------------------------------------------- ن، و، ه، ی

                                                                if ((firstletter.compareTo("و")==0)||(  firstletter.compareTo("ن")==0)||(firstletter.compareTo("ه") == 0)|| (firstletter.compareTo("ی") == 0)   ) {
                                                                    item = getItemsFromDb(queary,"f6");

                                                                    isEn = false;

                                                                } else


                                                                { item = new ArrayList<Word>();



                                                                  }









                // Both branches pass the result to the adapter, so an empty search clears the old
                // rows; only the empty case shows the hint text.
                if (item.size() > 0) {
                    searchfa.setVisibility(View.GONE);
                    meaningadapter.updateList(item, isEn, true,1);

                } else {
                    meaningadapter.updateList(item, isEn, true,1);

                    searchfa.setVisibility(View.VISIBLE);

                    searchfa.setText("معنی این کلمه وجود ندارد :(");
                }

            }
        }
        /**
         * Alternate search over five English groups ("ee1" to "ee5"). A non-English first letter
         * gives an empty list and a toast asking for English input.
         */
        void filter2(String queary)
        {
            if (firstletter != null) {
                //------------------------------------------------------------------------------------------------- a ,b,c

                if ((firstletter.compareTo("a") == 0)||(firstletter.compareTo("b") == 0)||(firstletter.compareTo("c") == 0)) {
                    item = getItemsFromDb(queary,"ee1");
                    isEn = true;
                } else

                    //--------------------------------------------------------------------------------------------------- d ,e,f,g,h

                    if ((firstletter.compareTo("d") == 0)||(firstletter.compareTo("e") == 0)||(firstletter.compareTo("f") == 0)||(firstletter.compareTo("g") == 0)||(firstletter.compareTo("h") == 0)) {
                        item = getItemsFromDb(queary,"ee2");
                        isEn = true;
                    } else

                        //--------------------------------------------------------------------------------------------------- i ,j,k,l,m,n,o

                        if ((firstletter.compareTo("i") == 0) ||(firstletter.compareTo("j") == 0) ||(firstletter.compareTo("k") == 0)||(firstletter.compareTo("l") == 0)
                                ||(firstletter.compareTo("m") == 0)
                                ||(firstletter.compareTo("n") == 0)
                                ||(firstletter.compareTo("o") == 0) ) {
                            item = getItemsFromDb(queary,"ee3");

                            isEn = true;
                        } else

                            //--------------------------------------------------------------------------------------------------- p ,q,r,s

                            if ((firstletter.compareTo("p") == 0)||(firstletter.compareTo("q") == 0)||(firstletter.compareTo("r") == 0 )||(firstletter.compareTo("s") == 0 ) ) {
                                item = getItemsFromDb(queary,"ee4");

                                isEn = true;
                            } else

                                //--------------------------------------------------------------------------------------------------- t, u, v, w, x, y , z

                                if ((firstletter.compareTo("t") == 0) ||(firstletter.compareTo("u") == 0)||(firstletter.compareTo("v") == 0)||(firstletter.compareTo("w") == 0 )||(firstletter.compareTo("x") == 0 ) ||(firstletter.compareTo("y") == 0 )||(firstletter.compareTo("z") == 0 ) ) {
                                    item = getItemsFromDb(queary,"ee5");

                                    isEn = true;
                                } else


                                { item = new ArrayList<Word>();

                                    // Unlike filter, this branch explains the empty result in a
                                    // toast rather than in searchfa.
                                    Toast.makeText(getActivity(),"برای  جستجو در دیکشنری اکسفورد به صورت انگلیسی در  صفحه کلید تایپ کنید . ",Toast.LENGTH_SHORT).show();


                                }









                // Passes page where filter passes 1, for empty results too.
                meaningadapter.updateList(item, isEn, true,page);


            }
        }

        /**
         * Same outside-touch check as in Custom2. Here the close also shuts down this dialog's
         * speech engine.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {

            View v = getWindow().getDecorView();
            Rect outRect = new Rect();
            v.getHitRect(outRect);

            // a touch down outside the dialog closes it
            if (!outRect.contains((int) ev.getX(), (int) ev.getY()) ) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.d("touch","touch");

                    dismiss();
                    // shutdown frees the engine; the dialog cannot speak after this and is not
                    // reused, since a new one is built per tap.
                    textToSpeech.shutdown();
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        /**
         * The back key closes the dialog the same way as an outside touch.
         */
        @Override
        public void onBackPressed() {

            dismiss();
            textToSpeech.shutdown();
        }



    }

    /**
     * Dialog for one dictionary entry: shows the word and its formatted meaning, toggles it in the
     * Leitner box and speaks it when the last search was English.
     */
    public class CustomDict extends Dialog {

        public Activity c;
        public Dialog d;
        TextView mean;
        TextView word;
        ImageView addto;
        ImageView play;
        private SQLiteHandler dbDialog;
        private TextToSpeech textToSpeech;
        boolean isInLeitner = false;
        Word wordObj;


        /**
         * wordObj must be non-null with a non-null word and meaning, since onCreate reads both
         * without checks.
         */
        public CustomDict(Activity a, Word wordObj) {
            super(a);
            this.c = a;
            this.wordObj = wordObj;
        }


        /**
         * Formats the meaning, reads the Leitner state from its own handler, then installs the
         * toggle and speech listeners.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_reading);
            word = (TextView) findViewById(R.id.word);
            mean = (TextView) findViewById(R.id.mean);
            addto= (ImageView) findViewById(R.id.addto);
            play=(ImageView)findViewById(R.id.play);

            dbDialog = new SQLiteHandler(getContext());
            fatype = Typeface.createFromAsset(getContext().getAssets(), "fonts/isans.ttf");
            mean.setTypeface(fatype);
            word.setTypeface(fatype);
            word.setText(wordObj.getWord());

            // parts at odd positions between '~' go on a new line in green
            String[] parts = String.valueOf(Html.fromHtml(wordObj.getMean())).split("~");
            // For "a~b~c" the parts are a, b and c, and the result is " a <br><font
            // color=\"#14803e\">b</font> c", so b shows on its own line in green.
            String meanHtml = "";
            for (int i = 0; i < parts.length; i++) {
                if (i % 2 == 0) {
                    meanHtml = meanHtml + " " + parts[i];
                } else {
                    meanHtml = meanHtml + " <br><font color=\"#14803e\">" + parts[i] + "</font>";
                }
            }
            // The meaning is HTML-parsed twice: once to plain text before the split and again
            // after the color tags are added.
            mean.setText(Html.fromHtml(meanHtml));

            // isEn is whatever the last filter call left, so the button follows the language of
            // the last search rather than the entry itself.
            if (isEn) {
                play.setVisibility(View.VISIBLE);
            } else {
                play.setVisibility(View.GONE);
            }

            // In the Leitner box only when the stored entry equals the lower-cased word, the same
            // test used on the page.
            String singleWord = dbDialog.getSingleWord(wordObj.getWord().toLowerCase());
            if (singleWord != null && singleWord.compareTo(wordObj.getWord().toLowerCase()) == 0) {
                addto.setImageResource(R.drawable.ic_library_remove_white_24dp);
                isInLeitner = true;
            } else {
                isInLeitner = false;
            }

            // isInLeitner is local to this dialog, unlike the checked flag that Custom2 shares
            // with the page.
            addto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isInLeitner)
                    {
                        addto.setImageResource(R.drawable.ic_library_remove_white_24dp);
                        dbDialog.addWord(wordObj.getWord(),wordObj.getMean(),"2","false");
                        Toast.makeText(getActivity(),"این واژه به جعبه لایتنر اضافه شد",Toast.LENGTH_SHORT).show();
                        isInLeitner = !isInLeitner;
                    }else {
                        addto.setImageResource(R.drawable.ic_library_add_white_24dp);
                        dbDialog.deleteWord(wordObj.getWord());
                        Toast.makeText(getActivity(),"این واژه از جعبه لایتنر حذف شد .",Toast.LENGTH_SHORT).show();
                        isInLeitner = !isInLeitner;
                    }

                }
            });

            // Same speed and language setup as in the other dialogs. This engine is not shut down
            // when the dialog closes.
            textToSpeech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {

                    if (status == TextToSpeech.SUCCESS)
                    {
                        if(AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("0")==0)
                        {
                            textToSpeech.setPitch(0.7f);
                            textToSpeech.setSpeechRate(0.5f);
                        }
                        else if(AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("1")==0)
                        {
                            textToSpeech.setPitch(1.0f);
                            textToSpeech.setSpeechRate(1.0f);
                        }
                        else if(AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("2")==0)
                        {
                            textToSpeech.setPitch(1.4f);
                            textToSpeech.setSpeechRate(1.2f);
                        }
                        else {
                            textToSpeech.setPitch(1.0f);
                            textToSpeech.setSpeechRate(1.0f);
                        }
                        if(AppController.getInstance().getPrefManger().getRadioLang().compareTo("uk")==0)
                        {
                            int result = textToSpeech.setLanguage(Locale.UK);
                            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                                textToSpeech.setLanguage(Locale.UK);

                            }else {


                                textToSpeech.setLanguage(Locale.getDefault());


                            }
                        }
                        else if(AppController.getInstance().getPrefManger().getRadioLang().compareTo("us")==0)
                        {
                            int result = textToSpeech.setLanguage(Locale.US);
                            if (result != TextToSpeech.LANG_MISSING_DATA && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                                textToSpeech.setLanguage(Locale.US);

                            }else {


                                textToSpeech.setLanguage(Locale.getDefault());


                            }
                        }
                        else {
                            textToSpeech.setLanguage(Locale.getDefault());

                        }
                    }

                    else {
                        Toast.makeText(getContext(), "error", Toast.LENGTH_LONG).show();

                    }
                }
            });

            // Speaks the entry's word, not the meaning, and flushes the queue.
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textToSpeech.speak(wordObj.getWord(), TextToSpeech.QUEUE_FLUSH, null);
                }
            });


        }

        /**
         * A down touch outside the decor view's hit rect closes the dialog and clears the page's
         * checked flag.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {

            View v = getWindow().getDecorView();
            Rect outRect = new Rect();
            v.getHitRect(outRect);

            // a touch down outside the dialog closes it
            if (!outRect.contains((int) ev.getX(), (int) ev.getY()) ) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.d("touch","touch");

                    dismiss();
                    checked=false;
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        /**
         * The back key closes the dialog the same way and also clears checked.
         */
        @Override
        public void onBackPressed() {

            dismiss();
            checked=false;
        }



    }

    /**
     * Cuts clip i out of SingleVocab.dataSoundArray. The index array holds 3 bytes per entry, low
     * byte first, each giving an unsigned 24-bit offset; clip i runs from entry i up to entry i+1.
     * The index array needs at least (i+2)*3 bytes, and end must not be less than beg.
     */
    private byte[] getArraySoundDialog(int i) {

        byte[] sound = null;

        int beg, end;

        beg = i;

        int newVal1;

        // Java bytes are signed, so each one is brought into 0..255 before use.
        newVal1 = SingleVocab.indxSoundArray[beg * 3 + 2];

        // A stored byte of -1 becomes 255 here.
        if (newVal1 < 0)
            newVal1 += 256;

        newVal1 *= 256;

        int newVal2;

        newVal2 = SingleVocab.indxSoundArray[beg * 3 + 1];

        if (newVal2 < 0)
            newVal2 += 256;

        newVal1 += newVal2;

        newVal1 *= 256;

        newVal2 = SingleVocab.indxSoundArray[beg * 3 + 0];

        if (newVal2 < 0)
            newVal2 += 256;

        // For entry bytes 16, 2, 0 the steps give 0*256 = 0, then (0+2)*256 = 512, then 512+16 =
        // 528, so the clip starts at byte 528.
        beg = newVal1 + newVal2;

        int newVal3;

        // The next entry's offset is both this clip's end and the next clip's start, so
        // consecutive clips are contiguous.
        newVal3 = SingleVocab.indxSoundArray[(i+1) * 3 + 2];

        if (newVal3 < 0)
            newVal3 += 256;


        newVal3 *= 256;


        int newVal4;

        newVal4 = SingleVocab.indxSoundArray[(i+1) * 3 + 1];

        if (newVal4 < 0)
            newVal4 += 256;

        newVal3 += newVal4;

        newVal3 *= 256;

        newVal4 = SingleVocab.indxSoundArray[(i+1) * 3 + 0];

        if (newVal4 < 0)
            newVal4 += 256;

        end = newVal3 + newVal4;

        // The clip length is end - beg; equal offsets give an empty array.
        sound = new byte[end - beg];

        // arraycopy throws if end runs past the data array.
        System.arraycopy(SingleVocab.dataSoundArray, beg, sound, 0, end - beg);

        return sound;
    }






    /**
     * Builds the asset path "lesson<position>/<page>.mp3" and opens it; a missing asset only
     * prints the IOException.
     */
    private void playSound() {
        AssetManager am = getActivity().getAssets();
        String assetName ;



        try {
            assetName= "lesson"+(SingleVocab.position)+"/"+page+".mp3";
            am.open(assetName);
        } catch (IOException e) {
            e.printStackTrace();

        }

    }



    /**
     * Reads the first <tozih> element of description<lesson>.xml. It takes the page-th <title> as
     * the title and joins the page-th <describe1>, <describe2> and <describe3> with newlines. Each
     * tag needs at least page+1 entries, since a missing entry makes item(page) return null.
     */
    private void getEnDesc() {

        AssetManager am = getActivity().getAssets();
        // The asset files are numbered from 1 while SingleVocab.position starts at 0, so position
        // 0 reads description1.xml.
        int lessonNumber = SingleVocab.position + 1;
        try {


            Log.d("desc", "description" + lessonNumber + ".xml" + " -- " + page);
            InputStream is = am.open("description" + (lessonNumber) + ".xml");
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(is));
            doc.getDocumentElement().normalize();
            Element eElement = (Element) doc.getElementsByTagName("tozih").item(0);
            titleTxt=eElement.getElementsByTagName("title").item(page).getTextContent();
            word=titleTxt;
            // word is the text between the first and second spaces of the title: "1. abandon v."
            // gives "abandon". The title needs at least two spaces, or the second substring gets a
            // negative end.
            word=word.substring(word.indexOf(" ") + 1);
            word=word.substring(0,word.indexOf(" "));

         describeTxt=eElement.getElementsByTagName("describe1").item(page).getTextContent();
         describeTxt=describeTxt+"\n"+eElement.getElementsByTagName("describe2").item(page).getTextContent();

         describeTxt=describeTxt+"\n"+eElement.getElementsByTagName("describe3").item(page).getTextContent();
            // These texts are interim: init1 and init2 replace them with spannable copies of the
            // trimmed strings.
            title.setText(titleTxt);
            describe.setText(describeTxt);








        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }


    }

    /**
     * Same parse as getEnDesc, but from farsiwords<lesson>.xml, filling the Persian title and
     * description; no word is extracted.
     */
    private void getFaDesc(){
        AssetManager am = getActivity().getAssets();
        int lessonNumber = SingleVocab.position + 1;
        try {


            InputStream is = am.open("farsiwords" + (lessonNumber) + ".xml");
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(is));
            doc.getDocumentElement().normalize();
            Element eElement = (Element) doc.getElementsByTagName("tozih").item(0);
            // The Persian title is also stored by addTo as the first line of the Leitner meaning.
            fatitleTxt=eElement.getElementsByTagName("title").item(page).getTextContent();
            fadescribeTxt=eElement.getElementsByTagName("describe1").item(page).getTextContent();
            fadescribeTxt=fadescribeTxt+"\n"+eElement.getElementsByTagName("describe2").item(page).getTextContent();

            fadescribeTxt=fadescribeTxt+"\n"+eElement.getElementsByTagName("describe3").item(page).getTextContent();
            fatitle.setText(fatitleTxt);
            fadescribe.setText(fadescribeTxt);







        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }




    }


    /**
     * Plays raw MP3 bytes by writing them to a temporary file in the app cache and opening that
     * file in a new shared player. Playback starts from 0; the saved length is not used here.
     */
    private void playByteArray(byte[] bytes) {
        try {
            // A new temp file is made per call and is deleted only when the JVM exits, because of
            // deleteOnExit.
            File file = File.createTempFile("TCL", "mp3", getContext().getCacheDir());
            file.deleteOnExit();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bytes);
            fileOutputStream.close();
    /*
     * Release the old player, which frees its resources before a new
     * one replaces it.
     */
            if (mp != null) {

                mp.release();
            }

            // A new player replaces the released one, so only the newest player stays referenced
            // through mp.
            mp = new MediaPlayer();

            // The listener is the fragment, so onCompletion restores the play icon when the clip
            // ends.
            mp.setOnCompletionListener(this);

            FileInputStream fileInputStream = new FileInputStream(file);

            // setDataSource keeps its own copy of the descriptor, so the input stream is closed
            // as soon as it returns.
            try {
                mp.setDataSource(fileInputStream.getFD());
            } finally {
                fileInputStream.close();
            }

            // prepare is synchronous, so the file is fully opened before start; an unreadable file
            // throws IOException and nothing plays.
            mp.prepare();

            mp.start();

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }



}
