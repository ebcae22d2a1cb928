package hsp.leitner;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import backend.BackendStandIn;
import hsp.leitner.activity.MainActivity;
import hsp.leitner.activity.Splash;

/**
 * The start command's host (not a test): launches Splash with the backend stand-in running,
 * follows each activity the app starts until the main screen, writes a PNG of each screen under
 * target/screens and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStandIn backend = AppRun.backend();
        try {
            Activity screen = AppRun.launch(Splash.class);
            // The loop has no bound and ends only at MainActivity; each screen's file is numbered
            // by the order it was reached.
            for (int n = 1; ; n++) {
                AppRun.screenshot(screen, new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png"));
                System.out.println("== " + screen.getClass().getSimpleName() + ": " + AppRun.texts(screen));
                if (screen instanceof MainActivity) {
                    break;
                }
                // The intro does not move on until its start button is tapped. The class is
                // matched by its simple name.
                if (screen.getClass().getSimpleName().equals("IntroActivity")) {
                    screen.findViewById(R.id.start).performClick();
                }
                screen = AppRun.next(screen);
            }
        } finally {
            // Stops the server even when a screen fails along the way.
            backend.stop();
        }
    }
}
