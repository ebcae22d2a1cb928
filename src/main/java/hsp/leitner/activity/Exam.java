/*
 * Builds the exam lesson grid and starts SingleExam for the tapped tile. The two static helpers
 * are shared with other list screens: lessonGrid must run first because it sets the content view
 * that every later view lookup needs, and lessons reads the asset only to count elements of a tag,
 * then turns that count into numbered tile labels.
 */
package hsp.leitner.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import hsp.leitner.R;
import hsp.leitner.adapter.VocabLessonAdapter;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Exam list: one tile for each lesson of exams.xml. A tile opens SingleExam with the lesson's
 * zero-based "position".
 */
public class Exam extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // lessonGrid installs the layout, so it has to come before the adapter and touch listener
        // are attached to the grid it returns.
        RecyclerView recyclerView = lessonGrid(this, "EXAMS");
        recyclerView.setAdapter(new VocabLessonAdapter(getApplicationContext(), lessons(getAssets(), "exams.xml", "exam")));
        recyclerView.addOnItemTouchListener(new WordReview.RecyclerTouchListener(getApplicationContext(), recyclerView, new WordReview.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(view.getContext(), SingleExam.class);
                // The position is the adapter index, so the tile labelled "\n01" sends 0.
                intent.putExtra("position", position);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    /** Shows the lesson-list screen with its toolbar title and returns its three-column tile grid. */
    static RecyclerView lessonGrid(AppCompatActivity activity, String titleText) {
        // Later findViewById calls find nothing until the layout is set, so this must be the first
        // step.
        activity.setContentView(R.layout.activity_lessons);
        activity.setSupportActionBar((Toolbar) activity.findViewById(R.id.toolbar));
        // getSupportActionBar only gives this toolbar after setSupportActionBar; the up arrow it
        // shows is handled by the calling screen's onOptionsItemSelected.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is hidden because the toolbar_title view shows the text in the asset
        // font.
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = (TextView) activity.findViewById(R.id.toolbar_title);
        title.setText(titleText);
        title.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/raleway.ttf"));
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(R.id.cardList);
        recyclerView.setLayoutManager(new GridLayoutManager(activity.getApplicationContext(), 3));
        return recyclerView;
    }

    /** Tile names "\n01", "\n02", ... one for each element of the given tag in the asset. */
    static String[] lessons(AssetManager assets, String file, String tag) {
        // If the asset cannot be opened or parsed, count stays 0, so the result is an empty array
        // and the grid has no tiles instead of the screen failing.
        int count = 0;
        try {
            InputStream inputStream = assets.open(file);
            count = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(inputStream)).getElementsByTagName(tag).getLength();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            // The number is 1-based and padded to two digits: i = 0 gives "\n01", i = 11 gives
            // "\n12", and i = 99 gives "\n100".
            names[i] = String.format("\n%02d", i + 1);
        }
        return names;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen, which returns to the screen that started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
