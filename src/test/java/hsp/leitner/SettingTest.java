/*
 * Checks the Setting screen against Robolectric's AlarmManager and NotificationManager shadows.
 * Turning the reminder on asks for a time, and picking one schedules a daily RTC_WAKEUP alarm
 * aimed at AlarmManagerBroadcastReceiver; turning it off cancels that alarm. Accent and speed
 * choices survive leaving and reopening the screen. The second test fires the scheduled
 * PendingIntent and follows the notification it posts back to MainActivity, while openSetting and
 * pickTime hold the steps both tests share.
 */
package hsp.leitner;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;

import hsp.leitner.activity.MainActivity;
import hsp.leitner.activity.Setting;
import hsp.leitner.helper.AlarmManagerBroadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 33–34: settings (reminder, accent, speed) and the daily reminder notification. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Test
    public void settingsScheduleAndCancelReminderAndAreRestoredOnNextVisit() throws Exception {
        Setting setting = openSetting();
        // The vocab row toggles the reminder checkbox and reveals the time row, with a toast
        // asking for a time.
        setting.findViewById(R.id.vocab).performClick();
        assertTrue(((CheckBox) setting.findViewById(R.id.checkBox)).isChecked());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.time).getVisibility());
        assertEquals("زمان دریافت نوتیفیکیشن را تعیین کنید", ShadowToast.getTextOfLatestToast());
        // two hours from now, so the pick is never the current minute
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 2) % 24;
        // The label zero-pads the hour, so 9 shows as "09 : 05".
        String label = String.format(Locale.US, "%02d : 05", hour);
        pickTime(setting, hour, 5);
        assertEquals(label, text(setting, R.id.notitime));
        // The picked time sets one alarm that repeats daily.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager()).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));
        // The trigger is the next hour:05 after now and within one day; at 23:10, for example,
        // hour is 1 and the alarm fires about 1 h 55 min later, on the next day.
        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY);
        assertEquals(AlarmManagerBroadcastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The British row and the slow option switch their radio groups, which unchecks the USA
        // and normal buttons.
        setting.findViewById(R.id.britishLayout).performClick();
        setting.findViewById(R.id.radioslow).performClick();
        assertFalse(((RadioButton) setting.findViewById(R.id.radiousa)).isChecked());
        assertFalse(((RadioButton) setting.findViewById(R.id.radionormal)).isChecked());
        // Back finishes Setting and returns to MainActivity.
        setting.onBackPressed();
        assertTrue(setting.isFinishing());
        assertTrue(AppRun.next(setting) instanceof MainActivity);

        // Next visit: everything is as left; switching off cancels the alarm set in the earlier visit.
        setting = openSetting();
        assertTrue(((CheckBox) setting.findViewById(R.id.checkBox)).isChecked());
        assertEquals(label, text(setting, R.id.notitime));
        assertTrue(((RadioButton) setting.findViewById(R.id.radiobritish)).isChecked());
        assertFalse(((RadioButton) setting.findViewById(R.id.radiousa)).isChecked());
        assertTrue(((RadioButton) setting.findViewById(R.id.radioslow)).isChecked());
        setting.findViewById(R.id.vocab).performClick();
        assertFalse(((CheckBox) setting.findViewById(R.id.checkBox)).isChecked());
        // No alarm is left, the time label returns to its unset text and the time row hides.
        assertNull(shadowOf(alarmManager()).getNextScheduledAlarm());
        assertEquals("تعیین کنید", text(setting, R.id.notitime));
        assertEquals(View.GONE, setting.findViewById(R.id.time).getVisibility());
        // The action bar's home item also leads back to MainActivity.
        shadowOf(setting).clickMenuItem(android.R.id.home);
        assertTrue(AppRun.next(setting) instanceof MainActivity);
    }

    @Test
    public void firedAlarmPostsReminderThatOpensTheApp() throws Exception {
        Setting setting = openSetting();
        setting.findViewById(R.id.vocab).performClick();
        pickTime(setting, 21, 30);
        // Sending the alarm's PendingIntent fires it, and idle lets the receiver post its
        // notification.
        shadowOf(alarmManager()).getNextScheduledAlarm().operation.send();
        AppRun.idle();
        NotificationManager manager = (NotificationManager) setting.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Time to review your Leitner box", shadowOf(notification).getContentText().toString());
        // The notification sits on a channel named "Daily reminder".
        assertEquals("Daily reminder", manager.getNotificationChannel(notification.getChannelId()).getName().toString());
        // Its tap intent starts MainActivity, which is recorded on the application rather than on
        // the Setting screen.
        notification.contentIntent.send();
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private static Setting openSetting() throws Exception {
        return (Setting) AppRun.entry(AppRun.launch(MainActivity.class), "Setting");
    }

    @SuppressWarnings("deprecation")
    private static void pickTime(Setting setting, int hour, int minute) {
        setting.findViewById(R.id.time).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // R.id.time here names the picker inside the dialog, a different view from the screen's
        // time row.
        TimePicker picker = (TimePicker) dialog.findViewById(R.id.time);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        // OK applies the time and closes the dialog.
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlarmManager alarmManager() {
        // Taken from the application, whose shadow records the alarms the screen sets.
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }
}
