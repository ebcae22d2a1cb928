/*
 * Exercises the paid side of the app from the lesson grid and the Leitner screen: the buy dialog
 * and its packages, sign-in, purchase results from in-app billing, web and browser payment, and
 * the backup that the Leitner package unlocks. Each test runs with the backend rule from AppRun.
 * The buy dialog is inspected only after loaded() sees its price layout shown, which marks the
 * packages as arrived. The store is chosen through the static AppController.shopCenterId, which
 * some tests change and tearDown sets back. prefs is filled by buyDialog or leitner and reads the
 * app's own PrefManager.
 */
package hsp.leitner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import hsp.leitner.activity.MainActivity;
import hsp.leitner.activity.Premium;
import hsp.leitner.activity.SingleVocab;
import hsp.leitner.activity.WebPardakht;
import hsp.leitner.activity.WordReview;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.LoginDialog;
import hsp.leitner.helper.PrefManager;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.util.IabHelper;
import hsp.leitner.util.IabResult;
import hsp.leitner.util.Purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11–14 and the Leitner package (job 15): buy dialog, sign-in, web payment, Premium, backup; lock; purchase answers. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Answers the package, sign-in and payment calls the screens make; backend.server.users is
     * read to check the id handed out at sign-in.
     */
    @Rule
    public final AppRun.Backend backend = new AppRun.Backend();
    /**
     * Set by buyDialog() or leitner(), which each test calls before reading it.
     */
    private PrefManager prefs;

    @After
    public void tearDown() {
        // shopCenterId is static, so a value set by one test would otherwise carry into the tests
        // that run after it in the same process.
        AppController.shopCenterId = "1";
    }

    /** The lesson grid with the buy dialog that a locked lesson opened, its packages loaded. */
    private WordReview buyDialog() throws Exception {
        WordReview grid = LessonsTest.grid();
        prefs = AppController.getInstance().getPrefManger();
        // Tapping a locked lesson opens the buy dialog, which fills in its packages only after a
        // wait.
        LessonsTest.tap(grid, 3);
        loaded(ShadowDialog.getLatestDialog());
        return grid;
    }

    private static Dialog loaded(final Dialog dialog) throws Exception {
        // Polls until the price layout is shown; isShown also needs every ancestor to be visible,
        // so a hidden parent keeps the wait going.
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog.findViewById(R.id.pricelayout).isShown();
            }
        });
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Marks the user as signed in without going through the dialog; the id ends up as the userId
     * parameter of the payment URLs below.
     */
    private static void signIn() {
        AppController.getInstance().getPrefManger().setLogin(true);
        AppController.getInstance().getPrefManger().setUserId("101");
    }

    @Test
    public void lessonsPastThreeOpenOnlyWithPremium() throws Exception {
        WordReview grid = buyDialog();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WordReview.BuyDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // A later lesson is locked too: the dialog shows and no lesson screen starts.
        LessonsTest.tap(grid, 41);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(grid).getNextStartedActivity());
        assertFalse(prefs.getPremium());
        prefs.setPremium("pre");
        // With premium set, the same lesson that was locked now opens SingleVocab directly.
        LessonsTest.tap(grid, 3);
        assertEquals(SingleVocab.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyDialogShowsTheShopPackagesAndBuyingSignedOutOpensSignIn() throws Exception {
        WordReview grid = buyDialog();
        Dialog buy = ShadowDialog.getLatestDialog();
        // Each package text is its title and its description joined by a newline.
        assertEquals("504 words\nAll 42 lessons of the word book.", text(buy, R.id.text504));
        assertEquals("Leitner\nBackup and restore of your Leitner box.", text(buy, R.id.textleitner));
        assertEquals("Top Notch\nAll Top Notch books and units.", text(buy, R.id.texttopnotch));
        assertEquals("9000 تومان", text(buy, R.id.price504));
        assertEquals("15000 تومان", text(buy, R.id.newpricefull));
        assertTrue(buy.findViewById(R.id.labelfull).isShown());
        assertTrue(buy.findViewById(R.id.buyleitner).isShown());
        // With no earlier payment on record, the previous-payment button only shows a toast.
        buy.findViewById(R.id.before).performClick();
        assertEquals("هیچ پرداختی در گذشته نداشته اید.", ShadowToast.getTextOfLatestToast());
        // Buying while signed out opens the sign-in dialog instead of paying.
        buy.findViewById(R.id.buy504).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void signInRefusesAnEmptyNameAndKeepsTheUser() throws Exception {
        final WordReview grid = buyDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.buyfull).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        // An empty user name is refused with a toast, and login stays false.
        login.findViewById(R.id.login).performClick();
        assertEquals("لطفا نام کاربری را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getLogin());
        ((TextView) login.findViewById(R.id.username)).setText("sara");
        login.findViewById(R.id.login).performClick();
        // A successful sign-in restarts the grid, and the stored user id is the one the backend
        // assigned to that name.
        assertTrue(AppRun.next(grid) instanceof WordReview);
        assertTrue(prefs.getLogin());
        assertEquals(backend.server.users.get("sara"), prefs.getUserId());
    }

    @Test
    public void signedInPurchaseEndsUnpaid() throws Exception {
        signIn();
        buyDialog();
        // Signed in on the default store, the purchase reports an unfinished payment and premium
        // stays off.
        ShadowDialog.getLatestDialog().findViewById(R.id.buy504).performClick();
        assertEquals("پرداخت تکمیل نشد . ", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getPremium());
    }

    @Test
    public void onlyAPurchaseWithItsPackagesPayloadIsAccepted() throws Exception {
        signIn();
        WordReview grid = buyDialog();
        Dialog buy = ShadowDialog.getLatestDialog();
        // Reads the dialog's private billing callback by reflection, so that purchase results can
        // be fed in without a store.
        java.lang.reflect.Field field = buy.getClass().getDeclaredField("mPurchaseFinishedListener");
        field.setAccessible(true);
        IabHelper.OnIabPurchaseFinishedListener listener = (IabHelper.OnIabPurchaseFinishedListener) field.get(buy);
        // A purchase whose second value is 7 is refused with an error toast.
        listener.onIabPurchaseFinished(new IabResult(0, "paid"), new Purchase("upgrade", "7", "token"));
        assertEquals(" خطا در هنگام پرداخت . لطفا دوباره تلاش کنید .", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getPremium());
        // The one carrying 8, the content id that the buy504 button sends in the web payment URL
        // below, turns premium on and restarts the grid.
        listener.onIabPurchaseFinished(new IabResult(0, "paid"), new Purchase("upgrade", "8", "token"));
        assertTrue(prefs.getPremium());
        assertTrue(AppRun.next(grid) instanceof WordReview);
        // The test then waits for the connection-failure toast, which arrives after premium has
        // already been set.
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "متاسفانه ارتباط با مشکل مواجه شد . لطفا روی گزینه قبلا پرداخت کردم کلیک کنید.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void webPaymentScreenOpensWhereTheStoreHasNoBillingWithItsResultAndExitDialogs() throws Exception {
        // Store 2 has no in-app billing, so the previous-payment button is hidden and buying opens
        // the web payment screen.
        AppController.shopCenterId = "2";
        signIn();
        WordReview grid = buyDialog();
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.before).isShown());
        ShadowDialog.getLatestDialog().findViewById(R.id.buy504).performClick();
        WebPardakht pay = (WebPardakht) AppRun.next(grid);
        WebView web = (WebView) pay.findViewById(R.id.webview);
        // The URL carries the signed-in user id 101 and content id 8.
        assertEquals("https://payment.paygate.example/App/webservice?userId=101&shopContentId=8", shadowOf(web).getLastLoadedUrl());
        // The page talks back through the object registered as "JSInterface", and calling its
        // methods directly plays the page's part.
        WebPardakht.JavaScriptInterface page = (WebPardakht.JavaScriptInterface) shadowOf(web).getJavascriptInterface("JSInterface");
        // A failed payment shows a failure dialog.
        page.notComplete();
        assertEquals("خريد شما با موفقيت انجام نشد . لطفا دوباره اقدام نماييد.", text(ShadowDialog.getLatestDialog(), R.id.diag_text));
        // buyComplete shows, after a wait, a success dialog that ends with the tracking code, and
        // it does not set premium locally.
        page.buyComplete("TR5");
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(ShadowDialog.getLatestDialog(), R.id.diag_text).endsWith("كد پيگيري شما : TR5");
            }
        });
        assertFalse(prefs.getPremium());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // The yes button returns to MainActivity as a new task with the old task cleared; since
        // getFlags is compared exactly, no other flag may be set.
        Intent home = shadowOf(pay).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        // Back opens an exit dialog: cancel only closes it, while its buy button goes to
        // MainActivity.
        pay.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.cancel).performClick();
        assertFalse(exit.isShowing());
        pay.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.buy).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void payTypeTwoSendsTheBuyerToThePaymentPageInTheBrowser() throws Exception {
        AppController.shopCenterId = "5";
        signIn();
        WordReview grid = buyDialog();
        // The pay type is set after the dialog has loaded and still takes effect, so it is read at
        // the moment of buying.
        prefs.setPayType("2");
        ShadowDialog.getLatestDialog().findViewById(R.id.buyfull).performClick();
        // Pay type 2 hands the payment page to the browser through an ACTION_VIEW intent, here
        // with content id 12 for the full package, and the grid finishes.
        Intent browser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://pay-v2.payments.example/App/webservice?userId=101&shopContentId=12", browser.getDataString());
        assertTrue(grid.isFinishing());
    }

    /** The Leitner screen from the main screen, for a user with or without the Leitner package. */
    private Activity leitner(boolean bought) throws Exception {
        Activity main = LessonsTest.main();
        prefs = AppController.getInstance().getPrefManger();
        // Set before the screen opens; backup and restore behave differently with and without the
        // package.
        prefs.setBuyLeitner(bought);
        return AppRun.entry(main, "Leitner Box");
    }

    @Test
    public void premiumOpensFromTheUpgradeDialogWithTheSamePackagesAndPaths() throws Exception {
        Activity leitner = leitner(false);
        // Without the package, backup opens an upgrade dialog whose buy button starts Premium.
        leitner.findViewById(R.id.lt_backup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buy).performClick();
        Premium premium = (Premium) AppRun.next(leitner);
        // Premium shows the same BuyDialog class, which has to load the same way.
        Dialog buy = loaded(ShadowDialog.getLatestDialog());
        assertTrue(buy instanceof WordReview.BuyDialog);
        assertEquals("20000 تومان", text(buy, R.id.pricefull));
        buy.findViewById(R.id.before).performClick();
        assertEquals("هیچ پرداختی در گذشته نداشته اید.", ShadowToast.getTextOfLatestToast());
        buy.findViewById(R.id.buyleitner).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        // No backup file was written at this path under external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "504word/android_leitner").exists());
    }

    @Test
    public void leitnerPackageBacksUpAndRestoresTheBox() throws Exception {
        Activity leitner = leitner(true);
        SQLiteHandler db = new SQLiteHandler(leitner);
        // The word is stored, backed up, deleted, then restored.
        db.addWord("river", "رود", "2", "false");
        leitner.findViewById(R.id.lt_backup).performClick();
        assertEquals(leitner.getString(R.string.ls_backup_done), ShadowToast.getTextOfLatestToast());
        db.deleteWord("river");
        leitner.findViewById(R.id.lt_restore).performClick();
        assertEquals(leitner.getString(R.string.ls_restore_done), ShadowToast.getTextOfLatestToast());
        // Restore restarts the Leitner screen, which finds the word again, and lt_count1 shows 1
        // word.
        Activity again = AppRun.next(leitner);
        assertEquals("river", new SQLiteHandler(again).getSingleWord("river"));
        assertEquals("1 words", ((TextView) again.findViewById(R.id.lt_count1)).getText().toString());
    }
}
