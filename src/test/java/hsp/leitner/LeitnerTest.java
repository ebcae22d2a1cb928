package hsp.leitner;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RemoteViewsService;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import hsp.leitner.activity.Leitner;
import hsp.leitner.activity.LeitnerFragment;
import hsp.leitner.activity.MainActivity;
import hsp.leitner.activity.MyWidgetIntentReceiver;
import hsp.leitner.activity.NewLeitnerBox;
import hsp.leitner.activity.Widget;
import hsp.leitner.activity.WidgetService;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.SQLiteHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15–20: the Leitner screen, box review, edit/delete, sort, read aloud and the widget. */
@RunWith(RobolectricTestRunner.class)
public class LeitnerTest {
    private static final long HOUR = 3600000L;

    /**
     * JUnit creates a new instance for each test method, so each test gets its own application
     * reference and database handler.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SQLiteHandler db = new SQLiteHandler(app);

    /** Adds a word as the lesson screens do, then puts it in the given step, hours old. */
    private void put(String word, String step, long hoursAgo) {
        // Worked: a word put with step 7 is counted in box 6, and one with step 2 in box 1.
        db.addWord(word, "mean of " + word, step, "false");
        // Formats now minus hoursAgo in the local default zone with the same pattern row parses;
        // 72 means three days old.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - hoursAgo * HOUR));
        SQLiteDatabase w = db.getWritableDatabase();
        w.execSQL("UPDATE leitner SET created_at = ? WHERE word = ?", new Object[]{time, word});
        w.close();
    }

    /** The word's row: step, word, meaning and age in hours, or null when it is gone. */
    private String[] row(String word) throws Exception {
        Cursor c = db.getReadableDatabase().rawQuery("SELECT step, word, mean, created_at FROM leitner WHERE word = ?", new String[]{word});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            // Integer division truncates to whole hours, so a word whose time was just reset reads
            // as age 0.
            long age = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(c.getString(3)).getTime()) / HOUR;
            return new String[]{c.getString(0), c.getString(1), c.getString(2), String.valueOf(age)};
        } finally {
            c.close();
            // The handler is closed after each read, so every row call opens the database again.
            db.close();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens a box from the Leitner screen as the user does. */
    private NewLeitnerBox openBox(int row) throws Exception {
        Leitner leitner = AppRun.launch(Leitner.class);
        leitner.findViewById(row).performClick();
        return (NewLeitnerBox) AppRun.next(leitner);
    }

    /** The words of the pager's cards, in page order. */
    private static List<String> cards(NewLeitnerBox box) {
        ViewPager pager = (ViewPager) box.findViewById(R.id.pager);
        // Pager children need not be in page order. Each page's left edge divided by the pager
        // width gives its slot: a page at left 2 × width fills slot 2.
        String[] words = new String[pager.getChildCount()];
        for (int i = 0; i < words.length; i++) {
            View page = pager.getChildAt(i);
            words[page.getLeft() / pager.getWidth()] = ((TextView) page.findViewById(R.id.wordtxt)).getText().toString();
        }
        return Arrays.asList(words);
    }

    private static View card(NewLeitnerBox box, String word) {
        ViewPager pager = (ViewPager) box.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((TextView) pager.getChildAt(i).findViewById(R.id.wordtxt)).getText().toString().equals(word)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + word);
    }

    private static <T extends Dialog> T dialog(final Class<T> type) throws Exception {
        // Waits until the latest dialog is of the asked type and showing, since some dialogs
        // appear only after posted work runs.
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return type.cast(ShadowDialog.getLatestDialog());
    }

    @Test
    public void leitnerScreenShowsBoxCountsAndOpensEachBox() throws Exception {
        // Counts ignore age: bread, only 1 hour old, is still counted with apple in box 1. chair
        // is in box 2, and door, at step 7, is in box 6.
        put("apple", "2", 30);
        put("bread", "2", 1);
        put("chair", "3", 60);
        put("door", "7", 1);
        Leitner leitner = (Leitner) AppRun.entry(AppRun.launch(MainActivity.class), "Leitner Box");
        assertEquals(Arrays.asList("2 words", "1 words", "0 words", "0 words", "0 words", "1 words"), Arrays.asList(
                text(leitner, R.id.lt_count1), text(leitner, R.id.lt_count2), text(leitner, R.id.lt_count3),
                text(leitner, R.id.lt_count4), text(leitner, R.id.lt_count5), text(leitner, R.id.lt_count6)));
        // Each row starts the box screen with box extra i+1. getNextStartedActivity removes the
        // intent, so every round reads its own.
        int[] rows = {R.id.lt_row1, R.id.lt_row2, R.id.lt_row3, R.id.lt_row4, R.id.lt_row5, R.id.lt_row6};
        for (int i = 0; i < rows.length; i++) {
            leitner.findViewById(rows[i]).performClick();
            Intent started = shadowOf(leitner).getNextStartedActivity();
            assertEquals(NewLeitnerBox.class.getName(), started.getComponent().getClassName());
            assertEquals(i + 1, started.getIntExtra("box", 0));
        }
        // chair, at 60 h, is past box 2's 48 h, so one word is unlocked; the static box field
        // holds 2, and back returns to the Leitner screen.
        NewLeitnerBox box2 = AppRun.launch(NewLeitnerBox.class, new Intent(app, NewLeitnerBox.class).putExtra("box", 2));
        assertEquals("1", text(box2, R.id.unlocknum));
        assertEquals(2, NewLeitnerBox.box);
        box2.onBackPressed();
        assertTrue(AppRun.next(box2) instanceof Leitner);
    }

    @Test
    public void reviewFlipsCardsMovesAnswersAndEndsWithChartBackToLeitner() throws Exception {
        // Box 1 unlocks after 24 h: apple (72 h) and bread (48 h) are unlocked, chair (1 h) stays
        // locked, and cards show only the unlocked words.
        put("apple", "2", 72);
        put("bread", "2", 48);
        put("chair", "2", 1);
        NewLeitnerBox box = openBox(R.id.lt_row1);
        assertEquals("1", text(box, R.id.locknum));
        assertEquals("2", text(box, R.id.unlocknum));
        assertEquals("1", text(box, R.id.numofpage));
        assertEquals(Arrays.asList("apple", "bread"), cards(box));

        View apple = card(box, "apple");
        ViewFlipper flipper = (ViewFlipper) apple.findViewById(R.id.viewflipper);
        assertEquals(0, flipper.getDisplayedChild());
        // Tapping the flipper turns the card to its back, which shows the meaning.
        flipper.performClick();
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals("mean of apple", ((TextView) apple.findViewById(R.id.answer)).getText().toString().trim());
        // A right answer moves apple to step 3 and resets its time to now; the pager turns to page
        // 2 only after a delay, hence the wait.
        apple.findViewById(R.id.trueanswer).performClick();
        final ViewPager pager = (ViewPager) box.findViewById(R.id.pager);
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getCurrentItem() == 1;
            }
        });
        assertEquals("2", text(box, R.id.numofpage));
        assertEquals("3", row("apple")[0]);
        assertEquals("0", row("apple")[3]);

        // A wrong answer on the last card keeps bread at step 2 but still resets its time, then
        // shows the chart dialog with a right slice and a wrong slice.
        card(box, "bread").findViewById(R.id.falseanswer).performClick();
        LeitnerFragment.ShowChart chart = dialog(LeitnerFragment.ShowChart.class);
        assertEquals("2", row("bread")[0]);
        assertEquals("0", row("bread")[3]);
        PieDataSet slices = ((PieData) ReflectionHelpers.getField(chart.findViewById(R.id.chart), "data")).getDataSet();
        assertEquals(2, slices.getEntryCount());
        assertEquals("درست", slices.getEntryForIndex(0).getLabel());
        assertEquals("نادرست", slices.getEntryForIndex(1).getLabel());

        // Going back finishes the box. Box 1 now counts bread and chair, and box 2 counts apple.
        chart.findViewById(R.id.gobackCard).performClick();
        Activity leitner = AppRun.next(box);
        assertTrue(leitner instanceof Leitner);
        assertTrue(box.isFinishing());
        assertEquals("2 words", text(leitner, R.id.lt_count1));
        assertEquals("1 words", text(leitner, R.id.lt_count2));
    }

    @Test
    public void leavingRightAfterAnAnswerDoesNotCrash() throws Exception {
        put("apple", "2", 72);
        put("bread", "2", 48);
        List<Throwable> crashes = AppRun.timerCrashes(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Leitner leitner = AppRun.launch(Leitner.class);
                leitner.findViewById(R.id.lt_row1).performClick();
                // Built through a controller so the test can destroy the box itself right after
                // the answer; an empty crash list means the delayed answer ran without failing on
                // other threads.
                ActivityController<NewLeitnerBox> box = Robolectric.buildActivity(NewLeitnerBox.class, shadowOf(leitner).getNextStartedActivity()).setup();
                // Back within the 700 ms before the answer takes effect: the screen is gone when it fires.
                card(box.get(), "apple").findViewById(R.id.trueanswer).performClick();
                box.get().onBackPressed();
                box.pause().stop().destroy();
                return null;
            }
        });
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void boxesUnlockAfterOneTwoFourEightAndSixteenDays() throws Exception {
        // Box b unlocks after days[b−1] × 24 hours. Box 3, at 4 days or 96 h, has early3 at 95 h
        // still locked and late3 at 97 h shown. Each box's words sit in their own step, so earlier
        // rounds do not leak in.
        int[] days = {1, 2, 4, 8, 16};
        for (int b = 1; b <= 5; b++) {
            put("early" + b, String.valueOf(b + 1), days[b - 1] * 24 - 1);
            put("late" + b, String.valueOf(b + 1), days[b - 1] * 24 + 1);
            NewLeitnerBox box = AppRun.launch(NewLeitnerBox.class, new Intent(app, NewLeitnerBox.class).putExtra("box", b));
            assertEquals("box " + b, "1", text(box, R.id.locknum));
            assertEquals("box " + b, "1", text(box, R.id.unlocknum));
            assertEquals(Arrays.asList("late" + b), cards(box));
        }
    }

    @Test
    public void editRefusesEmptyFieldsThenUpdatesAndDeleteRemovesTheWord() throws Exception {
        put("apple", "2", 72);
        put("bread", "2", 48);
        NewLeitnerBox box = openBox(R.id.lt_row1);
        View apple = card(box, "apple");

        apple.findViewById(R.id.editword).performClick();
        LeitnerFragment.EditWordDialog edit = dialog(LeitnerFragment.EditWordDialog.class);
        EditText word = (EditText) edit.findViewById(R.id.wordadd);
        EditText mean = (EditText) edit.findViewById(R.id.meaning);
        assertEquals("apple", word.getText().toString());
        // An empty meaning is refused with a toast, the dialog stays open and the stored row is
        // unchanged.
        mean.setText("");
        edit.findViewById(R.id.submit).performClick();
        assertEquals("لطفا همه ی فیلد ها را پر کنید .", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        assertEquals("mean of apple", row("apple")[2]);
        word.setText("apples");
        mean.setText("a red fruit");
        edit.findViewById(R.id.submit).performClick();
        assertFalse(edit.isShowing());
        // A valid edit changes word and meaning but keeps step 2 and the 72 h age, and the open
        // card shows the new word at once.
        assertEquals(Arrays.asList("2", "apples", "a red fruit", "72"), Arrays.asList(row("apples")));
        assertEquals("apples", ((TextView) apple.findViewById(R.id.wordtxt)).getText().toString());

        apple.findViewById(R.id.deleteword).performClick();
        // Confirming delete removes the row, shows a toast and restarts the screen, so only bread
        // is left in the new instance.
        dialog(LeitnerFragment.Custom.class).findViewById(R.id.yes).performClick();
        assertEquals("با موفقیت از جعبه لایتنر حذف شد .", ShadowToast.getTextOfLatestToast());
        assertNull(row("apples"));
        NewLeitnerBox again = (NewLeitnerBox) AppRun.next(box);
        assertEquals(Arrays.asList("bread"), cards(again));
    }

    @Test
    public void sortDialogOrdersTheFirstBoxFourWays() throws Exception {
        // Default order is oldest first: bread at 72 h, Apple at 48 h, chair at 30 h.
        put("bread", "2", 72);
        put("Apple", "2", 48);
        put("chair", "2", 30);
        NewLeitnerBox box = openBox(R.id.lt_row1);
        assertEquals(Arrays.asList("bread", "Apple", "chair"), cards(box));
        // Each pair gives the view to tap and the radio expected checked from the previous choice.
        // The first check expects radioold, the default; every tap stores its preference and
        // restarts the screen.
        int[][] choices = {{R.id.ztoaLayout, R.id.radioold}, {R.id.radioAtoZ, R.id.radioZtoA},
                {R.id.newLayout, R.id.radioAtoZ}, {R.id.radioold, R.id.radionew}};
        String[][] orders = {{"chair", "bread", "Apple"}, {"Apple", "bread", "chair"},
                {"chair", "Apple", "bread"}, {"bread", "Apple", "chair"}};
        String[] prefs = {"ztoa", "atoz", "new", "old"};
        for (int i = 0; i < choices.length; i++) {
            box.findViewById(R.id.toolbar_sort).performClick();
            NewLeitnerBox.SortDialog sort = dialog(NewLeitnerBox.SortDialog.class);
            assertTrue(((RadioButton) sort.findViewById(choices[i][1])).isChecked());
            sort.findViewById(choices[i][0]).performClick();
            assertEquals(prefs[i], AppController.getInstance().getPrefManger().getRadioSelectLeitner());
            box = (NewLeitnerBox) AppRun.next(box);
            assertEquals(Arrays.asList(orders[i]), cards(box));
        }
    }

    @Test
    public void readAloudUsesAccentAndSpeedAndStillWorksAfterARestart() throws Exception {
        put("apple", "2", 72);
        // Accent uk and speed 0 are stored before the screen opens; UK is made available so
        // setting the language succeeds.
        AppController.getInstance().getPrefManger().setRadioLang("uk");
        AppController.getInstance().getPrefManger().setRadioLangSpeed("0");
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        Leitner leitner = AppRun.launch(Leitner.class);
        leitner.findViewById(R.id.lt_row1).performClick();
        ActivityController<NewLeitnerBox> first = Robolectric.buildActivity(NewLeitnerBox.class, shadowOf(leitner).getNextStartedActivity()).setup();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        card(first.get(), "apple").findViewById(R.id.readword).performClick();
        assertEquals("apple", shadowOf(tts).getLastSpokenText());
        assertEquals(Locale.UK, shadowOf(tts).getCurrentLanguage());
        // mParams is TextToSpeech's private parameter bundle, read by reflection; speed 0 shows as
        // rate 50 with pitch 70.
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(70, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
        assertEquals(50, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));

        // A sort restarts the screen: the new instance starts before the old one is destroyed.
        first.get().findViewById(R.id.toolbar_sort).performClick();
        dialog(NewLeitnerBox.SortDialog.class).findViewById(R.id.atozLayout).performClick();
        // The old instance is destroyed only after the new one exists. The old engine is shut down
        // while the new engine still speaks.
        NewLeitnerBox second = (NewLeitnerBox) AppRun.next(first.get());
        first.pause().stop().destroy();
        TextToSpeech tts2 = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts2).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        card(second, "apple").findViewById(R.id.readword).performClick();
        assertEquals("apple", shadowOf(tts2).getLastSpokenText());
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void widgetStepsThroughBoxesAndItsYesNoMoveWords() throws Exception {
        put("apple", "2", 72);
        put("bread", "2", 48);
        put("chair", "2", 1);
        put("door", "3", 72);
        put("garden", "3", 72);
        // A fresh process: nothing selected, no direction chosen yet.
        MyWidgetIntentReceiver.isSelected = false;
        MyWidgetIntentReceiver.forward = false;
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // Creating the widget runs its update, which schedules a repeating alarm every 30 minutes
        // (1,800,000 ms).
        int id = shadowOf(manager).createWidget(Widget.class, R.layout.widget_root);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(30 * 60 * 1000L, shadowOf(alarms).getNextScheduledAlarm().interval);
        View root = shadowOf(manager).getViewFor(id);

        // The host binds the list to WidgetService and loads its factory, then reloads it on each
        // notifyAppWidgetViewDataChanged.
        Intent bind = new Intent(app, WidgetService.class);
        // No host binds here, so the factory is taken straight from the service and driven by
        // hand.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetService.class, bind).create().get().onGetViewFactory(bind);
        rows.onCreate();
        rows.onDataSetChanged();
        // The first list is box 1's unlocked words; chair, at 1 h, stays out.
        assertEquals(Arrays.asList("apple", "bread"), words(rows));

        // Next sets the forward flag and moves the list to box 2, where door and garden are both
        // past 48 h.
        root.findViewById(R.id.nextbutton).performClick();
        AppRun.idle();
        assertTrue(MyWidgetIntentReceiver.forward);
        rows.onDataSetChanged();
        assertEquals(Arrays.asList("door", "garden"), words(rows));

        // Yes moves door from step 3 to step 4 and no sends garden back to step 2, each leaving
        // the list; then it is empty.
        answer(rows, 0, "yes");
        assertEquals("4", row("door")[0]);
        assertEquals(Arrays.asList("garden"), words(rows));
        answer(rows, 0, "no");
        assertEquals("2", row("garden")[0]);
        assertEquals(0, rows.getCount());

        // Back returns the list to box 1.
        root.findViewById(R.id.backbutton).performClick();
        AppRun.idle();
        rows.onDataSetChanged();
        assertEquals(Arrays.asList("apple", "bread"), words(rows));
    }

    /** The row taps' fill-in intents merged into the list's template, as the host sends them. */
    private void answer(RemoteViewsService.RemoteViewsFactory rows, int position, String understand) {
        // The broadcast goes straight to the widget with action BACK_BOX and the row's position
        // and answer; it sets the selected flag before the list reloads.
        app.sendBroadcast(new Intent(app, Widget.class).setAction("BACK_BOX")
                .putExtra("position", position).putExtra("understand", understand));
        AppRun.idle();
        assertTrue(MyWidgetIntentReceiver.isSelected);
        rows.onDataSetChanged();
    }

    private List<String> words(RemoteViewsService.RemoteViewsFactory rows) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row's RemoteViews is inflated into a throwaway FrameLayout so its views can be
            // read; every row must show its answer buttons.
            View row = rows.getViewAt(i).apply(app, new FrameLayout(app));
            assertEquals(View.VISIBLE, row.findViewById(R.id.answerlayout).getVisibility());
            words.add(((TextView) row.findViewById(R.id.ques)).getText().toString());
        }
        return words;
    }
}
