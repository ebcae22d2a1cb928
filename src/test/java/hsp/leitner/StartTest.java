/*
 * Robolectric tests follow the app from the Splash launch screen through IntroActivity and
 * SplashOneTime to MainActivity. They check what each step leaves in SQLiteHandler's tables and in
 * the preference manager reached through AppController. AppRun starts each screen and follows the
 * Intent it starts next. The AppRun.Backend rule is applied by JUnit around every test.
 */
package hsp.leitner;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hsp.leitner.activity.IntroActivity;
import hsp.leitner.activity.MainActivity;
import hsp.leitner.activity.Splash;
import hsp.leitner.activity.SplashOneTime;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.SQLiteHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 1–3: launch, first-run setup and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final AppRun.Backend backend = new AppRun.Backend();

    /**
     * On a first launch, Splash stores five messages (last id "5"), pay type "1", two social-media
     * links and no premium flag, and only then hands over to IntroActivity.
     */
    @Test
    public void launchStoresMessagesAndSettingsThenOpensIntroOnFirstRun() throws Exception {
        final Activity splash = AppRun.launch(Splash.class);
        Activity next = AppRun.next(splash);
        assertTrue(next instanceof IntroActivity);
        assertEquals(5, new SQLiteHandler(splash).getMessages().size());
        assertEquals("5", new SQLiteHandler(splash).getLastId());
        assertEquals("1", AppController.getInstance().getPrefManger().getPayType());
        assertEquals(2, AppController.getInstance().getPrefManger().getSocialmedia().size());
        assertFalse(AppController.getInstance().getPrefManger().getPremium());
    }

    @Test
    public void laterLaunchOpensMainActivity() throws Exception {
        // With storeNewFirstTime called beforehand, Splash's next screen is expected to be
        // MainActivity instead of the IntroActivity the first test gets.
        AppController.getInstance().getPrefManger().storeNewFirstTime();
        assertTrue(AppRun.next(AppRun.launch(Splash.class)) instanceof MainActivity);
    }

    @Test
    public void firstRunBuildsDictionaryAndWordTable() throws Exception {
        Activity intro = AppRun.launch(IntroActivity.class);
        // The intro's start button leads through SplashOneTime, which must fill both the "fa_en"
        // dictionary and the default word table before MainActivity opens.
        intro.findViewById(R.id.start).performClick();
        Activity setup = AppRun.next(intro);
        assertTrue(setup instanceof SplashOneTime);
        assertTrue(AppRun.next(setup) instanceof MainActivity);
        assertTrue(AppController.getInstance().getPrefManger().getNewFirst());
        assertEquals("apple", new SQLiteHandler(setup, "fa_en").SearchWordA("apple", "e1").get(0).getWord());
        assertFalse(new SQLiteHandler(setup).SearchWord("apple").isEmpty());
    }

    @Test
    public void mainScreenListsStoredLinksAndPremiumState() throws Exception {
        // The Splash round runs first so the two stored links exist when MainActivity builds its
        // list.
        AppRun.next(AppRun.launch(Splash.class));
        MainActivity main = AppRun.launch(MainActivity.class);
        RecyclerView links = (RecyclerView) main.findViewById(R.id.socialmedia);
        assertEquals(2, links.getChildCount());
        assertTrue(MainActivity.screenWidth > 0);
        assertFalse(MainActivity.mIsPremium2);
        // mIsPremium2 is static and is checked again only after a fresh launch, so the new premium
        // value is expected to be read when MainActivity is created.
        AppController.getInstance().getPrefManger().setPremium("pre");
        AppRun.launch(MainActivity.class);
        assertTrue(MainActivity.mIsPremium2);
    }
}
