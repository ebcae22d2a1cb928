/*
 * Turns each alarm broadcast into one notification. On API 26 and above it first registers a
 * channel and builds against it; older versions use the builder without a channel. The
 * notification opens MainActivity and clears itself when tapped.
 */
package hsp.leitner.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import hsp.leitner.R;
import hsp.leitner.activity.MainActivity;

/**
 * Daily reminder: the alarm that Setting schedules ends here and posts a notification asking the
 * user to review the Leitner box; a tap on it opens the app.
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "daily_reminder";
    /**
     * A fixed id, so a new reminder replaces an earlier unread one instead of adding a second
     * notification.
     */
    private static final int NOTIFICATION_ID = 10000;

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a duplicate, so repeating
            // this on every broadcast keeps a single channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.set_reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across broadcasts and
        // refreshes its extras.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setSmallIcon(R.drawable.set_notify)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.set_reminder_text))
                .setContentIntent(open)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
