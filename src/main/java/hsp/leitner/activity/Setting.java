/*
 * Shows and saves the app's settings: a daily notification reminder, plus the accent and speed of
 * spoken words, all stored through AppController's pref manager. onCreate reads the stored values
 * into the checkbox, time label and radio buttons, then wires the listeners. Toggling the reminder
 * card saves the flag and shows or hides the time card; turning it off also clears the stored time
 * and cancels the alarm. The Timepicker dialog saves the chosen time and schedules a daily
 * broadcast to AlarmManagerBroadcastReceiver; the pendingIntent field links that scheduling to the
 * cancel path. Back and up both return to MainActivity.
 */
package hsp.leitner.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import hsp.leitner.R;
import hsp.leitner.app.AppController;
import hsp.leitner.helper.AlarmManagerBroadcastReceiver;

import java.util.Calendar;

public class Setting extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    CardView selectTime, check;
    CheckBox checkBox;
    TextView saat, daryaft, notitime;
    /**
     * One dialog instance is created in onCreate and shown again on each tap of the time card, so
     * its views are inflated only on the first show.
     */
    Timepicker timepicker;
    Typeface type, fatype;
    /**
     * Built with request code 10000 both in onCreate (when the reminder is on) and in the dialog's
     * OK handler; the toggle handler cancels whatever this holds.
     */
    PendingIntent pendingIntent;
    AlarmManager am;
    RelativeLayout britishLayout, usaLayout, fastLayout, normalLayout, slowLayout;
    RadioButton radioUsa, radioBritish;
    private RadioButton radioslow, radionormal, radiofast;
    /**
     * Back is replaced by an explicit jump to MainActivity followed by finish(), so this screen is
     * not left on the back stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(Setting.this, MainActivity.class));
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The stock title is hidden because a custom TextView inside the toolbar shows the title
        // with its own font.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        final TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        am=(AlarmManager)getSystemService(Context.ALARM_SERVICE);
        selectTime = (CardView) findViewById(R.id.time);
        check = (CardView) findViewById(R.id.vocab);
        saat = (TextView) findViewById(R.id.saat);
        daryaft = (TextView) findViewById(R.id.daryaft);
        notitime = (TextView) findViewById(R.id.notitime);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        // The label shows whatever string was last saved: either a formatted "HH : MM" time or the
        // placeholder written when the reminder is turned off.
        notitime.setText(AppController.getInstance().getPrefManger().getTime());
        // Restores the reminder state: the time card is visible only while the reminder is on.
        if (AppController.getInstance().getPrefManger().getCheckbox()){
            checkBox.setChecked(true);
            selectTime.setVisibility(View.VISIBLE);
            // same request code as the scheduled alarm, so cancel() can match it
            pendingIntent = PendingIntent.getBroadcast(Setting.this, 10000, new Intent(Setting.this,
                    AlarmManagerBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

        }

        else{
            checkBox.setChecked(false);
            selectTime.setVisibility(View.GONE);
        }
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole card is the click target, so the checkbox is flipped by hand; the
                // branch below reads the new state after the flip.
                checkBox.setChecked(!checkBox.isChecked());
                if (checkBox.isChecked()) {
                    selectTime.setVisibility(View.VISIBLE);
                    AppController.getInstance().getPrefManger().setCheckbox("yes");
                    Toast.makeText(getApplicationContext(), "زمان دریافت نوتیفیکیشن را تعیین کنید", Toast.LENGTH_SHORT).show();

                } else {
                    AppController.getInstance().getPrefManger().setCheckbox("no");
                    // Saving the placeholder as the time keeps the label and the stored value in
                    // step once the reminder is off.
                    AppController.getInstance().getPrefManger().setTime("تعیین کنید");
                    notitime.setText(AppController.getInstance().getPrefManger().getTime());

                    // Any exception from cancel is caught and dropped, so turning the reminder off
                    // still hides the time card below.
                    try {
                        am.cancel(pendingIntent);
                    }
                    catch (Exception e){
                    }

                    selectTime.setVisibility(View.GONE);

                }

            }
        });

        // Both fonts are loaded before the Timepicker is built, because the dialog reads fatype
        // for its buttons when it is first shown.
        type = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/raleway.ttf");
        fatype = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");
        toolbar.setTitle("");
        toolbarTitle.setText("Setting");
        toolbarTitle.setTypeface(type);
        saat.setTypeface(fatype);
        daryaft.setTypeface(fatype);
        notitime.setTypeface(fatype);
        timepicker = new Timepicker(Setting.this);
        selectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timepicker.show();
            }
        });

        britishLayout = (RelativeLayout) findViewById(R.id.britishLayout);
        usaLayout = (RelativeLayout) findViewById(R.id.usaLayout);
        fastLayout = (RelativeLayout) findViewById(R.id.fastLayout);
        normalLayout = (RelativeLayout) findViewById(R.id.normalLayout);
        slowLayout = (RelativeLayout) findViewById(R.id.slowLayout);

        radioUsa = (RadioButton) findViewById(R.id.radiousa);
        radioBritish = (RadioButton) findViewById(R.id.radiobritish);
        radioslow = (RadioButton) findViewById(R.id.radioslow);
        radionormal = (RadioButton) findViewById(R.id.radionormal);
        radiofast = (RadioButton) findViewById(R.id.radiofast);


        // compareTo(...) == 0 is a plain string equality check; if the stored value is neither
        // "uk" nor "us", both radios are left as the layout set them.
        if (AppController.getInstance().getPrefManger().getRadioLang().compareTo("uk") == 0) {
            radioUsa.setChecked(false);
            radioBritish.setChecked(true);

        } else if (AppController.getInstance().getPrefManger().getRadioLang().compareTo("us") == 0) {
            radioUsa.setChecked(true);
            radioBritish.setChecked(false);
        }
        // Speed is stored as the codes "0", "1" and "2" for slow, normal and fast; any other value
        // leaves all three radios untouched.
        if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("0") == 0) {
            radioslow.setChecked(true);
            radionormal.setChecked(false);
            radiofast.setChecked(false);

        } else if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("1") == 0) {
            radioslow.setChecked(false);
            radionormal.setChecked(true);
            radiofast.setChecked(false);
        } else if (AppController.getInstance().getPrefManger().getRadioLangSpeed().compareTo("2") == 0) {
            radioslow.setChecked(false);
            radionormal.setChecked(false);
            radiofast.setChecked(true);
        }
        // Each radio and the row layout around it share this activity's onClick, so a tap anywhere
        // on a row selects that option.
        radioUsa.setOnClickListener(this);
        radioBritish.setOnClickListener(this);
        usaLayout.setOnClickListener(this);
        britishLayout.setOnClickListener(this);

        radioslow.setOnClickListener(this);
        radionormal.setOnClickListener(this);
        radiofast.setOnClickListener(this);
        slowLayout.setOnClickListener(this);
        normalLayout.setOnClickListener(this);
        fastLayout.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation does the same as back. super is still called afterwards, and its result is
        // what gets returned.
        if (id == android.R.id.home) {
            startActivity(new Intent(Setting.this, MainActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inner (non-static) dialog, so it uses the outer activity's notitime, fatype and
     * pendingIntent directly.
     */
    public class Timepicker extends Dialog {

        public Activity activity;
        public Dialog dialog;
        /**
         * Zero-padded two-digit hour and minute strings, built on each OK tap.
         */
        String saat, deighe;
        TimePicker timePicker;
        Button ok, cancel;

        public Timepicker(Activity a) {
            super(a);
            this.activity = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The no-title feature has to be requested before setContentView, or the window
            // rejects the request.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.timepicker);
            timePicker = (TimePicker) findViewById(R.id.time);
            ok = (Button) findViewById(R.id.ok);
            cancel = (Button) findViewById(R.id.cancel);
            ok.setTypeface(fatype);
            cancel.setTypeface(fatype);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // TimePicker gives hour in 0-23. For example, 7:05 pm gives hour 19 and minute
                    // 5, which are padded below to "19" and "05".
                    int hour = timePicker.getCurrentHour();
                    int minute = timePicker.getCurrentMinute();
                    if (hour < 10) {
                        saat = "0" + hour;
                    } else {
                        saat = "" + hour;
                    }
                    if (minute < 10) {
                        deighe = "0" + minute;
                    } else {
                        deighe = "" + minute;
                    }
                    // The label and the saved time use the same "HH : MM" text, so onCreate can
                    // show the saved value as-is next time.
                    notitime.setText(saat + " : " + deighe);
                    AppController.getInstance().getPrefManger().setTime(saat + " : " + deighe);
                    // parseInt drops the padding again, so "07" is saved as 7.
                    AppController.getInstance().getPrefManger().setHour(Integer.parseInt(saat));
                    AppController.getInstance().getPrefManger().setMinute(Integer.parseInt(deighe));

                    Intent myIntent = new Intent(Setting.this, AlarmManagerBroadcastReceiver.class);
                    // Request code 10000 with FLAG_UPDATE_CURRENT yields a PendingIntent that
                    // matches the one built in onCreate. Storing it in the field lets the toggle
                    // handler cancel this exact alarm.
                    pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 10000,
                            myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    Calendar calendar = Calendar.getInstance();
                    // Example: choosing 08:30 when it is 09:00 sets today's 08:30, which is
                    // already past, so the check below moves it to tomorrow's 08:30.
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    // Only hour and minute are set on calendar; seconds and milliseconds keep the
                    // current values, so the trigger lands up to a minute after the chosen minute.
                    Calendar now = Calendar.getInstance();
                    // time already passed today: start tomorrow
                    if (now.after(calendar)) {
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    }

                    // An equal PendingIntent already scheduled is replaced rather than duplicated,
                    // so choosing a new time moves the daily alarm. INTERVAL_DAY repeats it every
                    // 24 hours from the first trigger.
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                    // Dismissed only after saving and scheduling; Cancel closes the dialog without
                    // changing anything.
                    dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Radio groups are not used, so each case turns off the other buttons in its group by
        // hand; the saved code changes before the UI does.
        switch (view.getId()) {

            case R.id.radiousa:
            case R.id.usaLayout:
                AppController.getInstance().getPrefManger().setRadioLang("us");
                radioUsa.setChecked(true);
                radioBritish.setChecked(false);

                break;

            case R.id.radiobritish:
            case R.id.britishLayout:
                AppController.getInstance().getPrefManger().setRadioLang("uk");
                radioBritish.setChecked(true);
                radioUsa.setChecked(false);
                break;


            case R.id.radioslow:
            case R.id.slowLayout:
                // "0" is the code that the speed restore in onCreate maps back to the slow radio.
                AppController.getInstance().getPrefManger().setRadioLangSpeed("0");
                radioslow.setChecked(true);
                radionormal.setChecked(false);
                radiofast.setChecked(false);
                break;


            case R.id.radionormal:
            case R.id.normalLayout:
                AppController.getInstance().getPrefManger().setRadioLangSpeed("1");
                radioslow.setChecked(false);
                radionormal.setChecked(true);
                radiofast.setChecked(false);
                break;


            case R.id.radiofast:
            case R.id.fastLayout:
                AppController.getInstance().getPrefManger().setRadioLangSpeed("2");
                radioslow.setChecked(false);
                radionormal.setChecked(false);
                radiofast.setChecked(true);
                break;
        }
    }
}
