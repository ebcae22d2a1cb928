/*
 * Robolectric tests walk the Top Notch section from MainActivity's entry through the book and unit
 * screens into TopNotch's lesson menu, then through each exercise it launches: word cards, a
 * meaning quiz, a missing-letter quiz and word ordering. Most exercises are reached by launching
 * TopNotch directly with book and unit extras, tapping a lesson row and a menu tile, then
 * following or building the started Intent. Views are found on the page the ViewPager shows, or by
 * their text anywhere in the window. Quiz results are read by recording the text the result chart
 * draws. Static fields on the screens, such as pagers and TextToSpeech, are read and driven
 * directly.
 */
package hsp.leitner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import hsp.leitner.activity.MainActivity;
import hsp.leitner.activity.SingleDarham;
import hsp.leitner.activity.SingleTopNotchWord;
import hsp.leitner.activity.SingleTopnotchExam;
import hsp.leitner.activity.SingleTopnotchWrite;
import hsp.leitner.activity.TopNotch;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.SQLiteHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 24–28: Top Notch books, units and lesson menu, and the lesson's four exercises. */
@RunWith(RobolectricTestRunner.class)
public class TopNotchTest {

    /**
     * Positions travel 0-based: Book 1, Unit 2 and Lesson 2 become extras 0, 1 and 1, and Unit 2
     * is remembered as last unit 1. The fav icon marks the last unit only when the unit list is
     * built, which is why Book 1 is opened a second time at the end.
     */
    @Test
    public void booksUnitsAndLessonMenuOpenEachExerciseAndMarkLastUnit() throws Exception {
        Activity books = AppRun.entry(AppRun.launch(MainActivity.class), "Top Notch");
        button(books, "Book 1").performClick();
        Activity units = AppRun.next(books);
        RecyclerView grid = (RecyclerView) units.findViewById(R.id.units);
        assertEquals(2, grid.getChildCount());
        assertEquals("UNIT \n 2 ", text(grid.getChildAt(1), R.id.title));
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.fav).getVisibility());

        // The unit is opened by down and up events sent through the grid at the item's centre, not
        // by performClick on the item.
        tap(grid, grid.getChildAt(1));
        Activity lessons = AppRun.next(units);
        assertEquals(1, AppController.getInstance().getPrefManger().getLastTopnotch1());
        assertTrue(AppRun.texts(lessons).containsAll(Arrays.asList("Book 1 - Unit 2", "Lesson 1", "Lesson 2")));
        ((View) textView(lessons, "Lesson 2").getParent()).performClick();
        AppRun.idle();
        View menu = page(lessons);
        int[] tiles = {R.id.vocab, R.id.exam, R.id.writing};
        Class<?>[] screens = {SingleTopNotchWord.class, SingleTopnotchExam.class, SingleTopnotchWrite.class};
        // getNextStartedActivity takes each Intent off Robolectric's list, so every pass reads the
        // one its own click started.
        for (int i = 0; i < tiles.length; i++) {
            menu.findViewById(tiles[i]).performClick();
            Intent intent = shadowOf(lessons).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(0, intent.getIntExtra("book", -1));
            assertEquals(1, intent.getIntExtra("unit", -1));
            assertEquals(1, intent.getIntExtra("lesson", -1));
        }
        // The word-order tile starts SingleDarham with no extras, unlike the other three tiles.
        menu.findViewById(R.id.darham).performClick();
        Intent darham = shadowOf(lessons).getNextStartedActivity();
        assertEquals(SingleDarham.class.getName(), darham.getComponent().getClassName());
        assertNull(darham.getExtras());

        button(books, "Book 1").performClick();
        grid = (RecyclerView) AppRun.next(books).findViewById(R.id.units);
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.fav).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.fav).getVisibility());
    }

    /**
     * Unit 2, Lesson 1 opens on "apple". The Leitner button toggles: the first tap stores the word
     * and switches the icon to remove, and the second takes it out, after which getSingleWord
     * gives a single space.
     */
    @Test
    public void wordCardsShowPictureMeaningSpeakAndToggleLeitnerBox() throws Exception {
        Activity cards = exercise(1, 0, R.id.vocab);
        assertTrue(cards instanceof SingleTopNotchWord);
        View card = page(cards);
        assertEquals("apple", text(card, R.id.wordtxt));
        assertEquals(R.drawable.tn_apple, shadowOf(((ImageView) card.findViewById(R.id.vocabImage)).getDrawable()).getCreatedFromResId());
        assertEquals("", text(card, R.id.meantxt));
        card.findViewById(R.id.showMean).performClick();
        assertEquals("سیب", text(card, R.id.meantxt).trim());

        // The engine's start-up callback is delivered by hand before the speak button is tried.
        init(SingleTopNotchWord.textToSpeech);
        card.findViewById(R.id.readText).performClick();
        assertEquals("apple", shadowOf(SingleTopNotchWord.textToSpeech).getLastSpokenText());

        SQLiteHandler db = new SQLiteHandler(cards);
        card.findViewById(R.id.addLietner).performClick();
        assertEquals("apple", db.getSingleWord("apple"));
        assertEquals("این واژه به جعبه لایتنر اضافه شد", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.remove_gray, drawable(card, R.id.addTo));
        card.findViewById(R.id.addLietner).performClick();
        assertEquals(" ", db.getSingleWord("apple"));
        assertEquals(R.drawable.add_gray, drawable(card, R.id.addTo));

        card.findViewById(R.id.nextbutton).performClick();
        AppRun.idle();
        assertEquals("bread", text(page(cards), R.id.wordtxt));
        assertEquals("2", text(cards.getWindow().getDecorView(), R.id.currentText));
    }

    /**
     * The quiz picks each page's word, so the right card is found by looking the shown word up
     * here. Right, wrong, skipped and right gives 2 right, 1 wrong and 1 unanswered.
     */
    @Test
    public void meaningQuizColoursAnswersMovesOnAndChartsRightWrongUnanswered() throws Exception {
        final Activity quiz = exercise(1, 0, R.id.exam);
        Map<String, String> means = new HashMap<>();
        means.put("apple", "سیب");
        means.put("bread", "نان");
        means.put("milk", "شیر");
        means.put("egg", "تخم‌مرغ");

        View right = answer(page(quiz), means.get(text(page(quiz), R.id.wordtxt)), true);
        right.performClick();
        // The looper runs 400 ms forward so the tap's delayed work has run before the colour is
        // read; the pager then moves on by itself, which waitForPage waits for.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(quiz.getResources().getColor(R.color.green6), colour(right));
        waitForPage(quiz, 1);

        View wrong = answer(page(quiz), means.get(text(page(quiz), R.id.wordtxt)), false);
        wrong.performClick();
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(quiz.getResources().getColor(R.color.darkred), colour(wrong));
        waitForPage(quiz, 2);

        // the third word is left unanswered
        SingleTopnotchExam.mPager.setCurrentItem(3);
        // Jumping from item 2 to item 3 leaves item 2 unanswered, and it is counted that way once
        // the last page is answered.
        AppRun.idle();
        View page = page(quiz);
        answer(page, means.get(text(page, R.id.wordtxt)), true).performClick();
        // a second card tapped before the result shows is not counted again
        touch(answer(page, means.get(text(page, R.id.wordtxt)), false));
        assertEquals(Arrays.asList("درست", "2", "نادرست", "1", "بدون جواب", "1"), chart().subList(0, 6));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.gobackCard).performClick();
        assertTrue(quiz.isFinishing());
    }

    /**
     * Unit 2, Lesson 2 holds sun, rain, cloud and snow. Each shown word keeps its length with one
     * letter as '-', so "rain" shown as "r-in" gives index 1 and the letter "A". The first three
     * are answered right and the last wrong: 3 right, 1 wrong.
     */
    @Test
    public void missingLetterQuizSpeaksJudgesLettersAndChartsResults() throws Exception {
        Activity quiz = exercise(1, 1, R.id.writing);
        assertTrue(quiz instanceof SingleTopnotchWrite);
        init(SingleTopnotchWrite.textToSpeech);
        page(quiz).findViewById(R.id.readword).performClick();
        assertEquals("sun", shadowOf(SingleTopnotchWrite.textToSpeech).getLastSpokenText());

        String[] words = {"sun", "rain", "cloud", "snow"};
        View last = null;
        for (int i = 0; i < words.length; i++) {
            View page = page(quiz);
            String shown = text(page, R.id.wordtxt);
            assertEquals(words[i].length(), shown.length());
            String letter = String.valueOf(words[i].charAt(shown.indexOf('-'))).toUpperCase();
            last = answer(page, letter, i < 3);
            last.performClick();
            if (i < 3)
                waitForPage(quiz, i + 1);
            else // a second card tapped before the result shows is not counted again
                touch(answer(page, letter, true));
        }
        // After the ignored touch, the looper runs 400 ms on so the last, wrong card shows dark
        // red.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(quiz.getResources().getColor(R.color.darkred), colour(last));
        assertEquals(Arrays.asList("درست", "3", "نادرست", "1"), chart());
    }

    /**
     * Unit 1, Lesson 2's fifth word is "I", which shows as a lone "-". Only that page is answered,
     * so the chart gives 1 right and 4 unanswered, and a slice with no answers is not drawn.
     */
    @Test
    public void missingLetterQuizAsksTheOnlyLetterOfAOneLetterWord() throws Exception {
        Activity quiz = exercise(0, 1, R.id.writing);
        SingleTopnotchWrite.mPager.setCurrentItem(4);
        AppRun.idle();
        assertEquals("-", text(page(quiz), R.id.wordtxt));
        answer(page(quiz), "I", true).performClick();
        assertEquals(Arrays.asList("درست", "1", "بدون جواب", "4"), chart());
    }

    @Test
    public void closingAScreenShutsItsSpeechDownAndDropsAPendingAnswer() throws Exception {
        ActivityController<SingleTopNotchWord> cards = screen(SingleTopNotchWord.class, 1, 0, R.id.vocab);
        TextToSpeech speech = SingleTopNotchWord.textToSpeech;
        cards.get().findViewById(R.id.toolbar_back).performClick();
        cards.pause().stop().destroy();
        // The TextToSpeech was read from the static field while the screen was open, so the
        // shutdown check is on the very engine that screen used.
        assertTrue(shadowOf(speech).isShutdown());

        // answers tapped just before each quiz is closed: their timers must not crash the app
        List<Throwable> crashes = AppRun.timerCrashes(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Each quiz is built through screen() so its controller can pause, stop and
                // destroy it right after an answer is tapped, while that answer's delayed work is
                // still pending.
                for (ActivityController<?> quiz : Arrays.asList(screen(SingleTopnotchExam.class, 1, 0, R.id.exam),
                        screen(SingleTopnotchWrite.class, 1, 1, R.id.writing))) {
                    page(quiz.get()).findViewById(R.id.answer1).performClick();
                    quiz.get().findViewById(R.id.toolbar_back).performClick();
                    quiz.pause().stop().destroy();
                }
                return null;
            }
        });
        // Comparing with an empty list prints any caught throwables in the failure message.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    /**
     * Tapping "morning" then "good" fills the slots in tap order and greys the tapped word. The
     * speak button still reads "good morning", and through SingleTopnotchWrite's static
     * TextToSpeech.
     */
    @Test
    public void wordOrderFillsSlotsFromTappedWordsAndSpeaksPhrase() throws Exception {
        Activity darham = exercise(1, 1, R.id.darham);
        assertTrue(darham instanceof SingleDarham);
        View page = page(darham);
        RecyclerView slots = (RecyclerView) page.findViewById(R.id.answerView);
        RecyclerView words = (RecyclerView) page.findViewById(R.id.gozineView);
        assertEquals(Arrays.asList(" - ", " - "), texts(slots));
        assertEquals(Arrays.asList("good", "morning"), texts(words));

        words.getChildAt(1).performClick();
        words.getChildAt(0).performClick();
        AppRun.idle();
        assertEquals(Arrays.asList("morning", "good"), texts(slots));
        assertEquals(R.drawable.radius_gray, shadowOf(words.getChildAt(0).getBackground()).getCreatedFromResId());

        init(SingleTopnotchWrite.textToSpeech);
        page.findViewById(R.id.readword).performClick();
        assertEquals("good morning", shadowOf(SingleTopnotchWrite.textToSpeech).getLastSpokenText());
    }

    /** Opens a unit's lesson menu (0-based), and from it the exercise behind the tile. */
    private static Activity exercise(int unit, int lesson, int tile) throws Exception {
        // exercise(1, 0, R.id.vocab), for example, opens Book 1, Unit 2, Lesson 1 and follows what
        // the vocabulary tile started.
        return AppRun.next(tapped(unit, lesson, tile));
    }

    /** The exercise's screen as exercise opens it, with the controller that can close it. */
    private static <T extends Activity> ActivityController<T> screen(Class<T> type, int unit, int lesson, int tile) throws Exception {
        // setup() takes the screen through create, start, postCreate, resume and visible. The
        // controller is returned so a test can close the screen itself.
        ActivityController<T> screen = Robolectric.buildActivity(type, shadowOf(tapped(unit, lesson, tile)).getNextStartedActivity()).setup();
        AppRun.idle();
        return screen;
    }

    /** The lesson menu of a unit's lesson (0-based) after a tap on the exercise's tile. */
    private static Activity tapped(int unit, int lesson, int tile) throws Exception {
        // The book is always 0. TopNotch is launched directly, skipping the book and unit screens.
        Intent intent = new Intent().putExtra("book", 0).putExtra("unit", unit);
        Activity lessons = AppRun.launch(TopNotch.class, intent);
        ((View) textView(lessons, "Lesson " + (lesson + 1)).getParent()).performClick();
        // Lesson labels are 1-based, so lesson 0 taps "Lesson 1"; idling lets the tap's posted
        // work run before the menu page is looked up.
        AppRun.idle();
        page(lessons).findViewById(tile).performClick();
        return lessons;
    }

    /** The pager page on screen. */
    private static View page(Activity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // A ViewPager also keeps neighbouring pages as children, and their child order need not
        // follow item order. The page on screen is the child whose left edge equals the pager's
        // scroll offset: on a 480-pixel pager showing item 2, the child at left 960.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return pager.getChildAt(i);
        }
        // Reached when the pager rests between pages, for example mid-scroll.
        throw new AssertionError("no page on screen");
    }

    private static void waitForPage(final Activity activity, final int item) throws Exception {
        // The pager advances on its own after an answer, so this check is handed to AppRun.waitFor
        // rather than read once.
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem() == item;
            }
        });
    }

    /** The answer card holding this text (right) or another one (wrong). */
    private static View answer(View page, String text, boolean right) {
        int[] cards = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4};
        int[] texts = {R.id.answer1Text, R.id.answer2Text, R.id.answer3Text, R.id.answer4Text};
        // With right true, the first card whose text equals the given text is returned; with right
        // false, the first card whose text differs.
        for (int i = 0; i < 4; i++) {
            if (text(page, texts[i]).equals(text) == right)
                return page.findViewById(cards[i]);
        }
        throw new AssertionError("no card for " + text);
    }

    /** Labels and values the result chart draws, slice by slice. */
    private static List<String> chart() throws Exception {
        // The chart is drawn only after the dialog is showing and the chart has a non-zero width.
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.chart).getWidth() > 0;
            }
        });
        final List<String> drawn = new ArrayList<>();
        // The Canvas subclass records only drawText calls, so the list holds each slice's label
        // and then its value in drawing order.
        ShadowDialog.getLatestDialog().findViewById(R.id.chart).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        return drawn;
    }

    private static void init(TextToSpeech speech) {
        // The shadow keeps the listener the screen gave TextToSpeech; handing it SUCCESS acts as
        // the engine finishing start-up.
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    private static void tap(View parent, View child) {
        // Child left and top are in the parent's coordinates, so a child at left 100 and width 200
        // is hit at x 200. The up event follows the down by 10 ms, keeping it a short tap.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A tap on the view as a finger gives it, which a disabled view ignores. */
    private static void touch(View view) {
        tap((View) view.getParent(), view);
    }

    private static int colour(View card) {
        return ((GradientDrawable) card.getBackground()).getColor().getDefaultColor();
    }

    private static int drawable(View parent, int id) {
        // Robolectric records the resource a drawable came from, so icons are compared by resource
        // id.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static List<String> texts(ViewGroup list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        return texts;
    }

    private static TextView textView(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View button(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        // The search is depth-first and pre-order: a matching TextView wins before its children or
        // later siblings are tried. The text must match exactly, and null is returned when nothing
        // in the window matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
