/*
 * Drives the note screens through their real views under Robolectric: each test reaches Folders
 * from the main screen or launches a screen directly, types into fields, clicks, then checks both
 * the list rows and what SQLiteHandler has stored. Notes learns its folder from the "step" intent
 * extra. Adding a note finishes Notes, passes through AddNote and lands on a new Notes, so the
 * helpers return the newest activity for the caller to keep using. AppRun.idle runs queued
 * main-thread work before lists are read, and the last two tests call the Shamsi date conversion
 * directly.
 */
package hsp.leitner;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import hsp.leitner.activity.AddNote;
import hsp.leitner.activity.Folders;
import hsp.leitner.activity.MainActivity;
import hsp.leitner.activity.Notes;
import hsp.leitner.helper.SCalender;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.model.Folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 31–32: note folders, a folder's notes (AddNote, edit, delete) and the Shamsi dates. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    @Test
    public void foldersAreAddedListedOpenedAndDeleted() throws Exception {
        Activity folders = AppRun.entry(AppRun.launch(MainActivity.class), "Notes");
        assertTrue(folders instanceof Folders);
        addFolder(folders, "Travel");
        addFolder(folders, "Work");
        // Rows come newest first, so "Work", added second, heads the list.
        assertEquals(Arrays.asList("Work", "Travel"), titles(folders));

        // getFolders uses the same order: index 0 is "Work" and index 1 is "Travel", as the "step"
        // check below confirms.
        List<Folder> stored = new SQLiteHandler(folders).getFolders();
        // The note goes into "Work", the folder deleted further down.
        new SQLiteHandler(folders).addNote("Plan", "Call the office", stored.get(0).getId());
        row(folders, "Travel").performClick();
        Activity notes = AppRun.next(folders);
        assertTrue(notes instanceof Notes);
        // Notes receives the clicked folder's id as the "step" extra, and later tests read it back
        // to query that folder's notes.
        assertEquals(stored.get(1).getId(), notes.getIntent().getStringExtra("step"));

        // Deleting "Work" takes its note along, so a new folder given the same id starts empty.
        row(folders, "Work").findViewById(R.id.delete).performClick();
        // Lets the delete finish and the list refresh before its rows are read.
        AppRun.idle();
        assertEquals(Arrays.asList("Travel"), titles(folders));
        assertTrue(new SQLiteHandler(folders).getSingleNote(stored.get(0).getId()).isEmpty());
    }

    @Test
    public void notesAreAddedListedNewestFirstEditedAndDeleted() throws Exception {
        Activity folders = AppRun.entry(AppRun.launch(MainActivity.class), "Notes");
        addFolder(folders, "Travel");
        row(folders, "Travel").performClick();
        Activity notes = AppRun.next(folders);
        // Each add finishes the current Notes and returns a new one, so the variable must be
        // reassigned.
        notes = addNote(notes, "Packing", "Take a map");
        notes = addNote(notes, "Tickets", "Train at nine");
        assertEquals(Arrays.asList("Tickets", "Packing"), titles(notes));
        // The row's date must equal today's Shamsi date, and Locale.US fixes the digits of the
        // formatted string handed to getCurrentShamsidate.
        String today = SCalender.getCurrentShamsidate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        assertEquals(today, ((TextView) row(notes, "Tickets").findViewById(R.id.date)).getText().toString());

        // Tapping a row opens an edit dialog prefilled with the note.
        Dialog dialog = openNote(notes, "Packing");
        assertEquals("Take a map", ((EditText) dialog.findViewById(R.id.content)).getText().toString());
        ((EditText) dialog.findViewById(R.id.content)).setText("Take a map and a torch");
        dialog.findViewById(R.id.save).performClick();
        AppRun.idle();
        String step = notes.getIntent().getStringExtra("step");
        // getSingleNote returns the notes in the same order as the screen, so index 1 is
        // "Packing", the note just edited.
        assertEquals("Take a map and a torch", new SQLiteHandler(notes).getSingleNote(step).get(1).getContent());

        // The edit dialog also deletes the note.
        openNote(notes, "Tickets").findViewById(R.id.delete).performClick();
        AppRun.idle();
        assertEquals(Arrays.asList("Packing"), titles(notes));

        // Back closes Notes without opening another screen.
        notes.onBackPressed();
        assertTrue(notes.isFinishing());
        assertNull(shadowOf(notes).getNextStartedActivity());
    }

    @Test
    public void foldersAndNotesOutlastADatabaseVersionRaise() throws Exception {
        Activity folders = AppRun.entry(AppRun.launch(MainActivity.class), "Notes");
        addFolder(folders, "Travel");
        row(folders, "Travel").performClick();
        addNote(AppRun.next(folders), "Packing", "Take a map");
        // the database as an older version of the app left it
        SQLiteDatabase old = SQLiteDatabase.openDatabase(folders.getDatabasePath("android_leitner").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        old.setVersion(22);
        // Closed so that the relaunch below opens the file afresh with the lowered version, and
        // the folder and note must come through.
        old.close();

        folders = AppRun.entry(AppRun.launch(MainActivity.class), "Notes");
        assertEquals(Arrays.asList("Travel"), titles(folders));
        row(folders, "Travel").performClick();
        assertEquals(Arrays.asList("Packing"), titles(AppRun.next(folders)));
    }

    @Test
    public void emptyFolderNamesAndNoteTitlesAreRefused() throws Exception {
        // Launched directly, so no folder exists yet.
        Activity folders = AppRun.launch(Folders.class);
        // Adding with the name field empty is refused with a toast and stores nothing.
        folders.findViewById(R.id.add).performClick();
        assertEquals("لطفا نام پوشه را وارد کنید", ShadowToast.getTextOfLatestToast());
        assertTrue(new SQLiteHandler(folders).getFolders().isEmpty());

        addFolder(folders, "Travel");
        row(folders, "Travel").performClick();
        Activity notes = addNote(AppRun.next(folders), "Packing", "Take a map");
        Dialog dialog = openNote(notes, "Packing");
        ((EditText) dialog.findViewById(R.id.title)).setText("");
        dialog.findViewById(R.id.save).performClick();
        assertEquals("لطفا همه ی مقادیر را پر کنید", ShadowToast.getTextOfLatestToast());
        assertEquals("Packing", new SQLiteHandler(notes).getSingleNote(notes.getIntent().getStringExtra("step")).get(0).getTitle());

        // The next refusal shows the same text, so the toast record is cleared first; otherwise
        // the earlier toast would satisfy the check below.
        ShadowToast.reset();
        click(notes, "یادداشت تازه");
        Activity add = AppRun.next(notes);
        ((EditText) add.findViewById(R.id.content)).setText("No title");
        // Content without a title is refused, and AddNote starts nothing.
        add.findViewById(R.id.submit).performClick();
        assertEquals("لطفا همه ی مقادیر را پر کنید", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void backFromAddNoteOpensNotesWithNoFolder() throws Exception {
        // AddNote is launched with no folder in its intent.
        Activity add = AppRun.launch(AddNote.class);
        add.onBackPressed();
        // Back from AddNote opens Notes, which then shows the no-folder message and hides its add
        // button.
        Activity notes = AppRun.next(add);
        assertTrue(notes instanceof Notes);
        assertTrue(AppRun.texts(notes).contains("پوشه ای انتخاب نشده است"));
        assertEquals(View.GONE, notes.findViewById(R.id.add).getVisibility());
    }

    @Test
    public void shamsiDatesAcrossYearBoundaries() {
        // Cases on both sides of the Gregorian new year and the Shamsi new year; the output is a
        // zero-padded year/month/day.
        assertEquals("1402/10/10", SCalender.getCurrentShamsidate("2023-12-31 23:59:59"));
        assertEquals("1402/10/11", SCalender.getCurrentShamsidate("2024-01-01 00:00:00"));
        // In a common Shamsi year, month 12 ends on day 29, and the following day starts month 01
        // of the next year.
        assertEquals("1402/12/29", SCalender.getCurrentShamsidate("2024-03-19 12:00:00"));
        assertEquals("1403/01/01", SCalender.getCurrentShamsidate("2024-03-20 08:30:00"));
        assertEquals("1403/07/01", SCalender.getCurrentShamsidate("2024-09-22 10:00:00"));
    }

    @Test
    public void shamsiDatesInLeapYears() {
        // The Gregorian leap day maps inside month 12 like any other day.
        assertEquals("1402/12/10", SCalender.getCurrentShamsidate("2024-02-29 09:00:00"));
        // In a Shamsi leap year, month 12 has a 30th day and the following day starts the next
        // year at 01/01; two such years are checked.
        assertEquals("1403/12/30", SCalender.getCurrentShamsidate("2025-03-20 09:00:00"));
        assertEquals("1404/01/01", SCalender.getCurrentShamsidate("2025-03-21 09:00:00"));
        assertEquals("1399/12/30", SCalender.getCurrentShamsidate("2021-03-20 09:00:00"));
        assertEquals("1400/01/01", SCalender.getCurrentShamsidate("2021-03-21 09:00:00"));
    }

    private static void click(Activity activity, String text) {
        // Walks every view under the window's decor view in the order views() gives and clicks the
        // first Button whose text matches exactly.
        for (View view : views(activity.getWindow().getDecorView())) {
            if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        // Fails the test when no button matches, instead of returning quietly.
        throw new AssertionError("no button " + text);
    }

    private static void addFolder(Activity folders, String name) {
        ((EditText) folders.findViewById(R.id.name)).setText(name);
        // idle runs the queued work, so the new row is in the list when the caller reads it.
        folders.findViewById(R.id.add).performClick();
        AppRun.idle();
    }

    /** Adds a note through AddNote from the Notes screen and returns the Notes screen it starts. */
    private static Activity addNote(Activity notes, String title, String content) throws Exception {
        // The new-note button finishes Notes while it starts AddNote.
        click(notes, "یادداشت تازه");
        assertTrue(notes.isFinishing());
        Activity add = AppRun.next(notes);
        ((EditText) add.findViewById(R.id.title)).setText(title);
        ((EditText) add.findViewById(R.id.content)).setText(content);
        add.findViewById(R.id.submit).performClick();
        // Submit starts a fresh Notes, which the caller must use from here on.
        return AppRun.next(add);
    }

    private static Dialog openNote(Activity notes, String title) {
        ListView list = (ListView) notes.findViewById(R.id.list);
        View row = row(notes, title);
        // performItemClick needs the row's adapter position and id, so that the list's item click
        // listener fires as it would for a real tap.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // The dialog that listener shows is taken from Robolectric's record of the latest dialog.
        return ShadowDialog.getLatestDialog();
    }

    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // getChildCount counts only the rows the ListView has laid out, which covers every row for
        // the short lists these tests build.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static View row(Activity activity, String title) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches on the row's title view, and the first match wins.
            if (((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static List<View> views(View view) {
        List<View> views = new ArrayList<>();
        // The root goes in before its children, giving a pre-order walk.
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return views;
    }
}
