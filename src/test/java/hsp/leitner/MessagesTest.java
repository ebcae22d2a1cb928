/*
 * Robolectric tests for the messages list and a single message, run against the stub backend rule.
 * The list helper opens the main screen's Messages entry and waits through AppRun.waitFor until
 * the RecyclerView holds an exact number of rows. The other helpers read row titles, texts and the
 * seen-tick drawable, and look messages up in the SQLiteHandler store. offline() removes the
 * active network, so a relaunch shows what an earlier online run stored. The tests cover paging on
 * scroll, no reload of stored pages, marking a message seen, view counts, a kept image, dictionary
 * pop-ups, sharing and video messages.
 */
package hsp.leitner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import hsp.leitner.activity.MainActivity;
import hsp.leitner.activity.MessagesWeb;
import hsp.leitner.activity.SingleNoti;
import hsp.leitner.activity.Splash;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.model.Notify;
import hsp.leitner.universalvideoview.UniversalVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 29–30: the messages list and a message. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * The stub server serves the message pages and records a view count per message id in its
     * views map.
     */
    @Rule
    public final AppRun.Backend backend = new AppRun.Backend();

    @Test
    public void listShowsMessagesNewestFirstLoadsNextPageOnScrollAndStoredListOffline() throws Exception {
        // The first page holds three messages, newest first.
        RecyclerView list = list(AppRun.launch(MainActivity.class), 3);
        assertEquals(Arrays.asList("Weekly quiz", "New words", "Video lesson"), titles(list));
        // Scrolling far past the end reaches the last row, which requests the next page.
        list.scrollBy(0, 100000);
        // The next page adds two rows, for five in all.
        waitRows(list, 5);
        assertEquals(Arrays.asList("Weekly quiz", "New words", "Video lesson", "Review tip", "Welcome"), titles(list));
        assertEquals("2026-11-08", text(list.getChildAt(3), R.id.date));
        for (int i = 0; i < 5; i++) {
            // Rows that have not been opened show the single-tick icon.
            assertEquals(R.drawable.ic_done_black_36dp, tick(list.getChildAt(i)));
        }

        offline();
        list = list(AppRun.launch(MainActivity.class), 3);
        // Offline, the relaunched list shows the three stored rows of the first page.
        assertEquals(Arrays.asList("Weekly quiz", "New words", "Video lesson"), titles(list));
        // Row 0 keeps both image views hidden when offline.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.imageView).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.offlineimg).getVisibility());
    }

    @Test
    public void messagesStoredAtLaunchAreNotLoadedAgainOnScroll() throws Exception {
        // Sets the first-time flag before Splash launches; the launch then stores all five
        // messages, and the list shows them without scrolling.
        AppController.getInstance().getPrefManger().storeNewFirstTime();
        RecyclerView list = list(AppRun.next(AppRun.launch(Splash.class)), 5);
        final boolean[] pageTwo = new boolean[1];
        // Registered after the list has loaded, the listener flags any finished request whose URL
        // ends with page=2.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                // The |= keeps the flag set once a page-2 request has finished.
                pageTwo[0] |= request.getUrl().endsWith("page=2");
            }
        });
        list.scrollBy(0, 100000);
        // Waiting for the page-2 request makes the assertion below run after its response has been
        // handled.
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pageTwo[0];
            }
        });
        // Still exactly five titles, so the page-2 results added no copies of the stored messages.
        assertEquals(Arrays.asList("Weekly quiz", "New words", "Video lesson", "Review tip", "Welcome"), titles(list));
    }

    @Test
    public void messageShowsTextAndKeptImageMarksSeenCountsViewAndOpensDictionaryAndShare() throws Exception {
        RecyclerView list = list(AppRun.firstStart(), 3);
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        // The list's context is the messages activity, from which the message screen is started.
        final SingleNoti message = (SingleNoti) AppRun.next((Activity) list.getContext());
        AppRun.idle();
        // Opening the message switches row 1 to the double-tick icon and stores it as seen, with
        // singleseen "1".
        assertEquals(R.drawable.ic_done_all_black_24dp, tick(list.getChildAt(1)));
        assertEquals("1", stored("4").getSingleseen());

        assertTrue(AppRun.texts(message).containsAll(Arrays.asList("New words", "Lesson words",
                "Try the garden and window words today.")));
        final File kept = new File(Environment.getExternalStorageDirectory(), "504word/images/msg1.png");
        // The image download and the view report are asynchronous, so the test waits for both the
        // bitmap and the server's count for id 4.
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) message.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable
                        && backend.server.views.containsKey("4");
            }
        });
        assertTrue(kept.length() > 0);
        // Opening the message once counts exactly one view.
        assertEquals(Integer.valueOf(1), backend.server.views.get("4"));
        assertEquals(View.GONE, message.findViewById(R.id.video_layout).getVisibility());

        TextView body = (TextView) message.findViewById(R.id.readingtxt);
        Spannable spans = (Spannable) body.getText();
        // Clicks the span that covers exactly "garden" in the body.
        for (ClickableSpan span : spans.getSpans(0, spans.length(), ClickableSpan.class)) {
            if (spans.subSequence(spans.getSpanStart(span), spans.getSpanEnd(span)).toString().equals("garden")) {
                span.onClick(body);
            }
        }
        AppRun.idle();
        Dialog dict = ShadowDialog.getLatestDialog();
        // The dictionary dialog opens with the tapped word already in its search box.
        assertEquals("garden", ((EditText) dict.findViewById(R.id.myautocomplete)).getText().toString());
        RecyclerView meanings = (RecyclerView) dict.findViewById(R.id.recycler_view);
        assertEquals("garden", text(meanings.getChildAt(0), R.id.word));
        // Reads the dialog's private textToSpeech field by reflection to check that dismissing the
        // dialog shuts it down.
        TextToSpeech speech = ReflectionHelpers.getField(dict, "textToSpeech");
        dict.dismiss();
        assertTrue(shadowOf(speech).isShutdown());

        message.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(message).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose text starts with the message's body.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Lesson words\nTry the garden and window words today."));

        offline();
        list = list(AppRun.launch(MainActivity.class), 3);
        ImageView offlineImage = (ImageView) list.getChildAt(1).findViewById(R.id.offlineimg);
        // Only row 1, whose image was kept on storage, shows the offline image.
        assertEquals(View.VISIBLE, offlineImage.getVisibility());
        assertTrue(offlineImage.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.offlineimg).getVisibility());
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        SingleNoti again = (SingleNoti) AppRun.next((Activity) list.getContext());
        // Reopened offline, the message screen loads the kept image.
        assertTrue(((ImageView) again.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void videoMessageOpensWithItsOwnVideo() throws Exception {
        RecyclerView list = list(AppRun.launch(MainActivity.class), 3);
        Activity messages = (Activity) list.getContext();
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        // Row 1 is a text message, and opening it passes an empty url extra; taking that intent
        // off the queue leaves row 2's as the next one started.
        assertEquals("", shadowOf(messages).getNextStartedActivity().getStringExtra("url"));
        list.getChildAt(2).findViewById(R.id.card_view).performClick();
        SingleNoti video = (SingleNoti) AppRun.next(messages);
        // Row 2 is a video message: the video layout is shown, the image is hidden and the video
        // path is set.
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_layout).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.image).getVisibility());
        assertEquals("http://files.example/videos/leitner.mp4",
                shadowOf((UniversalVideoView) video.findViewById(R.id.videoView)).getVideoPath());
    }

    /** Opens the main screen's Messages entry and waits for its list to show the rows. */
    private static RecyclerView list(Activity main, int rows) throws Exception {
        MessagesWeb messages = (MessagesWeb) AppRun.entry(main, "Messages");
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.cardlist);
        waitRows(list, rows);
        return list;
    }

    private static void waitRows(final RecyclerView list, final int rows) throws Exception {
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Needs an exact match, so a list that overshoots rows keeps waiting.
                return list.getChildCount() == rows;
            }
        });
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // ques holds each row's title.
            titles.add(text(list.getChildAt(i), R.id.ques));
        }
        return titles;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int tick(View row) {
        // getCreatedFromResId gives the resource id the seen icon was built from, which is
        // compared with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.seen)).getDrawable()).getCreatedFromResId();
    }

    private static Notify stored(String id) {
        // Scans every stored message and returns null when none has the id.
        for (Notify notify : new SQLiteHandler(RuntimeEnvironment.getApplication()).getMessages()) {
            if (notify.getId().equals(id)) {
                return notify;
            }
        }
        return null;
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, the app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
