package hsp.leitner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.Callable;

import hsp.leitner.activity.CorrectExam;
import hsp.leitner.activity.Exam;
import hsp.leitner.activity.Folders;
import hsp.leitner.activity.MainActivity;
import hsp.leitner.activity.Reading;
import hsp.leitner.activity.SingleExam;
import hsp.leitner.activity.SingleReading;
import hsp.leitner.app.AppController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 22–23: the exam list and a lesson's exam, the reading list and a reading. */
@RunWith(RobolectricTestRunner.class)
public class ExamReadingTest {
    @Rule
    public final AppRun.Backend backend = new AppRun.Backend();

    @Test
    public void examListOpensLessonExamThatScoresRetriesAndShowsCorrectAnswers() throws Exception {
        // The main screen is launched directly here, without the first start.
        Activity list = AppRun.entry(AppRun.launch(MainActivity.class), "Exams");
        assertTrue(list instanceof Exam);
        SingleExam exam = (SingleExam) openTile(list, 0);
        assertTrue(AppRun.texts(exam).contains("LESSON 1 EXAM "));
        assertEquals("I drink a glass of -------- every morning.", text(exam, "ques1"));
        // Each chosen key is written into its blank's sentence whether or not it is right, as the
        // second blank shows.
        pick(exam, 1, "water");
        pick(exam, 2, "happy");
        assertEquals("I drink a glass of water every morning.", text(exam, "ques1"));
        assertEquals("She reads a happy before she goes to bed.", text(exam, "ques2"));
        shadowOf(exam).clickMenuItem(R.id.addnote);
        assertTrue(AppRun.next(exam) instanceof Folders);

        // One right, one wrong and ten blank, scored three for right, less one for wrong, over 36
        // (12 blanks × 3): (3 − 1) / 36 = 5.56%.
        Dialog result = send(exam);
        assertEquals(" Right Answers : 1", ((TextView) result.findViewById(R.id.correct)).getText().toString());
        assertEquals("Wrong Answers : 1", ((TextView) result.findViewById(R.id.notcorrect)).getText().toString());
        assertEquals(" No Answers  : 10", ((TextView) result.findViewById(R.id.nazade)).getText().toString());
        assertEquals("Your Percent : 5.56%", ((TextView) result.findViewById(R.id.percent)).getText().toString());
        // Again finishes this exam and starts a fresh one for the same position 0, with its blanks
        // empty again.
        result.findViewById(R.id.again).performClick();
        SingleExam retry = (SingleExam) AppRun.next(exam);
        assertTrue(exam.isFinishing());
        assertEquals(0, retry.getIntent().getIntExtra("position", -1));
        assertEquals("I drink a glass of -------- every morning.", text(retry, "ques1"));

        // The retry is sent with no answers; view correct opens the correct-answers screen with
        // every blank filled.
        send(retry).findViewById(R.id.viewcorrect).performClick();
        Activity correct = AppRun.next(retry);
        assertTrue(correct instanceof CorrectExam);
        assertTrue(AppRun.texts(correct).contains("LESSON 1 CORRECT ANSWERS "));
        assertEquals("I drink a glass of water every morning.", text(correct, "ques1"));
        assertEquals("My mother grows flowers in the garden.", text(correct, "ques12"));
    }

    @Test
    public void scoreCountsThreeForRightLessOneForWrongOver36() throws Exception {
        // right, wrong, percent shown
        Object[][] cases = {{12, 0, "100%"}, {8, 2, "61.11%"}, {0, 12, "-33.33%"}, {0, 0, "0%"}};
        for (Object[] c : cases) {
            // A fresh exam at position 1 is launched for each case.
            Intent intent = new Intent().putExtra("position", 1);
            SingleExam exam = AppRun.launch(SingleExam.class, intent);
            int right = (Integer) c[0];
            int wrong = (Integer) c[1];
            for (int i = 0; i < right + wrong; i++) {
                // Blank i+1 gets its own true key when counted right, otherwise the key of the
                // next blank, wrapping at 12. With 8 right and 2 wrong, the blank at index 8 gets
                // key 9 and the blank at index 9 gets key 10.
                pick(exam, i + 1, exam.trueList.get(i < right ? i : (i + 1) % 12));
            }
            Dialog result = send(exam);
            assertEquals(" No Answers  : " + (12 - right - wrong), ((TextView) result.findViewById(R.id.nazade)).getText().toString());
            assertEquals("Your Percent : " + c[2], ((TextView) result.findViewById(R.id.percent)).getText().toString());
        }
    }

    @Test
    public void readingListOpensReadingWithTranslationDictionaryAndListening() throws Exception {
        // External storage is reported mounted so the listening file has somewhere to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity list = AppRun.entry(AppRun.firstStart(), "Reading");
        assertTrue(list instanceof Reading);
        // Tile 1 opens the second reading. The screen records 1 as the last reading, asks for the
        // storage permission and shows a help dialog, whose submit stores the help preference.
        SingleReading reading = (SingleReading) openTile(list, 1);
        assertEquals(1, AppController.getInstance().getPrefManger().getLastReading());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(reading).getNextStartedActivity().getAction());
        Dialog help = ShadowDialog.getLatestDialog();
        help.findViewById(R.id.submit).performClick();
        assertEquals("help", AppController.getInstance().getPrefManger().getReadingHelp());
        assertTrue(AppRun.texts(reading).contains("LESSON 2 "));
        assertEquals("The New Bike ", text(reading, "title"));

        // The translation item switches title and body to the translated text; a second tap brings
        // the English back.
        shadowOf(reading).clickMenuItem(R.id.translation);
        assertEquals("دوچرخه‌ی نو ", text(reading, "title"));
        assertTrue(text(reading, "readingtxt").startsWith("علی یک سال"));
        shadowOf(reading).clickMenuItem(R.id.translation);
        assertTrue(text(reading, "readingtxt").startsWith("Ali saved his money"));

        // The body is a Spannable with clickable spans on its words. The span at the start of red
        // bike opens a dictionary dialog prefilled with red, whose meanings load asynchronously,
        // hence the wait for rows.
        TextView body = (TextView) reading.findViewById(R.id.readingtxt);
        Spannable spans = (Spannable) body.getText();
        int at = spans.toString().indexOf("red bike");
        spans.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(body);
        AppRun.idle();
        Dialog dict = ShadowDialog.getLatestDialog();
        assertEquals("red", ((TextView) dict.findViewById(R.id.myautocomplete)).getText().toString());
        RecyclerView meanings = (RecyclerView) dict.findViewById(R.id.recycler_view);
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return meanings.getChildCount() > 0;
            }
        });
        assertEquals("red", ((TextView) meanings.getChildAt(0).findViewById(R.id.word)).getText().toString().trim());
        dict.dismiss();

        File mp3 = new File(Environment.getExternalStorageDirectory(), "504word/listening2.mp3");
        assertFalse(mp3.exists());
        shadowOf(reading).clickMenuItem(R.id.play);
        final SingleReading playing = (SingleReading) AppRun.next(reading);
        assertTrue(reading.isFinishing());
        assertEquals(2304, mp3.length());
        shadowOf(playing).clickMenuItem(R.id.play);
        assertTrue(playing.mp.isPlaying());
        assertEquals(DataSource.toDataSource(mp3.getPath()), shadowOf(playing.mp).getDataSource());
        shadowOf(playing).clickMenuItem(R.id.play);
        assertFalse(playing.mp.isPlaying());
        shadowOf(playing).clickMenuItem(R.id.play);
        assertTrue(playing.mp.isPlaying());
        shadowOf(playing).clickMenuItem(R.id.stop);
        assertFalse(playing.mp.isPlaying());
        shadowOf(playing).clickMenuItem(R.id.addnote);
        assertTrue(AppRun.next(playing) instanceof Folders);
    }

    @Test
    public void failedListeningDownloadIsReportedAsFailedAndNotReopened() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SingleReading reading = (SingleReading) openTile(AppRun.entry(AppRun.launch(MainActivity.class), "Reading"), 0);
        // Consumes the permission request so the final null check sees only activities started by
        // play.
        shadowOf(reading).getNextStartedActivity(); // the storage permission request
        ShadowToast.reset();
        backend.server.stop(); // the network drops
        shadowOf(reading).clickMenuItem(R.id.play);
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > 0;
            }
        });
        assertEquals("دانلود فایل انجام نشد.", ShadowToast.getTextOfLatestToast());
        assertFalse(reading.isFinishing());
        assertNull(shadowOf(reading).getNextStartedActivity());
    }

    private static Activity openTile(Activity list, int position) throws Exception {
        RecyclerView tiles = (RecyclerView) list.findViewById(R.id.cardList);
        // Assumes the tile at child index position is the item at that adapter position.
        View tile = tiles.getChildAt(position);
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        // A short tap at the tile's center: down at time 0, up 10 ms later at the same point.
        tiles.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        tiles.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        Activity next = AppRun.next(list);
        assertEquals(position, next.getIntent().getIntExtra("position", -1));
        return next;
    }

    private static String text(Activity activity, String id) {
        // Looks the id up by name at run time, so numbered ids such as ques12 can be built from
        // strings.
        int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
        return ((TextView) activity.findViewById(res)).getText().toString();
    }

    /** Taps blank n's answer button and the given key in the keys list. */
    private static void pick(Activity exam, int n, String key) {
        // The answer button for blank n opens a dialog whose list holds the keys; the matching key
        // is clicked by its index with no row view.
        exam.findViewById(exam.getResources().getIdentifier("answer" + n, "id", exam.getPackageName())).performClick();
        AppRun.idle();
        ListView keys = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cardList);
        for (int i = 0; i < keys.getAdapter().getCount(); i++) {
            if (keys.getAdapter().getItem(i).equals(key)) {
                keys.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no key " + key);
    }

    private static Dialog send(Activity exam) {
        exam.findViewById(R.id.sendAnswer).performClick();
        AppRun.idle();
        return ShadowDialog.getLatestDialog();
    }
}
