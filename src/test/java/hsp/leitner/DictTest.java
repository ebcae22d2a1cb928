package hsp.leitner;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import hsp.leitner.activity.Dict;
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
    @Rule
    public final AppRun.Backend backend = new AppRun.Backend();

    /** Runs the first start, so the word table is filled, and opens the dictionary from the main screen. */
    private Dict openDict() throws Exception {
        Dict dict = (Dict) AppRun.entry(AppRun.firstStart(), "Dictionary");
        // The screen starts a voice-data check for a result; answering it with
        // CHECK_VOICE_DATA_PASS and then firing onInit with SUCCESS on the static engine lets
        // later speak calls be recorded.
        Intent check = shadowOf(dict).getNextStartedActivityForResult().intent;
        shadowOf(dict).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        shadowOf(Dict.myTTS).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return dict;
    }

    private void pick(Dict dict, String typed) {
        dict.myAutoComplete.setText(typed);
        dict.myAutoComplete.showDropDown();
        AppRun.idle();
        // a tap on the first suggestion of the drop-down list
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(dict.myAutoComplete, "mPopup")).getListView();
        // getView(0, null, list) builds a fresh row only to pass to the click; position 0 selects
        // the first suggestion.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AppRun.idle();
    }

    @Test
    public void suggestsShowsMeaningSpeaksAndAddsOnlyWithPremium() throws Exception {
        Dict dict = openDict();
        // Setting the text filters the adapter, so for the prefix ap the first suggestion is
        // checked to be apple.
        dict.myAutoComplete.setText("ap");
        assertEquals("apple", dict.myAdapter.getItem(0));
        InputMethodManager keyboard = (InputMethodManager) dict.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so that the later assertion proves the pick hid it.
        keyboard.showSoftInput(dict.myAutoComplete, 0);
        pick(dict, "ap");
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertEquals(View.VISIBLE, Dict.searchword.getVisibility());
        assertEquals("apple", Dict.word.getText().toString());
        assertTrue(Dict.mean.getText().toString().contains("\n"));

        Dict.play.performClick();
        assertEquals("apple", shadowOf(Dict.myTTS).getLastSpokenText());

        // Without premium, the add button opens an upgrade dialog whose buy button starts Premium.
        // The word table still answers a single space for apple, the same value the premium test
        // reads after the word is removed again.
        Dict.addTo.performClick();
        Dialog upgrade = ShadowDialog.getLatestDialog();
        upgrade.findViewById(R.id.buy).performClick();
        assertEquals(Premium.class.getName(), shadowOf(dict).getNextStartedActivity().getComponent().getClassName());
        assertEquals(" ", new SQLiteHandler(dict).getSingleWord("apple"));
    }

    @Test
    public void premiumUserAddsAndRemovesTheWord() throws Exception {
        // The premium preference is set before the dictionary opens; the test then checks that
        // MainActivity's static flag reads true.
        AppController.getInstance().getPrefManger().setPremium("pre");
        Dict dict = openDict();
        assertTrue(MainActivity.mIsPremium2);
        pick(dict, "ap");
        // The add button toggles: the first tap stores apple in the table, and the second removes
        // it.
        Dict.addTo.performClick();
        assertEquals("apple", new SQLiteHandler(dict).getSingleWord("apple"));
        Dict.addTo.performClick();
        assertEquals(" ", new SQLiteHandler(dict).getSingleWord("apple"));
    }

    @Test
    public void rotatingTheDictionaryShutsItsSpeechEngineDown() throws Exception {
        Dict dict = openDict();
        // The old engine is kept because the static field is replaced by the recreated screen's
        // engine.
        TextToSpeech engine = Dict.myTTS;
        dict.recreate();
        AppRun.idle();
        assertTrue(shadowOf(engine).isShutdown());
    }

    @Test
    public void audioServicePlaysLessonClipsInOrderWithRepeats() throws Exception {
        ServiceController<AudioService> controller = Robolectric.buildService(AudioService.class).create();
        // The service is created and bound by casting its binder directly, with no activity
        // involved.
        AudioService service = ((AudioService.AudioBinder) controller.get().onBind(new Intent())).getService();
        // Two lessons from lesson 0, with repeatCount 1, so each clip is heard as repeatNum 0 and
        // then 1.
        service.setSongLength(2);
        service.setSong(0);
        service.repeatCount = 1;
        service.initSound(1);
        service.playSong();
        List<String> played = new ArrayList<>();
        // Records the lesson:clip:repeat triple only when it changes, advancing the looper 100 ms
        // a round. Each clip lasts 1000 ms, so a state holds for about 10 rounds; 2 lessons × 12
        // clips × 2 plays make 48 states, about 480 rounds, within the cap of 1000.
        for (int step = 0; !service.Complated && step < 1000; step++) {
            String state = service.songPosn + ":" + service.sound_index + ":" + service.repeatNum;
            if (played.isEmpty() || !played.get(played.size() - 1).equals(state)) {
                played.add(state);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // lesson by lesson, each of the 12 clips once and then once again (repeatCount 1)
        List<String> expected = new ArrayList<>();
        for (int lesson = 0; lesson < 2; lesson++) {
            for (int clip = 1; clip <= 12; clip++) {
                expected.add(lesson + ":" + clip + ":0");
                expected.add(lesson + ":" + clip + ":1");
            }
        }
        assertEquals(expected, played);
        assertTrue(service.Complated);
    }

    @Test
    public void audioServiceSkipsToThePreviousAndNextLesson() throws Exception {
        // a clip's data source is named by its length in bytes
        DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
            @Override
            public String toString(FileDescriptor fd, long offset) {
                try {
                    return String.valueOf(new FileInputStream(fd).getChannel().size());
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }
        });
        ServiceController<AudioService> controller = Robolectric.buildService(AudioService.class).create();
        AudioService service = ((AudioService.AudioBinder) controller.get().onBind(new Intent())).getService();
        service.setSongLength(2);
        // Starts at lesson index 1, the second lesson; playPrev then moves to the first and
        // playNext back to the second.
        service.setSong(1);
        service.initSound(2);
        service.playSong();
        // the first clip of lesson 2 is 2232 bytes long, that of lesson 1 is 1944
        assertEquals(DataSource.toDataSource("2232"), shadowOf(service.player).getDataSource());
        MediaPlayer first = service.player;
        service.playPrev();
        assertEquals(DataSource.toDataSource("1944"), shadowOf(service.player).getDataSource());
        // the replaced player is released
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        service.playNext();
        assertEquals(DataSource.toDataSource("2232"), shadowOf(service.player).getDataSource());
    }
}
