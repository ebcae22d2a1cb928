/*
 * Shows the five Leitner boxes and the learned-words box with their word counts, and offers backup
 * and restore of the Leitner database behind a purchase check. The counts are read in onResume, so
 * they are fetched again each time the screen returns to the foreground. Opening a box and
 * restoring both close this screen, and a new copy of it shows the fresh counts.
 */
package hsp.leitner.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import hsp.leitner.R;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.SQLiteHandler;

/**
 * Leitner screen: boxes 1 to 5 and the learned words, each with its word count. A box opens
 * NewLeitnerBox with the int extra "box" (6 is the learned box); the review comes back here.
 */
public class Leitner extends AppCompatActivity {
    /**
     * ROWS, COUNTS and the sizes array in onResume run in parallel: index i is box i + 1 in all
     * three, with index 5 the learned words, so they must keep the same length and order.
     */
    private static final int[] ROWS = {R.id.lt_row1, R.id.lt_row2, R.id.lt_row3, R.id.lt_row4, R.id.lt_row5, R.id.lt_row6};
    private static final int[] COUNTS = {R.id.lt_count1, R.id.lt_count2, R.id.lt_count3, R.id.lt_count4, R.id.lt_count5, R.id.lt_count6};
    private SQLiteHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leitner);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.lt_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        db = new SQLiteHandler(getApplicationContext());

        for (int i = 0; i < ROWS.length; i++) {
            // A final copy per loop pass gives each listener its own box number: i = 0 gives 1, i
            // = 5 gives 6.
            final int box = i + 1;
            findViewById(ROWS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The review returns by starting this screen again, so this one closes.
                    Intent intent = new Intent(Leitner.this, NewLeitnerBox.class);
                    intent.putExtra("box", box);
                    startActivity(intent);
                    finish();
                }
            });
        }
        findViewById(R.id.lt_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leitnerPackage(true);
            }
        });
        findViewById(R.id.lt_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leitnerPackage(false);
            }
        });
    }

    /**
     * Backup of the Leitner database to the 504word folder, or restore from it, for a user who has
     * the Leitner package; otherwise the upgrade dialog, whose buy opens Premium.
     */
    private void leitnerPackage(boolean backup) {
        // Without the Leitner purchase flag, the upgrade dialog is shown and the method returns
        // before any file work.
        if (!AppController.getInstance().getPrefManger().getBuyLeitner()) {
            final Dialog upgrade = new Dialog(this);
            upgrade.requestWindowFeature(Window.FEATURE_NO_TITLE);
            upgrade.setContentView(R.layout.custom_upgrade);
            upgrade.findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upgrade.dismiss();
                    startActivity(new Intent(Leitner.this, Premium.class));
                }
            });
            upgrade.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upgrade.dismiss();
                }
            });
            upgrade.show();
            return;
        }
        try {
            if (backup) {
                // backupDatabase is static and does not use the db field; a failure here reaches
                // the catch below.
                SQLiteHandler.backupDatabase();
                Toast.makeText(this, R.string.ls_backup_done, Toast.LENGTH_LONG).show();
            } else {
                // On success the data is read again from the restored file by restarting this
                // screen.
                db.importDatabase("android_leitner");
                Toast.makeText(this, R.string.ls_restore_done, Toast.LENGTH_LONG).show();
                // Started again so the boxes count the restored words.
                startActivity(getIntent());
                finish();
            }
        } catch (IOException e) {
            Toast.makeText(this, R.string.ls_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each full list is fetched only to take its size. For example, 12 words in step 2 gives
        // COUNTS[1] the text "12 " followed by the lt_words string.
        int[] sizes = {db.getWordDetailsStep1().size(), db.getWordDetailsStep2().size(),
                db.getWordDetailsStep3().size(), db.getWordDetailsStep4().size(),
                db.getWordDetailsStep5().size(), db.getWordsLearned().size()};
        for (int i = 0; i < COUNTS.length; i++) {
            ((TextView) findViewById(COUNTS[i])).setText(sizes[i] + " " + getString(R.string.lt_words));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            // Returning true marks the up press as handled without passing it to the superclass.
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
