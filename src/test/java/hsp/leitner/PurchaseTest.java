package hsp.leitner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.BackendStandIn;
import hsp.leitner.activity.Premium;
import hsp.leitner.activity.SingleVocab;
import hsp.leitner.activity.WordReview;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.LoginDialog;
import hsp.leitner.helper.PrefManager;
import hsp.leitner.util.IabHelper;
import hsp.leitner.util.IabResult;
import hsp.leitner.util.Purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11–14: the buy dialog, sign-in, web payment and Premium; the lesson lock; purchase answers. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private BackendStandIn backend;
    private PrefManager prefs;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
        AppController.shopCenterId = "1";
    }

    /** The lesson grid with the buy dialog that a locked lesson opened, its packages loaded. */
    private WordReview buyDialog() throws Exception {
        WordReview grid = LessonsTest.grid();
        prefs = AppController.getInstance().getPrefManger();
        LessonsTest.tap(grid, 3);
        loaded(ShadowDialog.getLatestDialog());
        return grid;
    }

    private static Dialog loaded(final Dialog dialog) throws Exception {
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

    private static void signIn() {
        AppController.getInstance().getPrefManger().setLogin(true);
        AppController.getInstance().getPrefManger().setUserId("101");
    }

    @Test
    public void lessonsPastThreeOpenOnlyWithPremium() throws Exception {
        WordReview grid = buyDialog();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WordReview.BuyDialog);
        ShadowDialog.getLatestDialog().dismiss();
        LessonsTest.tap(grid, 41);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(grid).getNextStartedActivity());
        assertFalse(prefs.getPremium());
        prefs.setPremium("pre");
        LessonsTest.tap(grid, 3);
        assertEquals(SingleVocab.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyDialogShowsTheShopPackagesAndBuyingSignedOutOpensSignIn() throws Exception {
        WordReview grid = buyDialog();
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals("504 words\nAll 42 lessons of the word book.", text(buy, R.id.text504));
        assertEquals("Leitner\nBackup and restore of your Leitner box.", text(buy, R.id.textleitner));
        assertEquals("Top Notch\nAll Top Notch books and units.", text(buy, R.id.texttopnotch));
        assertEquals("9000 تومان", text(buy, R.id.price504));
        assertEquals("15000 تومان", text(buy, R.id.newpricefull));
        assertTrue(buy.findViewById(R.id.labelfull).isShown());
        assertTrue(buy.findViewById(R.id.buyleitner).isShown());
        buy.findViewById(R.id.before).performClick();
        assertEquals("هیچ پرداختی در گذشته نداشته اید.", ShadowToast.getTextOfLatestToast());
        buy.findViewById(R.id.buy504).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void signInRefusesAnEmptyNameAndKeepsTheUser() throws Exception {
        final WordReview grid = buyDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.buyfull).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.login).performClick();
        assertEquals("لطفا نام کاربری را وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getLogin());
        ((TextView) login.findViewById(R.id.username)).setText("sara");
        login.findViewById(R.id.login).performClick();
        assertTrue(AppRun.next(grid) instanceof WordReview);
        assertTrue(prefs.getLogin());
        assertEquals(backend.users.get("sara"), prefs.getUserId());
    }

    @Test
    public void signedInPurchaseEndsUnpaid() throws Exception {
        signIn();
        buyDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.buy504).performClick();
        assertEquals("پرداخت تکمیل نشد . ", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getPremium());
    }

    @Test
    public void onlyAPurchaseWithItsPackagesPayloadIsAccepted() throws Exception {
        signIn();
        WordReview grid = buyDialog();
        Dialog buy = ShadowDialog.getLatestDialog();
        java.lang.reflect.Field field = buy.getClass().getDeclaredField("mPurchaseFinishedListener");
        field.setAccessible(true);
        IabHelper.OnIabPurchaseFinishedListener listener = (IabHelper.OnIabPurchaseFinishedListener) field.get(buy);
        listener.onIabPurchaseFinished(new IabResult(0, "paid"), new Purchase("upgrade", "7", "token"));
        assertEquals(" خطا در هنگام پرداخت . لطفا دوباره تلاش کنید .", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getPremium());
        listener.onIabPurchaseFinished(new IabResult(0, "paid"), new Purchase("upgrade", "8", "token"));
        assertTrue(prefs.getPremium());
        assertTrue(AppRun.next(grid) instanceof WordReview);
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "متاسفانه ارتباط با مشکل مواجه شد . لطفا روی گزینه قبلا پرداخت کردم کلیک کنید.".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
