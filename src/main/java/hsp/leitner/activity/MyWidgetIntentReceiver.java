/*
 * Drives a home-screen list of vocabulary review boxes: each list refresh loads one box's words
 * from the SQLite helper, keeps the ones due for review, and gives each row two answer buttons.
 * onDataSetChanged does all loading. Static flags decide whether it moves to the next or previous
 * box or records an answer for the row at posi. The page counter kept on Widget moves with each
 * load, so that afterwards it equals the shown box plus one, wrapping to 1 after the learned list.
 * getCount and getViewAt read the filtered wordItems to build rows, and the refreshed root views
 * are pushed through Widget.pushWidgetUpdate.
 */
package hsp.leitner.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import hsp.leitner.R;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.model.Word;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves both as the broadcast receiver for widget clicks and as the factory that feeds rows to
 * the widget list; state shared between those roles lives in static fields (posi, isSelected,
 * forward, trueanswer), so each new instance sees whatever the last click left there.
 */
public class MyWidgetIntentReceiver extends BroadcastReceiver implements RemoteViewsService.RemoteViewsFactory{
    /**
     * Set by the second constructor and used for the package name, the database helper and the
     * widget push.
     */
    private Context context;
    /**
     * Taken from the EXTRA_APPWIDGET_ID extra, or INVALID_APPWIDGET_ID when the intent has none.
     */
    private int appWidgetId;
    /**
     * Row index into wordItems of the word being answered; it is read only when isSelected is
     * true, so it must be a valid index into the list the previous refresh built.
     */
    public static int posi;
    private  SQLiteHandler db ;
    public  MyWidgetIntentReceiver(){
        db = new SQLiteHandler(context);
    }
    private static ArrayList<Item> items = new ArrayList<Item>();
    /**
     * When false, a refresh moves to another box; when true, it records an answer for the word at
     * posi, and that same refresh sets it back to false.
     */
    public  static  boolean isSelected=false;
    /**
     * Direction of a box move: true goes from box 1 through box 5, then the learned list, then
     * back to 1; false goes the other way.
     */
    public  static boolean forward=false;
    /**
     * For a selected word, chooses between writing a step derived from Widget.page and writing
     * step "2".
     */
    public static boolean trueanswer =false;
    /**
     * Everything the database returned for the loaded box, before the due-date filter.
     */
    private List<Word> wordList;
    /**
     * The due subset of wordList; getCount and getViewAt index into this list, so row positions
     * refer to it.
     */
    private ArrayList<Word> wordItems;

    private static int page=1;
    /**
     * Groups the text views, buttons and layouts of one list row.
     */
    static class ContactViewHolder {
        public TextView answer;
        public TextView ques;
        public TextView genre;

        public Button see;
        public Button tanswer;
        public Button fanswer;
        public RelativeLayout answerlayout;
        public RelativeLayout wordlayout;
    }

    /**
     * Compares the action with BACK_BOX and only logs; it does not read the position or understand
     * extras that getViewAt attaches, and it changes no flag.
     */
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("BACK_BOX")){
            Log.d("back box"," in back ");

        }

    }

    Word selectedWord;
    /**
     * Box number of the last load: 1 to 5 for the step boxes and 6 for the learned list, which
     * skips the due-date filter.
     */
    int current=1;
    /**
     * Factory constructor: keeps the context, reads the widget id and starts with empty lists, so
     * getCount returns 0 before the first refresh; any exception during setup is dropped.
     */
    public MyWidgetIntentReceiver(Context ctxt, Intent intent) {
        try {
            context = ctxt;
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            db = new SQLiteHandler(context);
            wordItems = new ArrayList<>();
            wordList = new ArrayList<>();
            Log.d(" wordlist ", " -- " +Widget.page );
        }catch (Exception e){}
    }


    public void onCreate() {
    }

    public void onDestroy() {
    }

    /**
     * Runs on each list refresh. With isSelected false it loads the next or previous box according
     * to forward; otherwise it updates the answered word and reloads the box now shown. Any
     * exception ends the method early, and the root views are then not pushed.
     */
    public void onDataSetChanged() {
        try {         // use this process to load data
            // A new root RemoteViews is built on every refresh; only the label and visibility
            // calls made on it below reach the widget when it is pushed at the end.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_root);
            db = new SQLiteHandler(context);
            if (!isSelected) {
                wordItems = new ArrayList<>();
                wordList = new ArrayList<>();
                // Forward: Widget.page names the box to load and is then advanced. Page 3 loads
                // step 3 and leaves page at 4; page 6 loads the learned list and wraps page to 1.
                if (forward) {
                    Log.d(" wordlist ", " -- " + Widget.page);
                    if (Widget.page == 1) {
                        views.setTextViewText(R.id.vocaben, "جعبه اول");
                        wordList = db.getWordDetailsStep1();
                        current = 1;
                        Widget.page++;
                        Log.d(" wordlist 1 ", wordList.size() + " -- " + Widget.page);
                    } else if (Widget.page == 2) {
                        wordList = db.getWordDetailsStep2();
                        views.setTextViewText(R.id.vocaben, "جعبه دوم");
                        current = 2;
                        Widget.page++;
                        Log.d(" wordlist 2 ", wordList.size() + " -- " + Widget.page);
                    } else if (Widget.page == 3) {
                        wordList = db.getWordDetailsStep3();
                        views.setTextViewText(R.id.vocaben, "جعبه سوم");
                        current = 3;
                        Widget.page++;
                        Log.d(" wordlist 3 ", wordList.size() + " -- " + Widget.page);
                    } else if (Widget.page == 4) {
                        wordList = db.getWordDetailsStep4();
                        views.setTextViewText(R.id.vocaben, "جعبه چهارم");
                        current = 4;
                        Widget.page++;
                        Log.d(" wordlist 4 ", wordList.size() + " -- " + Widget.page);
                    } else if (Widget.page == 5) {
                        wordList = db.getWordDetailsStep5();
                        views.setTextViewText(R.id.vocaben, " جعبه پنجم ");
                        current = 5;
                        Widget.page++;
                        Log.d(" wordlist 5 ", wordList.size() + " -- " + Widget.page);
                    } else if (Widget.page == 6) {
                        wordList = db.getWordsLearned();
                        current = 6;
                        Log.d(" wordlist 6 ", wordList.size() + " -- " + Widget.page);
                        views.setTextViewText(R.id.vocaben, " آموخته ها ");
                        Widget.page = 1;
                    }
                } else {
                    // Backward: page holds the shown box plus one, so the box loaded is two below
                    // page. Page 4 (box 3 shown) loads box 2 and leaves page at 3; page 1 (learned
                    // list shown) loads box 5 and sets page to 6; page 2 (box 1 shown) loads the
                    // learned list and sets page to 1.
                    Log.d(" wordlist ", " -- " + Widget.page);
                    if (Widget.page == 1) {
                        wordList = db.getWordDetailsStep5();
                        Log.d(" wordlist -5 ", wordList.size() + " -- ");
                        views.setTextViewText(R.id.vocaben, " جعبه پنجم ");
                        Widget.page = 6;
                        current = 5;
                    } else if (Widget.page == 2) {
                        wordList = db.getWordsLearned();
                        Log.d(" wordlist -6 ", wordList.size() + " -- ");
                        views.setTextViewText(R.id.vocaben, " آموخته ها ");
                        Widget.page--;
                        current = 6;
                    } else if (Widget.page == 3) {
                        views.setTextViewText(R.id.vocaben, "جعبه اول");
                        wordList = db.getWordDetailsStep1();
                        current = 1;
                        Widget.page--;
                        Log.d(" wordlist -1 ", wordList.size() + " -- " + Widget.page);
                    } else if (Widget.page == 4) {
                        wordList = db.getWordDetailsStep2();
                        Log.d(" wordlist -2 gh ", wordList.size() + " -- " + Widget.page);
                        views.setTextViewText(R.id.vocaben, "جعبه دوم");
                        Widget.page--;
                        current = 2;
                        Log.d(" wordlist -2 ba ", wordList.size() + " -- " + Widget.page);
                    } else if (Widget.page == 5) {
                        wordList = db.getWordDetailsStep3();
                        Log.d(" wordlist -3 gh", wordList.size() + " -- " + Widget.page);
                        views.setTextViewText(R.id.vocaben, "جعبه سوم");
                        Widget.page--;
                        current = 3;
                        Log.d(" wordlist -3 ba", wordList.size() + " -- " + Widget.page);
                    } else if (Widget.page == 6) {
                        wordList = db.getWordDetailsStep4();
                        Log.d(" wordlist -4 ", wordList.size() + " -- ");
                        views.setTextViewText(R.id.vocaben, "جعبه چهارم");
                        Widget.page--;
                        current = 4;
                    }
                }
                // An empty box shows the nodata view. The learned list (current 6) copies every
                // word, while boxes 1 to 5 keep only the words that are due.
                if (wordList.size() > 0) {
                    if (current == 6) {
                        views.setViewVisibility(R.id.nodata, View.GONE);
                        for (Word word : wordList) {
                            // Each kept word is a new Word built from the fetched fields.
                            wordItems.add(new Word(word.getId(), word.getWord(), word.getMean(), word.getStep(), word.isClicked(), word.getTime()));
                        }
                    } else {
                        wordItems = new ArrayList<>();
                        for (Word word : wordList) {
                            // The stored time text is parsed with this pattern in the default time
                            // zone; text that fails to parse throws ParseException, and that word
                            // is left out.
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = new Date();
                            try {
                                // only words last touched more than a day ago are due
                                if ((date.getTime() - DateUtils.DAY_IN_MILLIS) - format.parse(word.getTime()).getTime() > 0)
                                {
                                    wordItems.add(new Word(word.getId(), word.getWord(), word.getMean(), word.getStep(), word.isClicked(), word.getTime()));
                                    views.setViewVisibility(R.id.nodata, View.GONE);
                                } else {
                                    // Visibility follows the last word checked here; it is set
                                    // again from wordItems before the push below.
                                    views.setViewVisibility(R.id.nodata, View.VISIBLE);
                                    views.setViewVisibility(R.id.card_view, View.GONE);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Log.d("Word Time", word.getTime() + " - ");

                        }

                    }

                } else {

                    views.setViewVisibility(R.id.nodata, View.VISIBLE);
                }
            } else {
                // Correct answer: the word at posi is written with step Widget.page + 1 and
                // clicked "false". Because page is the shown box plus one, a word answered while
                // box 2 is shown (page 3) is written with step "4".
                if (trueanswer) {
                    selectedWord = wordItems.get(posi);
                    selectedWord.setStep(String.valueOf(Widget.page + 1));
                    db.updateWord(selectedWord.getId(), selectedWord.getWord(), selectedWord.getMean(), selectedWord.getStep(), "false");
                    // With the flag cleared here, the next refresh is a box move again unless the
                    // flag is set once more before it.
                    isSelected = false;
                    wordItems = new ArrayList<>();
                    Log.d("page select", Widget.page + " -" + selectedWord.getWord());
                    // Reloads the box still shown, which is Widget.page minus one. With page 1
                    // (learned list shown) no branch matches, and wordList keeps its earlier
                    // contents.
                    if (Widget.page - 1 == 1) {
                        wordList = db.getWordDetailsStep1();
                    } else if (Widget.page - 1 == 2) {
                        wordList = db.getWordDetailsStep2();
                    } else if (Widget.page - 1 == 3) {
                        wordList = db.getWordDetailsStep3();
                    } else if (Widget.page - 1 == 4) {
                        wordList = db.getWordDetailsStep4();
                    } else if (Widget.page - 1 == 5) {
                        wordList = db.getWordDetailsStep5();
                    } else if (Widget.page - 1 == 6) {
                        wordList = db.getWordsLearned();
                    }
                    if (wordList.size() > 0) {
                        if (Widget.page - 1 == 6) {
                            views.setViewVisibility(R.id.nodata, View.GONE);
                            for (Word word : wordList) {
                                wordItems.add(new Word(word.getId(), word.getWord(), word.getMean(), word.getStep(), word.isClicked(), word.getTime()));
                            }


                        } else {
                            wordItems = new ArrayList<>();
                            for (Word word : wordList) {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date date = new Date();
                                Log.d("Date", String.valueOf(date.getTime()) + date);
                                try {
                                    // Same due test as in the move branch: a word stamped 30 hours
                                    // ago gives (now − 24 h) − (now − 30 h) = 6 h > 0 and is kept;
                                    // one stamped 2 hours ago gives −22 h and is dropped.
                                    if ((date.getTime() - DateUtils.DAY_IN_MILLIS) - format.parse(word.getTime()).getTime() > 0)
                                    {
                                        wordItems.add(new Word(word.getId(), word.getWord(), word.getMean(), word.getStep(), word.isClicked(), word.getTime()));
                                        views.setViewVisibility(R.id.nodata, View.GONE);
                                    } else {
                                        views.setViewVisibility(R.id.nodata, View.VISIBLE);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                Log.d("Word Time", word.getTime() + " - ");

                            }


                        }

                    } else {

                        views.setViewVisibility(R.id.nodata, View.VISIBLE);
                        Log.d("page wordlist 2", "cleared");
                    }





                }else {
                    // Wrong answer: for any shown box other than box 1, the word at posi is
                    // written back with step "2" and the shown box is reloaded. While box 1 is
                    // shown, only the flag is cleared, and wordItems stays as it was.
                    if (Widget.page - 1 != 1) {
                        selectedWord = wordItems.get(posi);
                        db.updateWord(selectedWord.getId(), selectedWord.getWord(), selectedWord.getMean(), "2", "false");
                        isSelected = false;
                        wordItems = new ArrayList<>();

                        if (Widget.page - 1 == 1) {
                            Log.d("page select false", Widget.page + " -" + selectedWord.getWord());
                            wordList = db.getWordDetailsStep1();
                            Log.d("wordlist f", wordList.size() + " - ");
                        } else if (Widget.page - 1 == 2) {
                            wordList = db.getWordDetailsStep2();
                        } else if (Widget.page - 1 == 3) {
                            wordList = db.getWordDetailsStep3();
                        } else if (Widget.page - 1 == 4) {
                            wordList = db.getWordDetailsStep4();
                        } else if (Widget.page - 1 == 5) {
                            wordList = db.getWordDetailsStep5();
                        } else if (Widget.page - 1 == 6) {
                            wordList = db.getWordsLearned();
                        }
                        if (wordList.size() > 0) {
                            if (Widget.page - 1 == 6) {
                                views.setViewVisibility(R.id.nodata, View.GONE);
                                for (Word word : wordList) {
                                    wordItems.add(new Word(word.getId(), word.getWord(), word.getMean(), word.getStep(), word.isClicked(), word.getTime()));
                                }
                            } else {
                                // wordItems was emptied at the top of this branch, so the due
                                // words fill it from scratch.
                                for (Word word : wordList) {
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date date = new Date();
                                    Log.d("Date", String.valueOf(date.getTime()) + date);
                                    try {
                                        if ((date.getTime() - DateUtils.DAY_IN_MILLIS) - format.parse(word.getTime()).getTime() > 0) {
                                            Log.d("word items", ":)");
                                            wordItems.add(new Word(word.getId(), word.getWord(), word.getMean(), word.getStep(), word.isClicked(), word.getTime()));
                                            views.setViewVisibility(R.id.nodata, View.GONE);
                                        } else {
                                            views.setViewVisibility(R.id.nodata, View.VISIBLE);
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    Log.d("Word Time", word.getTime() + " - ");

                                }


                            }

                        } else {

                            views.setViewVisibility(R.id.nodata, View.VISIBLE);
                            Log.d("page wordlist 2", "cleared");
                        }
                    }else {
                        isSelected = false;
                    }



            }

        }
        // Final visibility depends only on whether any row survived. With three words of which one
        // is due, nodata is GONE; with none due, it is VISIBLE.
        views.setViewVisibility(R.id.nodata, wordItems.isEmpty() ? View.VISIBLE : View.GONE);
        Widget.pushWidgetUpdate(context.getApplicationContext(), views);
        }catch (Exception e){}
    }
    /**
     * Pairs an item number string, empty by default, with a growing list of string arrays;
     * getSubitems returns that same list object, so changes a caller makes to it show up here.
     */
    class Item {
        private ArrayList<String[]> subitems = new ArrayList<String[]>();
        private String itemnr = "";



        Item() {
        }

        Item(String itemnr) {
            this.itemnr = itemnr;
        }


        public void addSubitem(String[] stringArray) {
            this.subitems.add(stringArray);
        }

        public ArrayList<String[]> getSubitems() {
            return this.subitems;
        }

        public String getItemNr() {
            return itemnr;
        }

        public void setItemNr(String itemNr) {
            this.itemnr = itemNr;
        }
    }
    public int getCount() {
        // Rows come from wordItems, which holds only the due subset of wordList.
        return wordItems.size();
    }

    /**
     * Ids are row positions, so a word's id shifts when a word before it leaves wordItems.
     */
    public long getItemId(int position) {
        return position;
    }
    public boolean hasStableIds() {
        return true;
    }
    /**
     * Builds one row from wordItems at position. A position past the end leaves the texts unset
     * but still attaches the click intents, and an empty list hides the card instead.
     */
    public RemoteViews getViewAt(int position) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_listview_item);
     try {
         if (wordItems != null && wordItems.size() > 0) {
             try {
             rv.setTextViewText(R.id.ques, wordItems.get(position).getWord());
             rv.setTextViewText(R.id.answer, wordItems.get(position).getMean());
             }catch (IndexOutOfBoundsException e){}
             // Page 1 is also the value left after the learned list loads, and with it the answer
             // layout is hidden.
             if(Widget.page==1){
                 rv.setViewVisibility(R.id.answerlayout, View.GONE);
             }

             // The host merges fill-in intents into the list's click template. Both carry the row
             // position and action BACK_BOX, so the two buttons differ only by the yes or no
             // understand extra.
             Intent trueIntent = new Intent();
             Bundle extrasTrue = new Bundle();
             extrasTrue.putInt("position", position);
             extrasTrue.putString("understand", "yes");
             trueIntent.putExtras(extrasTrue);
             trueIntent.setAction("BACK_BOX");
             rv.setOnClickFillInIntent(R.id.trueanswer, trueIntent);

             Intent falseIntent = new Intent();
             Bundle extrasFalse = new Bundle();
             extrasFalse.putInt("position", position);
             extrasFalse.putString("understand", "no");
             falseIntent.putExtras(extrasFalse);
             falseIntent.setAction("BACK_BOX");
             rv.setOnClickFillInIntent(R.id.falseanswer, falseIntent);
         } else {
             rv.setViewVisibility(R.id.card_view, View.GONE);
         }
     }catch (Exception e){

     }
        return rv;
    }

    /**
     * Broadcasts back to this class with action SHOW_ANSWER; request code 0 with
     * FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent and replace its extras.
     */
    protected PendingIntent getPendingSelfIntent(Context context) {
        Intent intent = new Intent(context, getClass());
        intent.setAction("SHOW_ANSWER");

        return PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
    }
    /**
     * Returning null lets the host use its default loading view.
     */
    public RemoteViews getLoadingView() {
        return null;
    }

    /**
     * Every row uses the single widget_listview_item layout.
     */
    public int getViewTypeCount() {
        return 1;
    }

}
