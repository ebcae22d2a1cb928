/*
 * Connects a list widget to WidgetService and turns button and row clicks into static flags on
 * MyWidgetIntentReceiver, then refreshes the list data. onUpdate gives each instance views with
 * the remote list adapter, a row-click template broadcasting "BACK_BOX", and next and back buttons
 * broadcasting UPDATE_LIST and "UPDATE_BACK". onReceive sets forward, isSelected, posi and
 * trueanswer from these and calls updateWidget. onEnabled schedules an inexact half-hourly alarm
 * sending ACTION_AUTO_UPDATE_WIDGET, and onDisabled cancels a PendingIntent built the same way.
 */
package hsp.leitner.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import hsp.leitner.R;
import hsp.leitner.helper.SQLiteHandler;
import hsp.leitner.model.Word;

import java.util.Calendar;
import java.util.List;

public class Widget extends AppWidgetProvider {
    private SQLiteHandler db;
    private List<Word> wordList;
    RemoteViews widget;
    /**
     * Custom broadcast actions that onReceive matches case-insensitively, except
     * ACTION_AUTO_UPDATE_WIDGET, which uses equals.
     */
    public static String ACTION_AUTO_UPDATE_WIDGET = "ACTION_AUTO_UPDATE_WIDGET",UPDATE_LIST = "UPDATE_LIST";
    public static String EXTRA_WORD = "WORD";
    public static int page = 1;
    public static boolean backnext=true;
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetId) {
        try {
            Log.e("app widget id - ", appWidgetId.length + "");
            for (int i = 0; i < appWidgetId.length; i++) {
                Intent intent = new Intent(context, WidgetService.class);
                RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_root);
                // Binds the list to WidgetService, whose factory supplies the rows.
                rv.setRemoteAdapter(appWidgetId[i], R.id.listView_widget, intent);
                Intent clickIntent = new Intent(context, Widget.class);
                clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId[i]);
                // Row clicks fill this template in, and onReceive expects the fill-in extras
                // "understand" and "position".
                clickIntent.setAction("BACK_BOX");
                // PendingIntents are matched by action and component, not extras, so every
                // instance shares this one; FLAG_UPDATE_CURRENT leaves it holding the last widget
                // id in the loop.
                PendingIntent clickPI = PendingIntent
                        .getBroadcast(context, 0, clickIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                rv.setPendingIntentTemplate(R.id.listView_widget, clickPI);

                Intent intentUpdate = new Intent(context, Widget.class);
                intentUpdate.setAction(UPDATE_LIST);
                // Flags 0 reuse any matching PendingIntent unchanged.
                PendingIntent pendingUpdate = PendingIntent.getBroadcast(context, 0, intentUpdate, 0);
                rv.setOnClickPendingIntent(R.id.nextbutton, pendingUpdate);

                Intent intentUpdateback = new Intent(context, Widget.class);
                intentUpdateback.setAction("UPDATE_BACK");
                PendingIntent pendingUpdateback = PendingIntent.getBroadcast(context, 0, intentUpdateback, 0);
                rv.setOnClickPendingIntent(R.id.backbutton, pendingUpdateback);

                appWidgetManager.updateAppWidget(appWidgetId[i], rv);
            }
        } catch (Exception e) {
            Log.e("Widget", "onUpdate failed", e);
        }
        // The superclass call comes after the per-instance views are pushed.
        super.onUpdate(context, appWidgetManager, appWidgetId);
    }


    /**
     * The intent has no component, so the broadcast reaches any receiver registered for
     * "CHANGE_BOX".
     */
    public static PendingIntent buildButtonPendingIntent(Context context) {
        // initiate widget update request
        Intent intent = new Intent();
        intent.setAction("CHANGE_BOX");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent backButtonPendingIntent(Context context) {
        // initiate widget update request
        Intent intent = new Intent();
        intent.setAction("BACK_BOX");
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    /**
     * Replaces the views of every instance of this provider at once, using its ComponentName.
     */
    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        ComponentName myWidget = new ComponentName(context, Widget.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(myWidget, remoteViews);
    }

    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget broadcasts first. Each broadcast reaching
        // the branches below must carry an action, because getAction() is dereferenced.
        super.onReceive(context, intent);
        if (intent.getAction().equalsIgnoreCase(UPDATE_LIST)) {
            // The next button sets forward; UPDATE_BACK clears it, and both then refresh the list.
            MyWidgetIntentReceiver.forward=true;
            Widget.updateWidget(context);
        }else if(intent.getAction().equalsIgnoreCase("UPDATE_BACK")){
            MyWidgetIntentReceiver.forward=false;
            Widget.updateWidget(context);
        }else if (intent.getAction().equalsIgnoreCase("BACK_BOX")) {
            // Only "yes" and "no" act; position defaults to 1. For example, "yes" with position 4
            // sets posi=4 and trueanswer=true.
            String understand = intent.getStringExtra("understand");
            if(understand.compareTo("yes")==0){
                int posi = intent.getIntExtra("position", 1);
                MyWidgetIntentReceiver.isSelected=true;
                MyWidgetIntentReceiver.posi=posi;
                MyWidgetIntentReceiver.trueanswer=true;
                Widget.updateWidget(context);
            }else if(understand.compareTo("no")==0) {
                int posi = intent.getIntExtra("position", 1);
                MyWidgetIntentReceiver.isSelected=true;
                MyWidgetIntentReceiver.posi=posi;
                MyWidgetIntentReceiver.trueanswer=false;
                Widget.updateWidget(context);
            }
        }else if (ACTION_AUTO_UPDATE_WIDGET.equals(intent.getAction())) {
            // The alarm broadcast shows a toast and then refreshes the list.
            Toast.makeText(context, ACTION_AUTO_UPDATE_WIDGET, Toast.LENGTH_LONG).show();
            Widget.updateWidget(context);
        }
        Log.e("onReceive", "onReceive");
    }
    protected static void updateWidget(Context context) {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            // Notifies every instance that the list data changed, so the factory rebuilds the
            // rows; the root layout is not re-sent.
            mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(new ComponentName(context, Widget.class)), R.id.listView_widget);
    }

    protected static void updateAnswer(Context context,int posi) {
        Toast.makeText(context, " item " + posi, Toast.LENGTH_SHORT).show();
        // Pushes a single row layout as the whole view of all instances.
        pushWidgetUpdate(context, new RemoteViews(context.getPackageName(),R.layout.widget_listview_item));
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        page=3;
        PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                new Intent(ACTION_AUTO_UPDATE_WIDGET), 0);
        Calendar cal = Calendar.getInstance();
        cal.getTime();

// Get the AlarmManager service
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first alarm is due at the current time, then about every 30 minutes. RTC does not
        // wake a sleeping device.
        am.setInexactRepeating(AlarmManager.RTC, cal.getTimeInMillis(),
                AlarmManager.INTERVAL_HALF_HOUR, pi);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Intent intent = new Intent(ACTION_AUTO_UPDATE_WIDGET);
        AlarmManager alarmManager = (AlarmManager)
                context.getSystemService(Context.ALARM_SERVICE);
        // Same action, request code 0 and flags as in onEnabled, so this matches the scheduled
        // PendingIntent that cancel removes.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        alarmManager.cancel(alarmIntent);
    }
}
