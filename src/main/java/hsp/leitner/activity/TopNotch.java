/*
 * Serves three levels of the Top Notch course from one activity class, choosing the level from the
 * "book" and "unit" extras. Each tap calls open to start a new copy of this activity one level
 * deeper without finishing the current one, so Back walks up the levels. Every level parses
 * topnotchtest.xml again through document. units picks out a book's direct unit children, and
 * SingleTopnotchWrite uses both helpers to find its lesson. Parse or index errors are caught in
 * onCreate, leaving that level's views partly filled or empty.
 */
package hsp.leitner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import hsp.leitner.R;
import hsp.leitner.adapter.TopnotchLessonAdapter;
import hsp.leitner.app.AppController;

/**
 * Top Notch from topnotchtest.xml: without extras the books; with the int extra "book" (0-based)
 * that book's unit grid, the unit last opened marked; with "book" and "unit" that unit's lessons,
 * one TopNotchFragment menu a tab.
 */
public class TopNotch extends AppCompatActivity {
    /**
     * -1 means not chosen: book -1 shows the book list, and unit -1 with a book set shows the unit
     * grid.
     */
    private int book = -1, unit = -1;
    private TopnotchLessonAdapter unitAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topnotch);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key gives -1, so the screen started without extras shows the book list.
            book = extras.getInt("book", -1);
            unit = extras.getInt("unit", -1);
        }
        TextView title = (TextView) findViewById(R.id.title);
        try {
            Document doc = document(this);
            if (book < 0) {
                title.setText("Top Notch");
                LinearLayout books = (LinearLayout) findViewById(R.id.books);
                // Counts book elements at any depth, in document order; the list is queried again
                // on every pass.
                for (int i = 0; i < doc.getElementsByTagName("book").getLength(); i++) {
                    // A final copy for the listener: i = 0 is labelled "Book 1" and opens book
                    // index 0.
                    final int position = i;
                    Button entry = new Button(this);
                    entry.setText("Book " + (i + 1));
                    entry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passing -1 as the unit makes the next screen show this book's unit
                            // grid.
                            open(position, -1);
                        }
                    });
                    books.addView(entry);
                }
            } else if (unit < 0) {
                title.setText("Book " + (book + 1));
                // The grid size is the number of direct unit children of the chosen book.
                showUnits(units(doc, book).size());
            } else {
                title.setText("Book " + (book + 1) + " - Unit " + (unit + 1));
                // Counts lesson elements at any depth under the unit, one tab each.
                showLessons(units(doc, book).get(unit).getElementsByTagName("lesson").getLength());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the unit opened last may have changed while a unit was open
        if (unitAdapter != null)
            unitAdapter.notifyDataSetChanged();
    }

    private void showUnits(int count) {
        // Labels are 1-based text: a count of 3 gives "1", "2", "3".
        String[] ids = new String[count];
        for (int i = 0; i < count; i++)
            ids[i] = String.valueOf(i + 1);
        // the adapter numbers books from 1 for its last-opened marks
        unitAdapter = new TopnotchLessonAdapter(this, ids, book + 1);
        final RecyclerView units = (RecyclerView) findViewById(R.id.units);
        units.setVisibility(View.VISIBLE);
        units.setLayoutManager(new GridLayoutManager(this, 3));
        units.setAdapter(unitAdapter);
        // onSingleTapUp returns true only at the end of a tap, so scrolls and long presses do not
        // open a unit.
        final GestureDetector tap = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        units.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // On a tap over a row, the unit is stored as last opened before the next level
                // starts; the book is stored 1-based, the unit as a 0-based position.
                if (child != null && tap.onTouchEvent(e)) {
                    int position = rv.getChildPosition(child);
                    AppController.getInstance().getPrefManger().setLastTopnotch(book + 1, position);
                    open(book, position);
                }
                // Returning false never takes over the gesture, so the grid still scrolls
                // normally.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    private void showLessons(final int count) {
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setVisibility(View.VISIBLE);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The lesson index is passed first, then the unit and book of this screen.
                return new TopNotchFragment(position, unit, book);
            }

            @Override
            public int getCount() {
                return count;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Tab titles are 1-based: page 0 reads "Lesson 1".
                return "Lesson " + (position + 1);
            }
        });
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setVisibility(View.VISIBLE);
        // setupWithViewPager creates one tab per page, using getPageTitle for the labels.
        tabs.setupWithViewPager(pager);
    }

    private void open(int book, int unit) {
        Intent intent = new Intent(this, TopNotch.class);
        intent.putExtra("book", book);
        intent.putExtra("unit", unit);
        // The current screen stays open, so Back returns one level up.
        startActivity(intent);
    }

    static Document document(Context context) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(context.getAssets().open("topnotchtest.xml"));
        // normalize merges adjacent text nodes, so each text node holds its whole content.
        doc.getDocumentElement().normalize();
        return doc;
    }

    /** The unit elements directly under the book at this 0-based index. */
    static List<Element> units(Document doc, int book) {
        List<Element> units = new ArrayList<>();
        // An out-of-range book gives a null item, and the call on it throws to the caller.
        NodeList children = doc.getElementsByTagName("book").item(book).getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Only direct children named "unit" are kept; whitespace text nodes and deeper
            // elements are skipped.
            if (child.getNodeName().equals("unit"))
                units.add((Element) child);
        }
        return units;
    }
}
