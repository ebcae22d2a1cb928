/*
 * Runs one lesson's fill-in-the-blank exam. onCreate reads a lesson index from the launching
 * intent, loads twelve sentences from the exams.xml asset and twelve answer keys from the
 * sepehrkey.xml asset for that index, and shows each sentence on its own card with a blue blank
 * between its two halves. Tapping a card's answer button records which card is active and opens
 * the Custom dialog, whose list of shuffled keys writes the chosen key into that card's blank and
 * into userList. The send button scores userList against trueList, which keeps the keys in file
 * order, and then opens the Custom2 dialog with the counts, a weighted percent and actions to
 * retry or open CorrectExam.
 */
package hsp.leitner.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hsp.leitner.R;
import hsp.leitner.adapter.AnswerAdapter;
import hsp.leitner.helper.BabushkaText;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The lists share index order: wordList, trueList and userList index i all refer to exercise i.
 * keyList holds the same keys in a shuffled order and is used only to fill the picker, so picker
 * row numbers never match exercise numbers.
 */
public class SingleExam extends AppCompatActivity {
    /**
     * Each wordN holds exercise N split at the eleven-dash separator: index 0 is the text before
     * the blank and index 1 the text after it.
     */
    String[] word0;
    String[] word1;
    String[] word2;
    String[] word3;
    String[] word4;
    String[] word5;
    String[] word6;
    String[] word7;
    String[] word8;
    String[] word9;
    String[] word10;
    String[] word11;
    /**
     * Zero-based lesson index taken from the intent extra. It is static, so every instance shares
     * it; getExam, getAnswers and the result dialog's retry and review intents all read it.
     */
    public static int position;
    /**
     * Card number, 1 to 12, of the answer button tapped last. The picker reads it to choose which
     * card's blank and which userList slot (currentanswer - 1) to fill.
     */
    int currentanswer;
    public String exercise;
    public ArrayList<String> wordList;
    public ArrayList<String> keyList;
    /**
     * Keys in file order; trueList.get(i) is scored as the correct answer to exercise i.
     */
    public ArrayList<String> trueList;
    /**
     * The user's pick for each exercise, filled with empty strings by getAnswers, so an untouched
     * card counts as unanswered and set() in the picker never goes out of range.
     */
    public ArrayList<String> userList;
    BabushkaText babushka1;
    Button answer1;
    BabushkaText babushka2;
    Button answer2;
    BabushkaText babushka3;
    Button answer3;
    BabushkaText babushka4;
    Button answer4;
    BabushkaText babushka5;
    Button answer5;
    BabushkaText babushka6;
    Button answer6;
    BabushkaText babushka7;
    Button answer7;
    BabushkaText babushka8;
    Button answer8;
    BabushkaText babushka9;
    Button answer9;
    BabushkaText babushka10;
    Button answer10;
    BabushkaText babushka11;
    Button answer11;
    BabushkaText babushka12;
    Button answer12;
    Button sendAnswer;
    Typeface type;
    Typeface fatype;
    public static int screenHeight;
    private Random randomGenerator;
    public String keys;
    private Toolbar toolbar;
    CardView conversation;
    public String trues;
    /**
     * Totals from the last send, read by Custom2 when it builds its text.
     */
    int correct=0;
    int notcorrect=0;
    int nazade = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singleexam);
        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 when the key is absent, which would give lesson 1, while a launch with
        // no extras at all leaves bundle null.
        position = bundle.getInt("position");
        Log.d("pos",position+"-");

        // The toolbar becomes the action bar with an up arrow, which onOptionsItemSelected answers
        // with finish(). The built-in title is hidden so that the toolbar_title TextView set below
        // is the one that shows.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        type = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/raleway.ttf");
        fatype = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        // position is zero-based, so index 0 shows "LESSON 1 EXAM ".
        title.setText("LESSON "+ (position+1) + " EXAM ");
        title.setTypeface(type);

        wordList = new ArrayList<>();
        keyList = new ArrayList<>();
        trueList = new ArrayList<>();
        userList = new ArrayList<>();
        randomGenerator = new Random();
        // Both loaders read the static position set above. Both must run before the split calls
        // below, and before the picker dialog first shows, because that dialog builds its adapter
        // from keyList.
        getExam();
        getAnswers();

        // Each dialog is built once here and reused on every show. A Dialog runs its onCreate on
        // its first show, so that is when their layouts, the adapter and the result text are set
        // up.
        final Custom customDialog = new Custom(this);
        final Custom2 resultDialog = new Custom2(this);
        babushka1 = (BabushkaText) findViewById(R.id.ques1);
        babushka2 = (BabushkaText) findViewById(R.id.ques2);
        babushka3 = (BabushkaText) findViewById(R.id.ques3);
        babushka4 = (BabushkaText) findViewById(R.id.ques4);
        babushka5 = (BabushkaText) findViewById(R.id.ques5);
        babushka6 = (BabushkaText) findViewById(R.id.ques6);
        babushka7 = (BabushkaText) findViewById(R.id.ques7);
        babushka8 = (BabushkaText) findViewById(R.id.ques8);
        babushka9 = (BabushkaText) findViewById(R.id.ques9);
        babushka10 = (BabushkaText) findViewById(R.id.ques10);
        babushka11 = (BabushkaText) findViewById(R.id.ques11);
        babushka12 = (BabushkaText) findViewById(R.id.ques12);
        answer1 = (Button) findViewById(R.id.answer1);
        answer2 = (Button) findViewById(R.id.answer2);
        answer3 = (Button) findViewById(R.id.answer3);
        answer4 = (Button) findViewById(R.id.answer4);
        answer5 = (Button) findViewById(R.id.answer5);
        answer6 = (Button) findViewById(R.id.answer6);
        answer7 = (Button) findViewById(R.id.answer7);
        answer8 = (Button) findViewById(R.id.answer8);
        answer9 = (Button) findViewById(R.id.answer9);
        answer10 = (Button) findViewById(R.id.answer10);
        answer11 = (Button) findViewById(R.id.answer11);
        answer12 = (Button) findViewById(R.id.answer12);
        sendAnswer = (Button) findViewById(R.id.sendAnswer);


        //get questions
        word0 = wordList.get(0).split("-----------");
        // These splits need twelve entries in wordList and, in each exercise, the eleven-dash
        // separator with text after it; otherwise get() or index 1 is out of range. split takes a
        // regex, but dashes are literal outside brackets, and it drops trailing empty parts, so a
        // blank at the very end also leaves no index 1.
        word1 = wordList.get(1).split("-----------");
        word2 = wordList.get(2).split("-----------");
        word3 = wordList.get(3).split("-----------");
        word4 = wordList.get(4).split("-----------");
        word5 = wordList.get(5).split("-----------");
        word6 = wordList.get(6).split("-----------");
        word7 = wordList.get(7).split("-----------");
        word8 = wordList.get(8).split("-----------");
        word9 = wordList.get(9).split("-----------");
        word10 = wordList.get(10).split("-----------");
        word11 = wordList.get(11).split("-----------");
        //set questions on cards
        babushka1.addPiece(new BabushkaText.Piece.Builder(word0[0])
                .textColor(Color.parseColor("#414141"))
                .build());
        // Piece 1 is the blank. The picker later replaces its text with the chosen key through
        // getPiece(1), so the three-piece order (before, blank, after) must stay fixed.
        babushka1.addPiece(new BabushkaText.Piece.Builder("--------")
                .textColor(Color.parseColor("#0954df"))
                .textSizeRelative(1.2f)
                .build());
        babushka1.addPiece(new BabushkaText.Piece.Builder(word0[1])
                .textColor(Color.parseColor("#414141"))
                .build());
        // display() renders the pieces added so far into the card's text.
        babushka1.display();

        // Cards 2 to 12 repeat the same three-piece layout, with card N showing exercise N-1.
        babushka2.addPiece(new BabushkaText.Piece.Builder(word1[0])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka2.addPiece(new BabushkaText.Piece.Builder("--------")
                .textColor(Color.parseColor("#0954df"))
                .textSizeRelative(1.2f)
                .build());
        babushka2.addPiece(new BabushkaText.Piece.Builder(word1[1])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka2.display();

        babushka3.addPiece(new BabushkaText.Piece.Builder(word2[0])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka3.addPiece(new BabushkaText.Piece.Builder("--------")
                .textColor(Color.parseColor("#0954df"))
                .textSizeRelative(1.2f)
                .build());
        babushka3.addPiece(new BabushkaText.Piece.Builder(word2[1])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka3.display();

        babushka4.addPiece(new BabushkaText.Piece.Builder(word3[0])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka4.addPiece(new BabushkaText.Piece.Builder("--------")
                .textColor(Color.parseColor("#0954df"))
                .textSizeRelative(1.2f)
                .build());
        babushka4.addPiece(new BabushkaText.Piece.Builder(word3[1])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka4.display();

        babushka5.addPiece(new BabushkaText.Piece.Builder(word4[0])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka5.addPiece(new BabushkaText.Piece.Builder("--------")
                .textColor(Color.parseColor("#0954df"))
                .textSizeRelative(1.2f)
                .build());
        babushka5.addPiece(new BabushkaText.Piece.Builder(word4[1])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka5.display();

        babushka6.addPiece(new BabushkaText.Piece.Builder(word5[0])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka6.addPiece(new BabushkaText.Piece.Builder("--------")
                .textColor(Color.parseColor("#0954df"))
                .textSizeRelative(1.2f)
                .build());
        babushka6.addPiece(new BabushkaText.Piece.Builder(word5[1])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka6.display();

        babushka7.addPiece(new BabushkaText.Piece.Builder(word6[0])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka7.addPiece(new BabushkaText.Piece.Builder("--------")
                .textColor(Color.parseColor("#0954df"))
                .textSizeRelative(1.2f)
                .build());
        babushka7.addPiece(new BabushkaText.Piece.Builder(word6[1])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka7.display();

        babushka8.addPiece(new BabushkaText.Piece.Builder(word7[0])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka8.addPiece(new BabushkaText.Piece.Builder("--------")
                .textColor(Color.parseColor("#0954df"))
                .textSizeRelative(1.2f)
                .build());
        babushka8.addPiece(new BabushkaText.Piece.Builder(word7[1])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka8.display();

        babushka9.addPiece(new BabushkaText.Piece.Builder(word8[0])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka9.addPiece(new BabushkaText.Piece.Builder("--------")
                .textColor(Color.parseColor("#0954df"))
                .textSizeRelative(1.2f)
                .build());
        babushka9.addPiece(new BabushkaText.Piece.Builder(word8[1])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka9.display();

        babushka10.addPiece(new BabushkaText.Piece.Builder(word9[0])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka10.addPiece(new BabushkaText.Piece.Builder("--------")
                .textColor(Color.parseColor("#0954df"))
                .textSizeRelative(1.2f)
                .build());
        babushka10.addPiece(new BabushkaText.Piece.Builder(word9[1])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka10.display();

        babushka11.addPiece(new BabushkaText.Piece.Builder(word10[0])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka11.addPiece(new BabushkaText.Piece.Builder("--------")
                .textColor(Color.parseColor("#0954df"))
                .textSizeRelative(1.2f)
                .build());
        babushka11.addPiece(new BabushkaText.Piece.Builder(word10[1])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka11.display();

        babushka12.addPiece(new BabushkaText.Piece.Builder(word11[0])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka12.addPiece(new BabushkaText.Piece.Builder("--------")
                .textColor(Color.parseColor("#0954df"))
                .textSizeRelative(1.2f)
                .build());
        babushka12.addPiece(new BabushkaText.Piece.Builder(word11[1])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka12.display();


        //set fonts on texts
        babushka1.setTypeface(type);
        babushka2.setTypeface(type);
        babushka3.setTypeface(type);
        babushka4.setTypeface(type);
        babushka5.setTypeface(type);
        babushka6.setTypeface(type);
        babushka7.setTypeface(type);
        babushka8.setTypeface(type);
        babushka9.setTypeface(type);
        babushka10.setTypeface(type);
        babushka11.setTypeface(type);
        babushka12.setTypeface(type);
        answer1.setTypeface(type);
        answer2.setTypeface(type);
        answer3.setTypeface(type);
        answer4.setTypeface(type);
        answer5.setTypeface(type);
        answer6.setTypeface(type);
        answer7.setTypeface(type);
        answer8.setTypeface(type);
        answer9.setTypeface(type);
        answer10.setTypeface(type);
        answer11.setTypeface(type);
        answer12.setTypeface(type);
        sendAnswer.setTypeface(fatype);


        //when we click on answer play this
        answer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the dialog before currentanswer is set causes no problem, because the
                // value is read only on a later tap in the list.
                customDialog.show();
                currentanswer=1;
            }
        });

        // Buttons 2 to 12 follow the same pattern, each storing its card's 1-based number.
        answer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.show();
                currentanswer=2;
            }
        });

        answer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.show();
                currentanswer=3;
            }
        });

        answer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.show();
                currentanswer=4;
            }
        });

        answer5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.show();
                currentanswer=5;
            }
        });

        answer6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.show();
                currentanswer=6;
            }
        });

        answer7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.show();
                currentanswer=7;
            }
        });

        answer8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.show();
                currentanswer=8;
            }
        });

        answer9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.show();
                currentanswer=9;
            }
        });

        answer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.show();
                currentanswer=10;
            }
        });

        answer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.show();
                currentanswer=11;
            }
        });

        answer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.show();
                currentanswer=12;
            }
        });

        sendAnswer.setTypeface(type);
        // An empty string counts as unanswered; any other pick must equal the key exactly, meaning
        // compareTo returns 0. Example: picks that match 8 keys, differ on 3 and leave one card
        // blank give correct 8, notcorrect 3, nazade 1. Because the comparison is on text, two
        // identical keys are interchangeable.
        sendAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counters start again from 0 on each send. Each index compares the user's
                // pick with the key in the original file order, because only keyList is shuffled.
                correct=0;
                notcorrect=0;
                nazade=0;
                // Runs over trueList's twelve entries and relies on userList having the same
                // length.
                for(int i=0;i<trueList.size();i++){
                    if(userList.get(i).compareTo("")==0){
                        nazade++;
                        Log.d("nazade",i+" nazade");
                    }else if(trueList.get(i).compareTo(userList.get(i))==0){
                        correct++;
                        Log.d("trues",i+" true");
                    }else{
                        notcorrect++;
                        Log.d("false",i+" false");
                    }
                }
                // resultDialog builds its text in onCreate, which runs on its first show, so the
                // totals shown are those current at that first show.
                resultDialog.show();
            }
        });
    }


    /**
     * Parses the exams.xml asset, takes the exam element at index position in document order, and
     * appends the text of its first twelve exercise descendants to wordList. An IOException or
     * parse error is only printed, which leaves wordList short so the get calls in onCreate then
     * throw. Fewer than twelve exercise elements make item(i) return null, so getTextContent
     * throws.
     */
    private void getExam(){
        AssetManager am = getAssets();
        // try-with-resources closes the asset stream whether parsing succeeds or throws.
        try (InputStream inputStream = am.open("exams.xml")) {

            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.parse(new InputSource(inputStream));

            // normalize merges adjacent text nodes across the whole tree before any text is read.
            doc.getDocumentElement().normalize();
            // item returns null when the file has no exam at this index, and the getTagName call
            // below then throws a NullPointerException.
            Element core = (Element) doc.getElementsByTagName("exam").item(position);
            Log.d("exam",core.getTagName()+"-");
            NodeList words = core.getElementsByTagName("exercise");
            // Exactly twelve entries are read, one per card; any extra exercise elements are
            // ignored.
            for(int i=0;i<12;i++){
                exercise = words.item(i).getTextContent();
                wordList.add(exercise);

            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the sepehrkey.xml asset for the keys element at index position and reads the text of
     * its first twelve key descendants. Each key goes into both keyList and trueList, and an empty
     * string goes into userList, so all three lists end up twelve long. A missing keys element or
     * fewer than twelve keys fails the same way as in getExam.
     */
    private void getAnswers(){
        AssetManager am = getAssets();
        try (InputStream inputStream = am.open("sepehrkey.xml")) {

            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();;
            Document doc = builder.parse(new InputSource(inputStream));

            doc.getDocumentElement().normalize();
            Element core = (Element) doc.getElementsByTagName("keys").item(position);
            Log.d("exam",core.getTagName()+"-");
            NodeList words = core.getElementsByTagName("key");
            for(int i=0;i<12;i++){
                keys = words.item(i).getTextContent();
                keyList.add(keys);
                trueList.add(keys);
                userList.add("");
            }
            // A seed from System.nanoTime gives a new order on each load, including each retry,
            // since a retry starts a fresh activity. trueList is a separate list, so shuffling
            // keyList leaves it unchanged.
            long seed = System.nanoTime();
            Collections.shuffle(keyList, new Random(seed));
        } catch (IOException |SAXException e) {
            e.printStackTrace();
        }
        catch (ParserConfigurationException p) {
            p.printStackTrace();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_note, which supplies the addnote item handled below.
        getMenuInflater().inflate(R.menu.menu_note, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home case has no break, so after finish() control still reaches the addnote check,
        // which fails for the home id, and then the super call.
        switch (id) {
            case android.R.id.home:
                finish();
        }
        // addnote opens Folders on top of this activity without finishing it.
        if (id == R.id.addnote) {
            Intent intent = new Intent(getApplicationContext(),Folders.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Picker dialog that lists keyList through AnswerAdapter. A tap on row n writes keyList.get(n)
     * into the blank of card currentanswer and into userList at currentanswer - 1, then closes.
     * Picks are not removed from the list, so one key can go to several cards, and picking again
     * for a card overwrites its earlier choice.
     */
    public class Custom extends Dialog {

        public Activity c;
        public Dialog d;
        ListView listView;

        public Custom(Activity a) {
            super(a);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom);
            listView=(ListView)findViewById(R.id.cardList);
            // The adapter is built from keyList after getAnswers has shuffled it. Since this
            // onCreate runs only on the first show, the row order stays fixed for the life of the
            // dialog.
            AnswerAdapter adapter = new AnswerAdapter(getApplicationContext(),keyList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    switch (currentanswer) {
                        case 1:
                            // getPiece(1) is the blank piece added in onCreate; calling display()
                            // again redraws the card with the new text.
                            babushka1.getPiece(1).setText(keyList.get(position));
                            userList.set(0,keyList.get(position));
                            babushka1.display();
                            break;
                        case 2:
                            babushka2.getPiece(1).setText(keyList.get(position));
                            userList.set(1,keyList.get(position));
                            babushka2.display();
                            break;
                        case 3:
                            babushka3.getPiece(1).setText(keyList.get(position));
                            userList.set(2,keyList.get(position));
                            babushka3.display();
                            break;
                        case 4:
                            babushka4.getPiece(1).setText(keyList.get(position));
                            userList.set(3,keyList.get(position));
                            babushka4.display();
                            break;
                        case 5:
                            babushka5.getPiece(1).setText(keyList.get(position));
                            userList.set(4,keyList.get(position));
                            babushka5.display();
                            break;
                        case 6:
                            babushka6.getPiece(1).setText(keyList.get(position));
                            userList.set(5,keyList.get(position));
                            babushka6.display();
                            break;
                        case 7:
                            babushka7.getPiece(1).setText(keyList.get(position));
                            userList.set(6,keyList.get(position));
                            babushka7.display();
                            break;
                        case 8:
                            babushka8.getPiece(1).setText(keyList.get(position));
                            userList.set(7,keyList.get(position));
                            babushka8.display();
                            break;
                        case 9:
                            babushka9.getPiece(1).setText(keyList.get(position));
                            userList.set(8,keyList.get(position));
                            babushka9.display();
                            break;
                        case 10:
                            babushka10.getPiece(1).setText(keyList.get(position));
                            userList.set(9,keyList.get(position));
                            babushka10.display();
                            break;
                        case 11:
                            babushka11.getPiece(1).setText(keyList.get(position));
                            userList.set(10,keyList.get(position));
                            babushka11.display();
                            break;
                        case 12:
                            babushka12.getPiece(1).setText(keyList.get(position));
                            userList.set(11,keyList.get(position));
                            babushka12.display();
                            break;
                        default:
                            userList = null;
                            break;
                    }
                    // dismiss only hides the dialog, so the next show reuses the same list and
                    // adapter.
                    Custom.this.dismiss();
                    Log.d("listview", "clicked" + position);
                }
            });

        }
    }
    /**
     * Result dialog. Its onCreate fills the text views from the activity's correct, notcorrect and
     * nazade totals and wires the again and viewcorrect layouts to this class's onClick.
     */
    public class Custom2 extends Dialog  implements android.view.View.OnClickListener {

        public Activity c;
        public Dialog d;
        TextView nazadTxt;
        TextView correctTxt;
        TextView notcorrectTxt;
        TextView percentTxt;
        TextView showtext;
        TextView retrytext;
        RelativeLayout again,view;

        float percent;
        public Custom2(Activity a) {
            super(a);
            this.c = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom2);
            correctTxt = (TextView) findViewById(R.id.correct);
            notcorrectTxt = (TextView) findViewById(R.id.notcorrect);
            nazadTxt = (TextView) findViewById(R.id.nazade);
            percentTxt = (TextView) findViewById(R.id.percent);
            showtext = (TextView) findViewById(R.id.showtext);
            retrytext = (TextView) findViewById(R.id.retrytext);
            d = new Dialog(getContext());
            again = (RelativeLayout) findViewById(R.id.again);
            view = (RelativeLayout) findViewById(R.id.viewcorrect);
            again.setOnClickListener(this);
            view.setOnClickListener(this);
            // The score is out of 36, that is twelve questions at three points each. A right
            // answer adds 3, a wrong one takes away 1 and a blank adds nothing. Example: 8 right,
            // 3 wrong and 1 blank give (24 - 3) * 100 / 36 = 58.33...; all twelve right give 100
            // and all twelve wrong give -33.33.
            percent = correct*3-notcorrect;
            percent=percent*100;
            percent=percent/36;
            correctTxt.setText(" Right Answers : " + correct);
            notcorrectTxt.setText("Wrong Answers : " + notcorrect);
            nazadTxt.setText(" No Answers  : " + nazade);
            // The pattern prints at most two decimals and drops trailing zeros, so 58.333... shows
            // as 58.33 and 100 as 100.
            percentTxt.setText("Your Percent : " + new DecimalFormat("##.##").format(percent) + "%");
            correctTxt.setTypeface(type);
            notcorrectTxt.setTypeface(type);
            nazadTxt.setTypeface(type);
            percentTxt.setTypeface(type);
            showtext.setTypeface(type);
            retrytext.setTypeface(type);

            d.setCanceledOnTouchOutside(true);
        }
        /**
         * finish() here resolves to the enclosing activity, so Back on the result dialog closes
         * the whole exam screen.
         */
        public void onBackPressed() {
            finish();
            // close this activity
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            // On an outside-touch event the owner activity is finished. Either way the method
            // returns false, so it never reports the event as consumed.
            if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
                System.out.println("TOuch outside the dialog ******************** ");

                getOwnerActivity().finish();
                Log.d("def","def");
            }
            return false;
        }

        /**
         * again starts a new SingleExam for the same lesson and finishes this one, so the retry
         * reloads the sentences, reshuffles the keys and starts with empty answers. viewcorrect
         * opens CorrectExam for the lesson. Both read the static position, not a row index.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.again:
                    // view here is the viewcorrect layout field, used only for its context.
                    Intent intent = new Intent(view.getContext(), SingleExam.class);
                    intent.putExtra("position",position);
                    startActivity(intent);
                    finish();

                    break;
                case R.id.viewcorrect:
                    Intent intent2 = new Intent(view.getContext(), CorrectExam.class);
                    intent2.putExtra("position",position);
                    startActivity(intent2);
                    finish();
                    break;
                default:
                    intent = new Intent(view.getContext(), Exam.class);
                    startActivity(intent);
                    finish();
                    Log.d("def","def");
                    break;


            }
        }
    }

}
