/*
 * Shows the correct answers for one lesson. onCreate reads the zero-based lesson index "position"
 * from the intent. getExam then loads that lesson's twelve exercise sentences from exams.xml, and
 * getAnswers loads the matching twelve keys from sepehrkey.xml. Each sentence is split at a hyphen
 * marker and rebuilt in one of twelve BabushkaText views as the text before the marker, the key
 * shown larger and in its own color, and the text after it. Both loaders read the static position
 * and must run before the rendering block, which indexes their lists from 0 to 11.
 */
package hsp.leitner.activity;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import hsp.leitner.R;
import hsp.leitner.helper.BabushkaText;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CorrectExam extends AppCompatActivity {
    int nazade = 0;
    int correct = 0;
    int notcorrect = 0;
    int currentanswer;

    Button answer1;
    Button answer2;
    Button answer3;
    Button answer4;
    Button answer5;
    Button answer6;
    Button answer7;
    Button answer8;
    Button answer9;
    Button answer10;
    Button answer11;
    Button answer12;
    Button sendAnswer;
    CardView conversation;

    private Random randomGenerator;
    /**
     * Static, so it holds the last index set by any instance; onCreate assigns it before getExam
     * and getAnswers read it to choose the lesson element.
     */
    public static int position;
    public static int screenHeight;
    BabushkaText babushka1;
    BabushkaText babushka2;
    BabushkaText babushka3;
    BabushkaText babushka4;
    BabushkaText babushka5;
    BabushkaText babushka6;
    BabushkaText babushka7;
    BabushkaText babushka8;
    BabushkaText babushka9;
    BabushkaText babushka10;
    BabushkaText babushka11;
    BabushkaText babushka12;
    public String exercise;
    public String keys;
    public String trues;
    /**
     * Exercise sentences in document order; entry n pairs with key n in trueList and is shown in
     * view n+1.
     */
    public ArrayList<String> wordList;
    public ArrayList<String> keyList;
    /**
     * Filled by getAnswers with the same key strings as keyList; this is the list the views read.
     */
    public ArrayList<String> trueList;
    public ArrayList<String> userList;
    /**
     * Each wordN holds sentence N split at the marker: [0] is the text before the blank and [1]
     * the text after it.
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
    Typeface fatype;
    Typeface type;

    private Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correctexam);
        final Bundle extras = getIntent().getExtras();
        // The intent must carry extras; getInt returns 0 when the "position" key is missing, which
        // opens the first lesson.
        position = extras.getInt("position");


        Log.d("pos", position + "-");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //Your toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        // position is zero-based, so position 0 shows "LESSON 1 CORRECT ANSWERS ".
        mTitle.setText("LESSON " + (position+1) + " CORRECT ANSWERS ");

        wordList = new ArrayList<>();
        keyList = new ArrayList<>();
        trueList = new ArrayList<>();
        userList = new ArrayList<>();
        randomGenerator = new Random();
        // Both loaders must fill their lists here; if either one catches an exception and leaves
        // its list short, the get(0..11) calls below throw IndexOutOfBoundsException.
        getExam();
        getAnswers();

        type = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/raleway.ttf");
        fatype = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");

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

        sendAnswer = (Button) findViewById(R.id.sendAnswer);

        // split takes a regex, but hyphens outside brackets match literally. A sentence "A" +
        // marker + "B" gives ["A", "B"]. The marker needs some text after it: split drops a
        // trailing empty piece, and word0[1] would then be out of range.
        word0 = wordList.get(0).split("-----------");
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

        // Each view is built from three pieces in order (text before the blank, the key, text
        // after it), and display() then renders the pieces added so far.
        babushka1.addPiece(new BabushkaText.Piece.Builder(word0[0])
                .textColor(Color.parseColor("#414141"))
                .build());

        // The key is the only piece that gets its own color and a size 1.4 times the base text, so
        // the answer stands out within the sentence.
        babushka1.addPiece(new BabushkaText.Piece.Builder(trueList.get(0))
                .textColor(Color.parseColor("#1d7601"))
                .textSizeRelative(1.4F)
                .build());
        babushka1.addPiece(new BabushkaText.Piece.Builder(word0[1])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka1.display();


        // Same three-piece pattern as above for sentence 2, reading index 1 of word and key data;
        // each later block shifts the index by one.
        babushka2.addPiece(new BabushkaText.Piece.Builder(word1[0])
                .textColor(Color.parseColor("#414141"))
                .build());

        babushka2.addPiece(new BabushkaText.Piece.Builder(trueList.get(1))
                .textColor(Color.parseColor("#1d7601"))
                .textSizeRelative(1.4F)
                .build());
        babushka2.addPiece(new BabushkaText.Piece.Builder(word1[1])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka2.display();


        babushka3.addPiece(new BabushkaText.Piece.Builder(word2[0])
                .textColor(Color.parseColor("#414141"))
                .build());

        babushka3.addPiece(new BabushkaText.Piece.Builder(trueList.get(2))
                .textColor(Color.parseColor("#1d7601"))
                .textSizeRelative(1.4F)
                .build());
        babushka3.addPiece(new BabushkaText.Piece.Builder(word2[1])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka3.display();


        babushka4.addPiece(new BabushkaText.Piece.Builder(word3[0])
                .textColor(Color.parseColor("#414141"))
                .build());

        babushka4.addPiece(new BabushkaText.Piece.Builder(trueList.get(3))
                .textColor(Color.parseColor("#1d7601"))
                .textSizeRelative(1.4F)
                .build());
        babushka4.addPiece(new BabushkaText.Piece.Builder(word3[1])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka4.display();


        babushka5.addPiece(new BabushkaText.Piece.Builder(word4[0])
                .textColor(Color.parseColor("#414141"))
                .build());

        babushka5.addPiece(new BabushkaText.Piece.Builder(trueList.get(4))
                .textColor(Color.parseColor("#1d7601"))
                .textSizeRelative(1.4F)
                .build());
        babushka5.addPiece(new BabushkaText.Piece.Builder(word4[1])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka5.display();


        babushka6.addPiece(new BabushkaText.Piece.Builder(word5[0])
                .textColor(Color.parseColor("#414141"))
                .build());

        babushka6.addPiece(new BabushkaText.Piece.Builder(trueList.get(5))
                .textColor(Color.parseColor("#1d7601"))
                .textSizeRelative(1.4F)
                .build());
        babushka6.addPiece(new BabushkaText.Piece.Builder(word5[1])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka6.display();


        // Sentence 7 pairs word6 with trueList index 6; a view and its data always differ by one
        // in numbering.
        babushka7.addPiece(new BabushkaText.Piece.Builder(word6[0])
                .textColor(Color.parseColor("#414141"))
                .build());

        babushka7.addPiece(new BabushkaText.Piece.Builder(trueList.get(6))
                .textColor(Color.parseColor("#1d7601"))
                .textSizeRelative(1.4F)
                .build());
        babushka7.addPiece(new BabushkaText.Piece.Builder(word6[1])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka7.display();


        babushka8.addPiece(new BabushkaText.Piece.Builder(word7[0])
                .textColor(Color.parseColor("#414141"))
                .build());

        babushka8.addPiece(new BabushkaText.Piece.Builder(trueList.get(7))
                .textColor(Color.parseColor("#1d7601"))
                .textSizeRelative(1.4F)
                .build());
        babushka8.addPiece(new BabushkaText.Piece.Builder(word7[1])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka8.display();


        babushka9.addPiece(new BabushkaText.Piece.Builder(word8[0])
                .textColor(Color.parseColor("#414141"))
                .build());

        babushka9.addPiece(new BabushkaText.Piece.Builder(trueList.get(8))
                .textColor(Color.parseColor("#1d7601"))
                .textSizeRelative(1.4F)
                .build());
        babushka9.addPiece(new BabushkaText.Piece.Builder(word8[1])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka9.display();


        babushka10.addPiece(new BabushkaText.Piece.Builder(word9[0])
                .textColor(Color.parseColor("#414141"))
                .build());

        babushka10.addPiece(new BabushkaText.Piece.Builder(trueList.get(9))
                .textColor(Color.parseColor("#1d7601"))
                .textSizeRelative(1.4F)
                .build());
        babushka10.addPiece(new BabushkaText.Piece.Builder(word9[1])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka10.display();


        babushka11.addPiece(new BabushkaText.Piece.Builder(word10[0])
                .textColor(Color.parseColor("#414141"))
                .build());

        babushka11.addPiece(new BabushkaText.Piece.Builder(trueList.get(10))
                .textColor(Color.parseColor("#1d7601"))
                .textSizeRelative(1.4F)
                .build());
        babushka11.addPiece(new BabushkaText.Piece.Builder(word10[1])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka11.display();


        // The last block uses index 11, the highest index that getExam and getAnswers fill.
        babushka12.addPiece(new BabushkaText.Piece.Builder(word11[0])
                .textColor(Color.parseColor("#414141"))
                .build());

        babushka12.addPiece(new BabushkaText.Piece.Builder(trueList.get(11))
                .textColor(Color.parseColor("#1d7601"))
                .textSizeRelative(1.4F)
                .build());
        babushka12.addPiece(new BabushkaText.Piece.Builder(word11[1])
                .textColor(Color.parseColor("#414141"))
                .build());
        babushka12.display();

        // Raleway is applied to all twelve views after their pieces have been displayed.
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

    }


    /**
     * Parses exams.xml from assets into a DOM, takes the exam element at position, and appends the
     * text of its first twelve exercise descendants to wordList in document order.
     */
    private void getExam() {
        AssetManager assetManager = getAssets();

        // try-with-resources closes the asset stream whether parsing succeeds or throws.
        try (InputStream inputStream = assetManager.open("exams.xml")) {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

            Document doc = documentBuilder.parse(new InputSource(inputStream));

            // normalize() merges adjacent text nodes and removes empty ones before text is read.
            doc.getDocumentElement().normalize();

            // item() returns null when position is past the last exam, so lesson.getTagName() then
            // throws a NullPointerException. The catches below do not handle that.
            Element lesson = (Element) doc.getElementsByTagName("exam").item(position);
            Log.d("exam", lesson.getTagName() + "-");
            // Exactly twelve exercises are read, one per view; an exam with fewer exercise
            // elements makes item(j) return null, and the getTextContent() call then throws.
            for (int j = 0; j < 12; j++) {
                exercise = lesson.getElementsByTagName("exercise").item(j).getTextContent();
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
     * Reads the keys element at position from sepehrkey.xml and takes its first twelve key texts.
     * Each key goes into keyList and trueList, and an empty string goes into userList, so all
     * three lists line up at indices 0 to 11.
     */
    private void getAnswers() {
        AssetManager assetManager = getAssets();

        try (InputStream inputStream = assetManager.open("sepehrkey.xml")) {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

            Document doc = documentBuilder.parse(new InputSource(inputStream));

            doc.getDocumentElement().normalize();

            // The same precondition as getExam applies: position must be below the number of keys
            // elements in the file.
            Element lesson = (Element) doc.getElementsByTagName("keys").item(position);
            Log.d("exam", lesson.getTagName() + "-");
            for (int j = 0; j < 12; j++) {
                keys = lesson.getElementsByTagName("key").item(j).getTextContent();
                keyList.add(keys);
                trueList.add(keys);
                userList.add("");
            }
        } catch (IOException | SAXException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //respond to menu item selection
        if (item.getItemId() == android.R.id.home) {
            // Finishing returns to whichever screen started this one.
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
