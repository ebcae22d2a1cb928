/*
 * Lists the note folders stored through SQLiteHandler and keeps that list matched to the database.
 * Every add or delete writes to the database and then calls load, which fetches the whole list
 * again and notifies the adapter. The adapter reads the folders field on each call, so replacing
 * that field in load is how the list sees new data.
 */
package hsp.leitner.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import hsp.leitner.R;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.model.Folder;
import hsp.leitner.model.Note;

/**
 * The note folders: add one by name, delete one, or open one's notes in Notes (String extra
 * "step" = the folder id).
 */
public class Folders extends AppCompatActivity {

    private SQLiteHandler db;
    /**
     * load replaces this list wholesale; the adapter always reads this field, never a copy of it.
     */
    private ArrayList<Folder> folders = new ArrayList<Folder>();
    private BaseAdapter adapter;
    private TextView nothing;
    /**
     * Typeface for the name field and the folder titles.
     */
    private Typeface fatype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folders);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("Folders");
        mTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/raleway.ttf"));
        fatype = Typeface.createFromAsset(getAssets(), "fonts/isans.ttf");

        db = new SQLiteHandler(getApplicationContext());
        nothing = (TextView) findViewById(R.id.nothing);
        final EditText name = (EditText) findViewById(R.id.name);
        name.setTypeface(fatype);

        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact empty string is refused with a toast; a name made only of spaces
                // passes this check and is saved.
                if (name.getText().toString().compareTo("") != 0) {
                    db.addFolder(name.getText().toString());
                    name.setText("");
                    // Reloads so the new folder appears in the list and the empty-list message is
                    // hidden.
                    load();
                } else {
                    Toast.makeText(getApplicationContext(), "لطفا نام پوشه را وارد کنید", Toast.LENGTH_SHORT).show();
                }
            }
        });

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return folders.size();
            }

            @Override
            public Object getItem(int position) {
                return folders.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The item id is just the row position, not the folder's database id.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, but the listeners below are set again on each call, so a
                // reused row always acts on the folder now at this position.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.folder_item, parent, false);
                }
                final Folder folder = folders.get(position);
                TextView title = (TextView) convertView.findViewById(R.id.title);
                title.setTypeface(fatype);
                title.setText(folder.getTitle());
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Folders.this, Notes.class);
                        // Notes reads this extra with getString under the same "step" key.
                        intent.putExtra("step", folder.getId());
                        startActivity(intent);
                    }
                });
                ((Button) convertView.findViewById(R.id.delete)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Folder ids can be given again to a new folder, so its notes go with it.
                        for (Note note : db.getSingleNote(folder.getId())) {
                            db.deleteNote(note.getId());
                        }
                        db.deleteFolder(folder.getId());
                        // Reloads so the deleted folder disappears and the empty message shows if
                        // it was the last one.
                        load();
                    }
                });
                return convertView;
            }
        };
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        // load uses both adapter and nothing, so it can only run after both are assigned above.
        load();
    }

    private void load() {
        folders = db.getFolders();
        // The "nothing" view is shown only while there are no folders.
        nothing.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
