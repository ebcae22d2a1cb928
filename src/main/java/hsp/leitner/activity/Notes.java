/*
 * Shows one folder's notes from SQLiteHandler and lets each one be edited or deleted in a dialog.
 * The folder comes from the "step" extra, and every query and update passes it on; without it, the
 * screen shows only a message and sets up nothing else. After each save or delete, load runs a
 * fresh query and builds a new NoteAdapter.
 */
package hsp.leitner.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import hsp.leitner.R;
import hsp.leitner.adapter.NoteAdapter;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.model.Note;

/**
 * The notes of the folder in the String extra "step", newest first. A note opens for reading and
 * editing; AddNote adds one and starts this screen again. Back returns to Folders.
 */
public class Notes extends AppCompatActivity {

    private SQLiteHandler db;
    /**
     * The folder id as text; it stays null when there are no extras or no String under "step".
     */
    private String step;
    private ListView list;
    private TextView nothing;
    private Typeface fatype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);

        if (getIntent().getExtras() != null) {
            // Bundle.getString returns null when the key is missing, which leads to the no-folder
            // branch below.
            step = getIntent().getExtras().getString("step");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("Notes");
        mTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/raleway.ttf"));
        fatype = Typeface.createFromAsset(getAssets(), "fonts/isans.ttf");

        db = new SQLiteHandler(getApplicationContext());
        list = (ListView) findViewById(R.id.list);
        nothing = (TextView) findViewById(R.id.nothing);
        nothing.setTypeface(fatype);

        View add = findViewById(R.id.add);
        if (step == null) {
            // Reached without a folder (AddNote's back press): no folder's notes to show.
            add.setVisibility(View.GONE);
            nothing.setText("پوشه ای انتخاب نشده است");
            // Returning here skips the click handlers and load, so the list never gets an adapter.
            return;
        }
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Notes.this, AddNote.class);
                intent.putExtra("step", step);
                startActivity(intent);
                // This screen closes because AddNote starts a new copy of it; otherwise two copies
                // would be stacked.
                finish();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on NoteAdapter's items being Note objects.
                showNote((Note) parent.getItemAtPosition(position));
            }
        });
        load();
    }

    private void load() {
        // A new adapter is built on every load rather than notifying the old one, so the list
        // always matches the latest query.
        ArrayList<Note> notes = db.getSingleNote(step);
        list.setAdapter(new NoteAdapter(this, notes));
        // The message is cleared and the view hidden when the folder has notes, so it only shows
        // for an empty folder.
        nothing.setText(notes.isEmpty() ? "این پوشه یادداشتی ندارد" : "");
        nothing.setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Shows a note to read and edit, with a button to delete it. */
    private void showNote(final Note note) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.note_edit);
        final EditText title = (EditText) dialog.findViewById(R.id.title);
        final EditText content = (EditText) dialog.findViewById(R.id.content);
        title.setTypeface(fatype);
        content.setTypeface(fatype);
        title.setText(note.getTitle());
        content.setText(note.getContent());

        dialog.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty; text made only of spaces still passes.
                if (title.getText().toString().compareTo("") != 0 && content.getText().toString().compareTo("") != 0) {
                    // Passing step keeps the note in the same folder when it is saved.
                    db.updateSingleNote(note.getId(), title.getText().toString(), content.getText().toString(), step);
                    dialog.dismiss();
                    load();
                } else {
                    Toast.makeText(getApplicationContext(), "لطفا همه ی مقادیر را پر کنید", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes at once with no confirmation, then closes the dialog and reloads the
                // list.
                db.deleteNote(note.getId());
                dialog.dismiss();
                load();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing returns to the screen below this one, such as Folders when it started this
            // screen.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
