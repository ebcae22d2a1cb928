/*
 * Builds the main menu at runtime: one button per section, each starting its activity, and a list
 * of social-media links taken from stored preferences. It also sets two public static fields, the
 * screen width and the premium flag, on each onCreate for other classes to read.
 */
package hsp.leitner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import hsp.leitner.R;
import hsp.leitner.adapter.SocialMediaAdapter;
import hsp.leitner.app.AppController;

/**
 * Main screen: an entry for each section and the social-media links stored at launch.
 */
public class MainActivity extends Activity {
    /**
     * Display width in pixels, taken from the default display in onCreate.
     */
    public static int screenWidth;
    /**
     * A copy of the stored premium flag as it was when onCreate last ran; nothing in this class
     * updates it later.
     */
    public static boolean mIsPremium2 = false;
    private LinearLayout sections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        mIsPremium2 = AppController.getInstance().getPrefManger().getPremium();

        sections = (LinearLayout) findViewById(R.id.sections);
        // Buttons appear in the order of these calls, because each one is inserted just before the
        // layout's last child.
        addEntry("Lessons", WordReview.class);
        addEntry("Leitner Box", Leitner.class);
        addEntry("Dictionary", Dict.class);
        addEntry("Reading", Reading.class);
        addEntry("Exams", Exam.class);
        addEntry("Top Notch", TopNotch.class);
        addEntry("Notes", Folders.class);
        addEntry("Messages", MessagesWeb.class);
        addEntry("Setting", Setting.class);

        RecyclerView socialMedia = (RecyclerView) findViewById(R.id.socialmedia);
        socialMedia.setLayoutManager(new LinearLayoutManager(this));
        socialMedia.setAdapter(new SocialMediaAdapter(this, AppController.getInstance().getPrefManger().getSocialmedia()));
    }

    /** Adds an entry above the links that opens the given screen. */
    private void addEntry(String title, final Class<?> screen) {
        Button entry = new Button(this);
        entry.setText(title);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
        // Inserting at getChildCount() - 1 keeps the layout's last child at the end. For example,
        // with two entries plus that child, the count is 3, so the next entry goes to index 2.
        sections.addView(entry, sections.getChildCount() - 1);
    }
}
