/*
 * Robolectric tests that go from the splash screen through first-run setup to the lesson grid and
 * then open lessons with synthetic touches. They check each lesson page's words, Persian text,
 * sound clips, recording downloads, Leitner-box adds, word pop-ups and the help dialog. The static
 * helpers build on each other: main reaches the main screen, grid opens its Lessons entry, tap and
 * lesson open one lesson and clear its permission request and help dialog, and page and tapWord
 * find a word's pager page or its clickable span. Static fields of SingleVocab and WordsFragment
 * are read as state shared between screens.
 */
package hsp.leitner;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import hsp.leitner.activity.SingleVocab;
import hsp.leitner.activity.Splash;
import hsp.leitner.activity.WordReview;
import hsp.leitner.activity.WordsFragment;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.SQLiteHandler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4–10: the lesson grid, a lesson's pages, clips, recordings, Leitner adds, pop-ups, help. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest {
    /**
     * Stub backend rule; the failed-download test stops its server to cut the network partway
     * through.
     */
    @Rule
    public final AppRun.Backend backend = new AppRun.Backend();

    @Before
    public void setUp() throws Exception {
        // Reports external storage as mounted, so the recording tests can write to and read from
        // getExternalStorageDirectory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Splash, the first-run setup and the main screen. */
    static Activity main() throws Exception {
        Activity intro = AppRun.next(AppRun.launch(Splash.class));
        // The intro's start button finishes first-run setup, and the two AppRun.next steps that
        // follow give the main screen.
        intro.findViewById(R.id.start).performClick();
        return AppRun.next(AppRun.next(intro));
    }

    /** The lesson grid from the main screen's entry. */
    static WordReview grid() throws Exception {
        return (WordReview) AppRun.entry(main(), "Lessons");
    }

    /** Taps the grid tile of the lesson at position as a finger would. */
    static void tap(Activity grid, int position) {
        RecyclerView list = (RecyclerView) grid.findViewById(R.id.cardList);
        View tile = list.getChildAt(position);
        // Scrolls the list by the tile's top offset and only then reads the tile's bounds, so the
        // touch point comes from where the tile sits after scrolling.
        list.scrollBy(0, tile.getTop());
        // The touch lands at the tile's centre; for example, a tile with left 0 and width 300
        // gives x = 150.
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart make a tap rather than a drag or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets queued work run, such as the activity start the tap triggers, before the caller
        // looks for it.
        AppRun.idle();
    }

    static SingleVocab lesson(WordReview grid, int position) throws Exception {
        tap(grid, position);
        SingleVocab lesson = (SingleVocab) AppRun.next(grid);
        // Taking the permission request off the started-activity queue keeps later checks, such as
        // the failed-download test's null check, from seeing it.
        shadowOf(lesson).getNextStartedActivity(); // its storage permission request
        Dialog help = ShadowDialog.getLatestDialog();
        // The help dialog shows only until it has been confirmed once, so later lessons may have
        // no showing dialog to dismiss.
        if (help != null && help.isShowing()) {
            help.findViewById(R.id.submit).performClick();
        }
        return lesson;
    }

    /** The pager's page that shows word. */
    static View page(Activity lesson, String word) {
        ViewPager pager = (ViewPager) lesson.findViewById(R.id.pager);
        // Searches only the pages the pager holds as children, so word must be on a page the pager
        // has built; otherwise the AssertionError names the missing word.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // vocaben holds the upper-case headword, for example APPLE.
            if (((TextView) page.findViewById(R.id.vocaben)).getText().toString().equals(word)) {
                return page;
            }
        }
        throw new AssertionError("no page " + word);
    }

    static void tapWord(TextView text, String word) {
        Spanned spanned = (Spanned) text.getText();
        // Matches a span only when the text it covers equals word exactly. The click runs the
        // span's own handler with the text view, then idles so any dialog or toast it raises is in
        // place.
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            if (spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString().equals(word)) {
                span.onClick(text);
                AppRun.idle();
                return;
            }
        }
        // The failure message includes the whole text, which shows how the text was split into
        // spans.
        throw new AssertionError("no word " + word + " in " + spanned);
    }

    @Test
    public void gridShows42LessonsAndMarksTheLastOpened() throws Exception {
        Activity main = main();
        WordReview grid = (WordReview) AppRun.entry(main, "Lessons");
        RecyclerView list = (RecyclerView) grid.findViewById(R.id.cardList);
        assertEquals(42, list.getChildCount());
        // The title of position 1 is "LESSON ", a line break and "02 ", so the number is
        // zero-padded.
        assertEquals("\nLESSON \n02 ", "\n" + ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText());
        SingleVocab lesson = lesson(grid, 1);
        // Opening a lesson stores its grid position in the static SingleVocab.position.
        assertEquals(1, SingleVocab.position);
        // Reopening the entry builds a new grid, which puts the fav icon only on the tile at
        // SingleVocab.position.
        list = (RecyclerView) AppRun.entry(main, "Lessons").findViewById(R.id.cardList);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.fav).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.fav).getVisibility());
    }

    @Test
    public void lessonOneShowsItsWordsTabsAndPersianOnDemandAndMovesNextAndBack() throws Exception {
        SingleVocab lesson = lesson(grid(), 0);
        assertTrue(AppRun.texts(lesson).containsAll(Arrays.asList("LESSON 1 ", "APPLE", "BREAD", "WINDOW")));
        View apple = page(lesson, "APPLE");
        // The page title joins the word's number, the lower-case word and its part of speech, for
        // example "1. apple (n)".
        assertEquals("1. apple (n)", ((TextView) apple.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) apple.findViewById(R.id.describe)).getText().toString().startsWith("a round fruit that is red or green\nI eat"));
        TextView fatitle = (TextView) apple.findViewById(R.id.fatitle);
        // The Persian title stays hidden until seeanswer is tapped.
        assertEquals(View.GONE, fatitle.getVisibility());
        apple.findViewById(R.id.seeanswer).performClick();
        assertEquals(View.VISIBLE, fatitle.getVisibility());
        assertEquals("سیب (اسم)", fatitle.getText().toString());
        // seemean fills in the Persian description that belongs with the English one.
        apple.findViewById(R.id.seemean).performClick();
        assertTrue(((TextView) apple.findViewById(R.id.fadescribe)).getText().toString().startsWith("میوه ای گرد"));
        ViewPager pager = (ViewPager) lesson.findViewById(R.id.pager);
        // nextbutton moves the pager one page forward; the idle lets the page change settle before
        // the current item is read.
        apple.findViewById(R.id.nextbutton).performClick();
        AppRun.idle();
        assertEquals(1, pager.getCurrentItem());
        // BREAD's page is now current, and its back button returns the pager to position 0.
        page(lesson, "BREAD").findViewById(R.id.backbutton).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void playButtonPlaysThePageWordsClip() throws Exception {
        SingleVocab lesson = lesson(grid(), 0);
        page(lesson, "APPLE").findViewById(R.id.play).performClick();
        // WordsFragment.mp is a static player shared by the pages, so the play, recording and stop
        // buttons are all checked through it.
        assertTrue(WordsFragment.mp.isPlaying());
        // Sound/1 holds lesson 1's clips back to back, and Sound/indx1 holds their start offsets
        // at three bytes each.
        byte[] index = read(lesson, "Sound/indx1");
        byte[] data = read(lesson, "Sound/1");
        File clip = null;
        // Keeps the last cache file whose name starts with TCL, which is where the played clip is
        // written.
        for (File file : lesson.getCacheDir().listFiles()) {
            clip = file.getName().startsWith("TCL") ? file : clip;
        }
        // APPLE is word 0, so its clip is the bytes from offset 0 up to offset 1.
        assertArrayEquals(Arrays.copyOfRange(data, offset(index, 0), offset(index, 1)), Files.readAllBytes(clip.toPath()));
    }

    static byte[] read(Activity activity, String asset) throws Exception {
        InputStream in = activity.getAssets().open(asset);
        // Sizes the buffer from available() and fills it with a single read, taking the whole
        // asset at once.
        byte[] bytes = new byte[in.available()];
        in.read(bytes);
        return bytes;
    }

    static int offset(byte[] index, int i) {
        // Each entry is three little-endian bytes, and & 255 makes each byte unsigned; for
        // example, bytes 0x10, 0x02, 0x00 give 16 + 2·256 + 0 = 528.
        return (index[i * 3] & 255) + (index[i * 3 + 1] & 255) * 256 + (index[i * 3 + 2] & 255) * 65536;
    }

    @Test
    public void recordingDownloadsWithProgressThenPlaysPausesAndStops() throws Exception {
        final SingleVocab lesson = lesson(grid(), 0);
        // On a page with no recording in storage, imageButton3 starts the download and shows its
        // progress in SingleVocab.progressdialog.
        page(lesson, "APPLE").findViewById(R.id.imageButton3).performClick();
        // After the download the lesson is started again, and the buttons of that new SingleVocab
        // play the file.
        SingleVocab again = (SingleVocab) AppRun.next(lesson);
        assertEquals("فایل با موفقیت دانلود شد.", ShadowToast.getTextOfLatestToast());
        assertEquals(100, SingleVocab.progressdialog.getProgress());
        // The saved file under 504word must match the stub server's copy byte for byte.
        File file = new File(Environment.getExternalStorageDirectory(), "504word/Ansrec1.mp3");
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/files/App/download/504Words/example/Ansrec1.mp3").toPath()),
                Files.readAllBytes(file.toPath()));
        View recording = page(again, "APPLE").findViewById(R.id.imageButton3);
        // With the file present the same button toggles playback: the first tap plays, the second
        // pauses and the third resumes.
        recording.performClick();
        assertTrue(WordsFragment.mp.isPlaying());
        recording.performClick();
        assertFalse(WordsFragment.mp.isPlaying());
        recording.performClick();
        assertTrue(WordsFragment.mp.isPlaying());
        // imageButton4 stops playback.
        page(again, "APPLE").findViewById(R.id.imageButton4).performClick();
        assertFalse(WordsFragment.mp.isPlaying());
    }

    @Test
    public void failedRecordingDownloadSaysSoAndKeepsTheDownloadOnOffer() throws Exception {
        SingleVocab lesson = lesson(grid(), 0);
        // With the stub server stopped, the download request fails.
        backend.server.stop(); // the network drops
        page(lesson, "APPLE").findViewById(R.id.imageButton3).performClick();
        // The failure is reported asynchronously, so the test waits for a toast before reading it.
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("دانلود فایل انجام نشد.", ShadowToast.getTextOfLatestToast());
        // A failed download, unlike a successful one, starts no new lesson activity and leaves no
        // file, so the button still offers the download.
        assertNull(shadowOf(lesson).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "504word/Ansrec1.mp3").exists());
    }

    @Test
    public void wordAndThenAllTwelveGoIntoTheLeitnerBoxOnce() throws Exception {
        SingleVocab lesson = lesson(grid(), 0);
        // Opened on the lesson's context, this handler reads the same Leitner-box store that addto
        // writes.
        SQLiteHandler db = new SQLiteHandler(lesson);
        page(lesson, "APPLE").findViewById(R.id.addto).performClick();
        assertEquals("این واژه به جعبه لایتنر اضافه شد", ShadowToast.getTextOfLatestToast());
        // Once the word is in the box, getSingleWord returns it in lower case.
        assertEquals("apple", db.getSingleWord("apple"));
        // A second tap on addto for the same word; after it, getSingleWord returns a single space
        // instead of the word.
        page(lesson, "APPLE").findViewById(R.id.addto).performClick();
        assertEquals(" ", db.getSingleWord("apple"));
        // addall first asks for confirmation in a dialog, and submit adds every word of
        // SingleVocab.wordList.
        shadowOf(lesson).clickMenuItem(R.id.addall);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertEquals("همه لغات با موفقیت به جعبه لایتنر اضافه شدند.", ShadowToast.getTextOfLatestToast());
        for (String word : SingleVocab.wordList) {
            // Words are stored in lower case, so each list entry is compared after toLowerCase.
            assertEquals(word.toLowerCase(), db.getSingleWord(word.toLowerCase()));
        }
        SingleVocab again = (SingleVocab) AppRun.next(lesson);
        // Captures the latest dialog before the second addall so the test can show that no new
        // confirmation dialog opens.
        Dialog added = ShadowDialog.getLatestDialog();
        shadowOf(again).clickMenuItem(R.id.addall);
        // With every word already in the box, addall only shows a toast and opens no dialog.
        assertEquals("همه لغات این درس به جعبه لایتنر اضافه شده اند.", ShadowToast.getTextOfLatestToast());
        assertTrue(added == ShadowDialog.getLatestDialog());
    }

    @Test
    public void tappedWordOpensItsMeaningAndWordsInsideOpenTheirOwn() throws Exception {
        SingleVocab lesson = lesson(grid(), 0);
        // a dictionary entry with a number in it
        new SQLiteHandler(lesson, "fa_en").getWritableDatabase()
                .execSQL("UPDATE e1 SET mean = 'سیب (اسم)~I eat 2 apples a day.' WHERE en = 'apple'");
        View apple = page(lesson, "APPLE");
        // Puts apple in the box before the pop-ups; the addto tap at the end then gives the same
        // single space as the second tap in the Leitner test.
        apple.findViewById(R.id.addto).performClick();
        // Tapping the word in the page title opens the dictionary pop-up, whose first row is that
        // word.
        tapWord((TextView) apple.findViewById(R.id.title), "apple");
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView rows = (RecyclerView) popup.findViewById(R.id.recycler_view);
        assertEquals("apple", ((TextView) rows.getChildAt(0).findViewById(R.id.word)).getText().toString());
        TextView mean = (TextView) rows.getChildAt(0).findViewById(R.id.mean);
        assertTrue(mean.getText().toString().contains("سیب (اسم)"));
        // Persian words inside a meaning are clickable too; tapping one opens an inner dialog with
        // its English word.
        tapWord(mean, "سیب");
        Dialog inner = ShadowDialog.getLatestDialog();
        assertEquals("apple", ((TextView) inner.findViewById(R.id.mean)).getText().toString().trim());
        // The digit from the edited entry has a span but no meaning, so only a toast appears and
        // the inner dialog stays the latest one.
        tapWord(mean, "2");
        assertEquals("معنی این کلمه وجود ندارد. :(", ShadowToast.getTextOfLatestToast());
        assertTrue(inner == ShadowDialog.getLatestDialog());
        // The part-of-speech word inside the parentheses has no entry either.
        tapWord(mean, "اسم");
        assertEquals("معنی این کلمه وجود ندارد. :(", ShadowToast.getTextOfLatestToast());
        // binding the rows again makes no new speech engine
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        ((TextView) popup.findViewById(R.id.myautocomplete)).setText("bread");
        // Typing into the search box binds the rows again; the idle lets the filter run before the
        // first row is read.
        AppRun.idle();
        assertEquals("bread", ((TextView) rows.getChildAt(0).findViewById(R.id.word)).getText().toString());
        assertTrue(engine == ShadowTextToSpeech.getLastTextToSpeechInstance());
        ((TextView) popup.findViewById(R.id.myautocomplete)).setText("zebra");
        // A word with no entry puts the no-meaning message in searchfa.
        assertEquals("معنی این کلمه وجود ندارد :(", ((TextView) popup.findViewById(R.id.searchfa)).getText().toString());
        popup.onBackPressed();
        apple.findViewById(R.id.addto).performClick();
        assertEquals(" ", new SQLiteHandler(lesson).getSingleWord("apple"));
    }

    @Test
    public void helpDialogShowsUntilConfirmed() throws Exception {
        WordReview grid = grid();
        // Opening the first lesson shows the help dialog.
        tap(grid, 0);
        AppRun.next(grid);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.submit).performClick();
        // Confirming stores "wordhelp" as the word-help preference.
        assertEquals("wordhelp", AppController.getInstance().getPrefManger().getWordHelp());
        tap(grid, 1);
        AppRun.next(grid);
        // The second lesson opens with no new dialog, so the latest dialog is still the confirmed
        // one.
        assertTrue(help == ShadowDialog.getLatestDialog());
    }
}
