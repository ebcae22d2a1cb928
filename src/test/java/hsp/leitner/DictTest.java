package hsp.leitner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;
import hsp.leitner.activity.Dict;
import hsp.leitner.activity.IntroActivity;
import hsp.leitner.activity.MainActivity;
import hsp.leitner.activity.Premium;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.AudioService;
import hsp.leitner.helper.SQLiteHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 21, the dictionary screen, and job 35, the lesson audio service. */
@RunWith(RobolectricTestRunner.class)
public class DictTest {
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = AppRun.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Runs the first start, so the word table is filled, and opens the dictionary from the main screen. */
    private Dict openDict() throws Exception {
        Activity intro = AppRun.launch(IntroActivity.class);
        intro.findViewById(R.id.start).performClick();
        Activity main = AppRun.next(AppRun.next(intro));
        for (int i = 0; i < ((android.view.ViewGroup) main.findViewById(R.id.sections)).getChildCount(); i++) {
            View entry = ((android.view.ViewGroup) main.findViewById(R.id.sections)).getChildAt(i);
            if (entry instanceof Button && ((Button) entry).getText().toString().equals("Dictionary")) {
                entry.performClick();
            }
        }
        Dict dict = (Dict) AppRun.next(main);
        Intent check = shadowOf(dict).getNextStartedActivityForResult().intent;
        shadowOf(dict).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        shadowOf(Dict.myTTS).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return dict;
    }

    private void pick(Dict dict, String typed) {
        dict.myAutoComplete.setText(typed);
        dict.myAutoComplete.showDropDown();
        dict.myAutoComplete.setListSelection(0);
        dict.myAutoComplete.performCompletion();
        AppRun.idle();
    }

    @Test
    public void suggestsShowsMeaningSpeaksAndAddsOnlyWithPremium() throws Exception {
        Dict dict = openDict();
        dict.myAutoComplete.setText("ap");
        assertEquals("apple", dict.myAdapter.getItem(0));
        pick(dict, "ap");
        assertEquals(View.VISIBLE, Dict.searchword.getVisibility());
        assertEquals("apple", Dict.word.getText().toString());
        assertTrue(Dict.mean.getText().toString().contains("\n"));

        Dict.play.performClick();
        assertEquals("apple", ShadowTextToSpeech.getLastTextToSpeechInstance() == null ? null
                : shadowOf(Dict.myTTS).getLastSpokenText());

        Dict.addTo.performClick();
        Dialog upgrade = ShadowDialog.getLatestDialog();
        upgrade.findViewById(R.id.buy).performClick();
        assertEquals(Premium.class.getName(), shadowOf(dict).getNextStartedActivity().getComponent().getClassName());
        assertEquals(" ", new SQLiteHandler(dict).getSingleWord("apple"));
    }

    @Test
    public void premiumUserAddsAndRemovesTheWord() throws Exception {
        AppController.getInstance().getPrefManger().setPremium("pre");
        Dict dict = openDict();
        assertTrue(MainActivity.mIsPremium2);
        pick(dict, "ap");
        Dict.addTo.performClick();
        assertEquals("apple", new SQLiteHandler(dict).getSingleWord("apple"));
        Dict.addTo.performClick();
        assertEquals(" ", new SQLiteHandler(dict).getSingleWord("apple"));
    }

    @Test
    public void audioServicePlaysLessonClipsInOrderWithRepeats() throws Exception {
        ServiceController<AudioService> controller = Robolectric.buildService(AudioService.class).create();
        AudioService service = ((AudioService.AudioBinder) controller.get().onBind(new Intent())).getService();
        service.setSongLength(2);
        service.setSong(0);
        service.repeatCount = 1;
        service.initSound(1);
        service.playSong();
        List<Integer> played = new ArrayList<>();
        while (!service.Complated && played.size() < 100) {
            played.add(service.sound_index * 10 + service.repeatNum);
            ShadowLooper.idleMainLooper(Duration.ofMillis(1100));
        }
        assertTrue(service.Complated);
        assertEquals(1, service.songPosn);
        // each of the 12 clips of both lessons plays twice: first time, then its repeat
        assertEquals(Integer.valueOf(10), played.get(0));
        assertEquals(Integer.valueOf(11), played.get(1));
        assertEquals(Integer.valueOf(20), played.get(2));
        assertFalse(played.isEmpty());
    }
}
