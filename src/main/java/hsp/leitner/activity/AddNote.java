/*
 * Lets the user write a note with a title and content, saves it through SQLiteHandler.addNote
 * under the current step, and then reopens Notes. The step value comes from the launching intent's
 * "step" extra in onCreate. It is sent back to Notes on submit, on up navigation and on back, so
 * Notes always receives the same step it passed in. Nothing is saved unless both fields are
 * non-empty.
 */
package hsp.leitner.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import hsp.leitner.R;
import hsp.leitner.helper.SQLiteHandler;

public class AddNote extends AppCompatActivity {

    private SQLiteHandler db;
    EditText title;
    EditText content;
    Button submit;
    public static int box;
    ListView notView;
    TextView text;
    TextView nothing;
    ListView recyclerView;
    /**
     * Read from the "step" extra in onCreate and stays null when the intent carries no extras; in
     * that case String.valueOf(step) stores the text "null" and the Notes intent gets a null
     * extra.
     */
    private String step;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnote);


        // getExtras() returns null when the launching intent has no extras, which is why the read
        // is guarded.
        final Bundle extras = getIntent().getExtras();

        if (extras != null) {
            step = extras.getString("step");

        }


        // The toolbar must be installed as the support action bar before any getSupportActionBar()
        // call below.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        //Your toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The default title is hidden so that only the custom toolbar_title TextView shows the
        // screen label.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // Raleway is used for the toolbar label, and isans for the two input fields and the
        // button.
        Typeface type = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/raleway.ttf");
        Typeface fatype = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");

        db = new SQLiteHandler(getApplicationContext());

        toolbar.setTitle("");
        mTitle.setText("Add Note");
        mTitle.setTypeface(type);
        title = (EditText) findViewById(R.id.title);
        content = (EditText) findViewById(R.id.content);
        submit = (Button) findViewById(R.id.submit);
        title.setTypeface(fatype);
        content.setTypeface(fatype);
        submit.setTypeface(fatype);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // compareTo("") is non-zero for any non-empty string, so a field holding only
                // spaces still passes.
                if (title.getText().toString().compareTo("") != 0 && content.getText().toString().compareTo("") != 0) {
                    db.addNote(title.getText().toString(), content.getText().toString(), String.valueOf(step));
                    // After the insert, Notes is started with the same step and this form is
                    // finished, so back does not return to the filled form.
                    Intent intent = new Intent(AddNote.this, Notes.class);
                    intent.putExtra("step", step);
                    AddNote.this.startActivity(intent);
                    AddNote.this.finish();
                } else {
                    // Nothing is saved, and the form stays open with its text kept.
                    Toast.makeText(getApplicationContext(), "لطفا همه ی مقادیر را پر کنید", Toast.LENGTH_SHORT).show();
                }

            }
        });


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //respond to menu item selection
        if (item.getItemId() == android.R.id.home) {
            // Up navigation carries step back to Notes, as onBackPressed does.
            Intent i = new Intent(AddNote.this, Notes.class);
            i.putExtra("step", step);
            startActivity(i);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Like up navigation, a hardware back press carries step back to Notes.
        Intent i = new Intent(this, Notes.class);
        i.putExtra("step", step);
        startActivity(i);
        finish();
    }


}
