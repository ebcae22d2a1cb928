/*
 * Runs an English-to-Persian dictionary screen with an autocomplete search box and text-to-speech.
 * onCreate sets up the toolbar and views, attaches CustomAutoCompleteTextChangedListener with this
 * activity, and starts the engine's voice-data check. getItemsFromDb turns
 * SQLiteHandler.SearchWord results into word strings. The speech engine is created in
 * onActivityResult only when the check passes, configured in onInit and shut down in onDestroy.
 * Several views and the engine are public static fields, so their values outlive a single
 * instance.
 */
package hsp.leitner.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import hsp.leitner.R;
import hsp.leitner.adapter.AutoCompleteAdapter;
import hsp.leitner.adapter.VocabAdapter;
import hsp.leitner.helper.CustomAutoCompleteTextChangedListener;
import hsp.leitner.helper.CustomAutoCompleteView;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.model.Word;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Dict extends AppCompatActivity implements TextToSpeech.OnInitListener{

    private VocabAdapter vocabAdapter;
    ListView recyclerView;
    /**
     * Reassigned on each onCreate; as static fields, they can be read without an instance of this
     * activity.
     */
    public static TextView word;
    public static TextView mean;
    private List<Word> wordList;
    private ArrayList<Word> wordItems;
    private SQLiteHandler db;
    public static CardView searchword;
    public static ImageView play;
    Button change;
    TextView tozih;
    private Toolbar toolbar;
    private Typeface fatype;
    public static ImageView addTo;
    public CustomAutoCompleteView myAutoComplete;
    public AutoCompleteAdapter myAdapter2;
    String locale;
    /**
     * Static and created only once the voice data check passes; it stays null if the check fails
     * or has not returned yet, and is shut down and set back to null when the screen is destroyed.
     */
    public static TextToSpeech myTTS;
    public ArrayAdapter<String> myAdapter;
    /**
     * The only entry in the adapter that onCreate first attaches to the autocomplete view.
     */
    public String[] item = new String[] {
            " Plaese Search ..."
    };

    /**
     * Set to false on each getItemsFromDb call.
     */
    public static boolean lang;
    /**
     * Request code that onActivityResult matches to recognize the voice-data check result.
     */
    private int MY_DATA_CHECK_CODE = 0;

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and finishes this screen, rather than returning to
        // whatever came before.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);

        Typeface type = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/raleway.ttf");
        fatype = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/isans.ttf");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The check runs asynchronously, so myTTS stays null until onActivityResult sees a passing
        // result.
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);

        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        word = (TextView) findViewById(R.id.word);
        mean = (TextView) findViewById(R.id.mean);
        searchword = (CardView) findViewById(R.id.searchword);
        addTo = (ImageView) findViewById(R.id.addto);
        play = (ImageView) findViewById(R.id.play);
        mean.setTypeface(fatype);
        word.setTypeface(fatype);
        toolbar.setTitle("");
        mTitle.setText("English To Persian Dictionary ");
        mTitle.setTypeface(type);
        wordItems = new ArrayList<Word>();
        db = new SQLiteHandler(getApplicationContext());

        myAutoComplete = (CustomAutoCompleteView) findViewById(R.id.myautocomplete);
        // Any exception thrown while attaching the listener or adapter is only logged, and the
        // screen still opens.
        try{
            myAutoComplete.addTextChangedListener(new CustomAutoCompleteTextChangedListener(this));
        myAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, item);

        myAutoComplete.setAdapter(myAdapter);
        } catch (NullPointerException e1){
            e1.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }


    }


    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        // Results for other request codes, and failed checks, leave myTTS unset.
        if (requestCode == MY_DATA_CHECK_CODE) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // This activity serves as both the context and the init listener, so onInit
                // receives the engine's startup status.
                myTTS = new TextToSpeech(this, this);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //respond to menu item selection
        if (item.getItemId() == android.R.id.home) {
            Intent i=new Intent(Dict.this, MainActivity.class);
            startActivity(i);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }




    /**
     * Maps each Word from SearchWord to its text, in result order; an empty result gives a
     * zero-length array.
     */
    public String[] getItemsFromDb(String searchTerm){
        lang = false;
        final List<Word> wordListSearch = db.SearchWord(searchTerm);
        final String[] items = new String[wordListSearch.size()];
        int i = 0;
        for(Word word : wordListSearch){
            items[i] = word.getWord();
            i++;
        }
        return items;
    }


    /**
     * Public so that code holding a reference to this activity can close it.
     */
    public void finishing() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // The engine is bound to the speech service with this activity as its context.
        if (myTTS != null) {
            // shutdown() releases the engine, and clearing the static field stops a later screen
            // from using the stopped instance.
            myTTS.shutdown();
            myTTS = null;
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        // check for successful instantiation
        if (status == TextToSpeech.SUCCESS) {
            // The setLanguage result is not checked, so an unsupported locale gives no message
            // here.
            myTTS.setLanguage(Locale.US);
        }
        else if (status == TextToSpeech.ERROR) {
            Toast.makeText(this, "تلفظ در گوشی شما موجود نمی باشد.", Toast.LENGTH_LONG).show();
        }
    }

}
