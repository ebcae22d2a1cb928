/*
 * Watches the dictionary screen's search box, refreshing its suggestions and wiring up the word
 * card on each text change. It asks Dict for matching items, rebuilds the dropdown adapter, and
 * sets an item-click handler that loads the word from SQLiteHandler, fills Dict's shared word and
 * meaning views, and binds the speak and add/remove buttons. The item-click handler writes the
 * checked, meaning and db fields, and the add/remove button reads them later, so the button acts
 * on the last word shown. Adding or removing works only when MainActivity.mIsPremium2 is true;
 * otherwise the Custom2 upgrade dialog opens.
 */
package hsp.leitner.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import hsp.leitner.R;
import hsp.leitner.activity.Dict;
import hsp.leitner.activity.MainActivity;
import hsp.leitner.activity.Premium;
import hsp.leitner.model.Word;

public class CustomAutoCompleteTextChangedListener implements TextWatcher {

    public static final String TAG = "CustomAutoCompleteText";

    Context context;
    private TextToSpeech textToSpeech;
    Dict dictActivity;
    private boolean checked = false;
    private SQLiteHandler db;
    private String meaning;

    /**
     * The context must be a Dict activity, since onTextChanged casts it on every call.
     */
    public CustomAutoCompleteTextChangedListener(Context context) {
        this.context = context;
    }

    @Override
    public void onTextChanged(CharSequence userInput, int start, int before, int count) {

        Log.e(TAG, "User input: " + userInput);
        dictActivity = ((Dict) context);
        dictActivity.item = dictActivity.getItemsFromDb(userInput.toString());
        dictActivity.myAdapter.notifyDataSetChanged();
        // The fresh item list gets a new adapter; the notifyDataSetChanged call above goes to the
        // previous one.
        dictActivity.myAdapter = new ArrayAdapter<String>(dictActivity, android.R.layout.simple_dropdown_item_1line, dictActivity.item);
        dictActivity.myAutoComplete.setAdapter(dictActivity.myAdapter);

        // This listener is replaced on every keystroke, so only the newest one runs.
        dictActivity.myAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                db = new SQLiteHandler(view.getContext());
                // The entry is looked up by the input text captured when this listener was set, in
                // Dict.lang; the clicked position and id go unused.
                final Word entry = db.getWord(String.valueOf(userInput), Dict.lang);
                // Only the first two parts are kept: "a@@@@@b@@@@@c" becomes "a", a newline, then
                // "b", and text without the marker stays whole.
                String[] parts = entry.getMean().split("@@@@@");

                if (parts.length > 1) {
                    meaning = parts[0] + "\n" + parts[1];
                } else {
                    meaning = parts[0];
                }

                Dict.searchword.setVisibility(View.VISIBLE);
                Dict.word.setText(entry.getWord());
                Dict.mean.setText(meaning);

                InputMethodManager inputManager = (InputMethodManager)
                        view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                // Hides the soft keyboard once a word is shown.
                inputManager.hideSoftInputFromWindow(Dict.searchword.getWindowToken(), 0);

                String saved = db.getSingleWord(entry.getWord().toLowerCase());

                // A word counts as saved only when the stored entry matches it case-insensitively,
                // and then the button shows remove; otherwise it shows add.
                if (saved != null && saved.compareTo(entry.getWord().toLowerCase()) == 0) {
                    Dict.addTo.setImageResource(R.drawable.ic_library_remove_white_24dp);
                    checked = true;
                    Log.d("single", saved + " - ");
                } else {
                    Dict.addTo.setImageResource(R.drawable.ic_library_add_white_24dp);
                    checked = false;
                }

                // button to read the word

                Dict.play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // QUEUE_FLUSH drops whatever the engine is still speaking and says this
                        // word at once.
                        Dict.myTTS.speak(entry.getWord(), TextToSpeech.QUEUE_FLUSH, null);
                    }
                });

                // button to add in collections

                Dict.addTo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Premium status is checked at click time, not when the word is shown.
                        if (MainActivity.mIsPremium2) {

                            if (checked == false) {
                                Toast.makeText(v.getContext(), "این واژه به جعبه لایتنر اضافه شد", Toast.LENGTH_SHORT).show();
                                Dict.addTo.setImageResource(R.drawable.ic_library_remove_white_24dp);
                                // The stored meaning is the joined text built above, not the raw
                                // database value.
                                db.addWord(entry.getWord(), meaning, "2", "false");
                                checked = true;
                            } else {

                                db.deleteWord(entry.getWord());
                                Dict.addTo.setImageResource(R.drawable.ic_library_add_white_24dp);
                                Toast.makeText(v.getContext(), "این واژه از جعبه لایتنر حذف شد .", Toast.LENGTH_SHORT).show();
                                checked = false;
                            }
                        } else {
                            // Users without premium get the upgrade dialog and no change to the
                            // collection.
                            Dialog c = new Custom2(dictActivity);
                            c.show();
                        }
                    }
                });
                // Clearing the field fires onTextChanged again with empty input, which refreshes
                // the suggestions for an empty query.
                dictActivity.myAutoComplete.setText("");
            }
        });
        // Tapping the field hides the word card and resets the button to add, so a new search
        // starts fresh.
        dictActivity.myAutoComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dict.addTo.setImageResource(R.drawable.ic_library_add_white_24dp);
                Dict.searchword.setVisibility(View.GONE);
                checked = false;

            }
        });
    }

    /**
     * Both remaining TextWatcher callbacks do nothing; all work happens in onTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1,
                                  int arg2, int arg3) {

    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    /**
     * Upgrade prompt that uses the custom_upgrade layout and a font loaded from the outer
     * context's assets.
     */
    public class Custom2 extends Dialog implements android.view.View.OnClickListener {

        public Activity c;
        public Dialog d;
        Button buy, cancel;
        TextView textword, textmean, word;

        public Custom2(Activity a) {
            super(a);
            this.c = a;
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_upgrade);
            d = new Dialog(getContext());
            buy = (Button) findViewById(R.id.buy);
            cancel = (Button) findViewById(R.id.cancel);

            word = (TextView) findViewById(R.id.word);


            Typeface myFont = Typeface.createFromAsset(context.getAssets(), "fonts/isans.ttf");
            word.setTypeface(myFont);

            buy.setTypeface(myFont);
            cancel.setTypeface(myFont);

            buy.setOnClickListener(this);
            cancel.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Buy opens Premium, and any other click only closes the dialog.
            switch (v.getId()) {
                case R.id.buy:

                    Intent ii = new Intent(v.getContext(), Premium.class);
                    v.getContext().startActivity(ii);
                    // The dialog is dismissed and the dictionary activity finished after the
                    // premium screen starts, so returning does not come back to it.
                    dismiss();
                    dictActivity.finish();
                    break;
                case R.id.cancel:
                    dismiss();
                    break;
                default:
                    dismiss();
                    break;
            }

        }
    }


}
