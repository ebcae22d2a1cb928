package hsp.leitner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendStandIn;
import hsp.leitner.activity.IntroActivity;
import hsp.leitner.activity.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host would: the backend stand-in, media info for the player, and the
 * activities the app starts, one after the other.
 */
public class AppRun {

    /**
     * Every MediaPlayer data source is reported as 1000 ms long with no preparation delay, so
     * playback completions come due as the looper clock advances.
     */
    public static BackendStandIn backend() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        return new BackendStandIn(new File("stubs/backend")).start();
    }

    /** A rule that runs the backend stand-in around each test. */
    public static class Backend extends ExternalResource {
        /**
         * Public so a test can stop it part way through and make the app's later requests fail.
         */
        public BackendStandIn server;

        @Override
        protected void before() throws Exception {
            server = backend();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, null);
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume. The idle after it runs work
        // the activity posted while starting, before the instance is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    /** Lets posted work, background tasks and network answers run until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Deadline of 20 s of wall time. Each round sleeps 20 ms so background threads can
        // progress, then advances the main looper by 100 ms of its clock so delayed posts come
        // due. The final idle drains whatever the last round posted.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        idle();
    }

    /** Runs the steps, lets the app's one-shot timers fire, and returns what crashed on their threads. */
    public static List<Throwable> timerCrashes(Callable<Void> steps) throws Exception {
        // Swaps the process-wide default handler so exceptions thrown on other threads are
        // collected instead of ending the test.
        final List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                crashes.add(e);
            }
        });
        try {
            steps.call();
            // Real-time sleep, so timers due within about 1.2 s of the steps fire before the
            // collected list is read; the finally restores the previous handler even when the
            // steps throw.
            Thread.sleep(1200);
            idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return crashes;
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the activity to start another one and launches that one with its intent. */
    public static Activity next(final Activity from) throws Exception {
        // One-element array so the anonymous Callable can hand the intent out.
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // followed once.
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        try {
            // The class comes from the intent's component name and must be an Activity. It is
            // launched with that same intent, so its extras reach the new instance.
            Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
            return launch(type, started[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the main screen's entry with this title and returns the screen it opens. */
    public static Activity entry(Activity main, String title) throws Exception {
        // Only the direct children of the sections view are searched, and a Button's text must
        // equal the title exactly.
        ViewGroup sections = (ViewGroup) main.findViewById(R.id.sections);
        for (int i = 0; i < sections.getChildCount(); i++) {
            View entry = sections.getChildAt(i);
            if (entry instanceof Button && ((Button) entry).getText().toString().equals(title)) {
                entry.performClick();
                return next(main);
            }
        }
        throw new AssertionError("no entry " + title);
    }

    /** The first start: the intro's start button, the first-run setup, then the main screen. */
    public static MainActivity firstStart() throws Exception {
        Activity intro = launch(IntroActivity.class);
        intro.findViewById(R.id.start).performClick();
        // The intro starts the first-run setup, and that screen starts the main screen, so two
        // hops are followed.
        return (MainActivity) next(next(intro));
    }

    /** The texts that the views of the activity show. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE (INVISIBLE or GONE) cuts off its whole subtree; texts are
        // gathered depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Width and height are clamped to at least 1 because createBitmap rejects zero sizes,
        // which a view that has not been laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
