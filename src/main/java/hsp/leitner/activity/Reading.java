package hsp.leitner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import hsp.leitner.R;
import hsp.leitner.adapter.VocabLessonAdapter;
import hsp.leitner.app.AppController;

/**
 * Reading list: one tile for each lesson of reading.xml. A tile opens SingleReading with the
 * lesson's zero-based "position" and is stored as the last opened, which the tiles mark.
 */
public class Reading extends AppCompatActivity {
    private VocabLessonAdapter lessonAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = Exam.lessonGrid(this, "READING");
        lessonAdapter = new VocabLessonAdapter(getApplicationContext(), Exam.lessons(getAssets(), "reading.xml", "read"), 1);
        recyclerView.setAdapter(lessonAdapter);
        // The tile tap is handled by the same touch listener that WordReview uses.
        recyclerView.addOnItemTouchListener(new WordReview.RecyclerTouchListener(getApplicationContext(), recyclerView, new WordReview.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(view.getContext(), SingleReading.class);
                intent.putExtra("position", position);
                // The last reading is stored before the lesson starts, so onResume can mark it
                // when the user returns.
                AppController.getInstance().getPrefManger().setLastReading(position);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Moves the marker to the lesson opened last.
        lessonAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
