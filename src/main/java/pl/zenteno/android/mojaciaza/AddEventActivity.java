/*
 * Lets the user create or edit a calendar reminder for one day, which arrives as a formatted
 * date-time extra. onCreate loads the stored reminder when the edit flag is set, fills the form
 * and shows the day labels. The time picker's listener writes the chosen time into the shared
 * selectedDate, the reminder's notify string and pickedTime. On save, onSaveClick checks the time
 * and title, then scheduleReminder bumps a request-code counter kept in preferences and sets an
 * RTC wake-up alarm. After that the reminder is stored, a notification is scheduled and the
 * activity finishes with RESULT_OK; initPreferences must run first because it loads the counter
 * and editor that scheduleReminder uses.
 */
package pl.zenteno.android.mojaciaza;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

import pl.zenteno.android.mojaciaza.receivers.CalendarNotificationReceiver;

public class AddEventActivity extends AppCompatActivity {
    public Reminder reminder;
    public TextView dayMonthLabel; // sobota, marzec
    public TextView dayDateLabel; // 21
    public TextView titleLabel;
    public TextView addressLabel;
    public Button pickTimeButton;
    /**
     * Day the screen was opened for, parsed from the intent extra; the time listener mutates it in
     * place, so after a pick it holds the chosen hour and minute with seconds and millis zeroed.
     */
    public MutableDateTime selectedDate;
    public List<String> months;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Static, so one value is shared by every instance of this activity; initPreferences reloads
     * it from preferences in each onCreate, and scheduleReminder increments and writes it back
     * before using it as the alarm's request code.
     */
    public static int requestCode;
    /**
     * Set only by the time listener or, in edit mode, from the stored notify time;
     * scheduleReminder sets no alarm while it is null.
     */
    public DateTime pickedTime;
    public Button addButton;
    public Bundle extras;
    public EditText titleField;
    public EditText addressField;
    public EditText remarksField;
    /**
     * Passed to EntityMapper.toReminderEntity on save; it ends up true whenever a stored reminder
     * was loaded.
     */
    public boolean editing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_event);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ScreenTracker.register(hashCode());
        initPreferences();
        // The screen relies on this date extra: selectedDate is assigned only here, and both
        // updateDateLabel and the time listener read it.
        extras = getIntent().getExtras();
        if (extras != null) {
            // Parsed with timeFormatter, the same full date-time pattern used for the notify
            // string, so callers must pass the date in that format.
            selectedDate = DateFormats.timeFormatter.parseMutableDateTime(extras
                    .getString("pl.zenteno.android.mojaciaza.calendar_selected_date"));
            long reminderId = getIntent().getExtras().getLong("pl.zenteno.android.mojaciaza.extra_reminder_id");
            editing = getIntent().getExtras().getBoolean("pl.zenteno.android.mojaciaza.extra_is_editing");
            // The reminder is loaded by id only when the edit flag is set; if the id extra is
            // missing, getLong yields 0.
            if (editing)
                reminder = EntityMapper.toReminder(CalendarEventRepository.load(getApplicationContext(), reminderId));
        }
        // A non-null reminder at this point always means edit mode, so the flag is derived again
        // from the loaded object.
        if (reminder == null) {
            reminder = new Reminder();
        } else {
            editing = true;
        }
        // Month names from resources, indexed 0 to 11; updateDateLabel turns Joda's 1-based month
        // into an index into this list.
        months = Arrays.asList(getApplicationContext()
                .getResources()
                .getStringArray(R.array.months));
        titleLabel = findViewById(R.id.tv_event_title);
        addressLabel = findViewById(R.id.tv_event_address);
        dayMonthLabel = findViewById(R.id.tv_actual_day_month_1);
        dayDateLabel = findViewById(R.id.tv_actual_day_date_1);
        pickTimeButton = findViewById(R.id.btn_pick_event_time);
        addButton = findViewById(R.id.btn_add_event);
        titleField = findViewById(R.id.et_event_title);
        addressField = findViewById(R.id.et_event_address);
        remarksField = findViewById(R.id.et_event_remarks);

        pickTimeButton.setText(
                getApplicationContext()
                        .getResources()
                        .getString(R.string.choose_time));

        if (editing) {
            titleField.setText(reminder.getTitle());
            addressField.setText(reminder.getAddress());
            remarksField.setText(reminder.getRemarks());
            // Edit mode keeps the stored trigger time as the picked time, so saving without
            // re-picking sets the alarm again under a new request code.
            DateTime pickedPreSaveTime = DateFormats.timeFormatter.parseDateTime(reminder.getTimeToNotify());
            pickedTime = pickedPreSaveTime;
            pickTimeButton.setText(pickedPreSaveTime.toString(DateFormats.displayFormatter));
        }

        pickTimeButton.setOnClickListener(this::onPickTimeClick);
        addButton.setOnClickListener(this::onSaveClick);
        // Runs last, after the views are bound and selectedDate is parsed, because it writes both
        // labels from that date.
        updateDateLabel();
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        ScreenTracker.pause(hashCode());
        ScreenTracker.endScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.resume(hashCode());
    }

    private void onPickTimeClick(View v) {
        showTimePicker();
    }

    /**
     * Copies the trimmed form text into the reminder, then requires a notify time and a non-empty
     * title before it schedules, stores and finishes. A failed check only shows a toast and keeps
     * the screen open. An exception anywhere in the block replaces the reminder with a new empty
     * one, which has no picked time, so the next save attempt shows the pick-time toast until a
     * time is chosen again.
     */
    private void onSaveClick(View v) {
        if (reminder != null) {
            try {
                reminder.setTitle(titleField.getText().toString().trim());
                if (addressField.getText().toString().trim().equals("")) {
                    reminder.setAddress("");
                } else {
                    reminder.setAddress(addressField.getText().toString().trim());
                }
                if (remarksField.getText().toString().trim().equals("")) {
                    reminder.setRemarks("");
                } else {
                    reminder.setRemarks(remarksField.getText().toString().trim());
                }
                // The notify string is set only by the time listener or by the edit-mode load, so
                // a new reminder with no picked time stops here, whether the value is null or
                // empty.
                if (reminder.getTimeToNotify() == null || reminder.getTimeToNotify().matches("")) {
                    Toast.makeText(getApplicationContext(),
                            R.string.pick_time_for_reminder,
                            Toast.LENGTH_SHORT).show();
                } else {

                    if (titleField.getText().toString().trim().equals("") ||
                            titleField.getText().toString().trim().matches("")) {
                        Toast.makeText(getApplicationContext(), R.string.fill_title_field, Toast.LENGTH_SHORT).show();
                    } else {
                        // scheduleReminder sets the pending-intent id and the notification flag on
                        // the reminder, so it has to run before the entity is built and saved
                        // here.
                        scheduleReminder();
                        CalendarEventRepository.save(getApplicationContext(), EntityMapper.toReminderEntity(reminder, editing));

                        // The stored notify string is parsed back into a DateTime for the
                        // notification helper.
                        DateTime reminderTriggerTime = DateFormats.timeFormatter.parseDateTime(reminder.getTimeToNotify());
                        AppUtils.scheduleNotification(getApplicationContext(), reminder, reminderTriggerTime);

                        reminder = null;
                        reminder = new Reminder();
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            } catch (Exception ignored) {
                reminder = new Reminder();
            }
        }
    }

    /**
     * Example: for 21 March, getMonthOfYear gives 3, which selects months.get(2), and the date
     * label shows 21; the weekday comes from Joda's EEEE pattern in the default locale.
     */
    public final void updateDateLabel() {

        String dayOfWeek = selectedDate.toString("EEEE");
        int monthId = selectedDate.getMonthOfYear();
        String month = months.get(monthId - 1);
        int dayOfMonth = selectedDate.getDayOfMonth();
        dayMonthLabel.setText(dayOfWeek + ", " + month);
        dayDateLabel.setText(String.valueOf(dayOfMonth));
    }

    /**
     * Rejects a time that is not in the future only when the selected date is today, compared as
     * dateFormatter strings; for any other date, past or future, the time is accepted. Example: at
     * 14:30 today, 13:59 and 14:30 are rejected and 14:31 is accepted.
     */
    public TimePickerDialog.OnTimeSetListener timeSetListener =
            new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    DateTime now = new DateTime();
                    // check if reminder won't be saved before current time
                    if (getSelectedDate(AddEventActivity.this).toString(DateFormats.dateFormatter)
                            .equals(now.toString(DateFormats.dateFormatter))) {
                        if (hourOfDay < now.getHourOfDay()) {
                            Toast.makeText(getApplicationContext(),
                                    R.string.pick_later_hour, Toast.LENGTH_SHORT)
                                    .show();
                        } else if (hourOfDay == now.getHourOfDay()
                                && minute <= now.getMinuteOfHour()) {
                            Toast.makeText(getApplicationContext(),
                                    R.string.pick_later_hour, Toast.LENGTH_SHORT)
                                    .show();

                        } else { // time OK, proceed

                            // Setting minute and hour, then zeroing seconds and millis, mutates
                            // the shared selectedDate, so the notify string and pickedTime below
                            // describe the same instant.
                            getSelectedDate(AddEventActivity.this).setMinuteOfHour(minute);
                            getSelectedDate(AddEventActivity.this).setHourOfDay(hourOfDay);
                            getSelectedDate(AddEventActivity.this).setSecondOfMinute(0);
                            getSelectedDate(AddEventActivity.this).setMillisOfSecond(0);
                            getReminder(AddEventActivity.this).setTimeToNotify(
                                    getSelectedDate(AddEventActivity.this).toString(DateFormats.timeFormatter));
                            setPickedTime(AddEventActivity.this, getSelectedDate(AddEventActivity.this).toDateTime());

                            Logger.log("AddEventActivity ->", getReminder(AddEventActivity.this).getTimeToNotify());
                            // The button shows the chosen time as HH:mm, replacing the choose-time
                            // text.
                            getPickTimeButton(AddEventActivity.this).setText(
                                    getSelectedDate(AddEventActivity.this).toString("HH") + ":" +
                                    getSelectedDate(AddEventActivity.this).toString("mm"));
                        }
                    } else { // if it's the day after or another day than today:
                        // Same steps as the accepted branch above, with no lower bound on the
                        // time.
                        getSelectedDate(AddEventActivity.this).setMinuteOfHour(minute);
                        getSelectedDate(AddEventActivity.this).setHourOfDay(hourOfDay);
                        getSelectedDate(AddEventActivity.this).setSecondOfMinute(0);
                        getSelectedDate(AddEventActivity.this).setMillisOfSecond(0);
                        getReminder(AddEventActivity.this).setTimeToNotify(
                                getSelectedDate(AddEventActivity.this).toString(DateFormats.timeFormatter));
                        setPickedTime(AddEventActivity.this, getSelectedDate(AddEventActivity.this).toDateTime());

                        Logger.log("AddEventActivity ->", getReminder(AddEventActivity.this).getTimeToNotify());

                        getPickTimeButton(AddEventActivity.this).setText(
                                getSelectedDate(AddEventActivity.this).toString("HH") + ":" +
                                getSelectedDate(AddEventActivity.this).toString("mm"));
                    }
                }
            };
    
    /**
     * The picker opens one minute from now. Always returns null.
     */
    public Dialog showTimePicker() {
        // The final argument puts the dialog in 24-hour mode; plusMinutes rolls over the hour and
        // day, so at 23:59 the picker opens at 00:00.
        DateTime nextMinute = DateTime.now().plusMinutes(1);
        new TimePickerDialog(this, timeSetListener,
                nextMinute.getHourOfDay(),
                nextMinute.getMinuteOfHour(), true)
                .show();
        return null;
    }

    /**
     * Loads the saved counter into the static requestCode, or 0 on the first run, and keeps one
     * editor that scheduleReminder commits through.
     */
    public final void initPreferences() {
        prefs = PreferencesHelper.getPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        requestCode = prefs.getInt("pl.zenteno.android.mojaciaza.request_code", 0);
    }

    public void scheduleReminder() {
        Logger.log("AddEventActivity ->", " in setReminder");
        // Without a picked time or notify string, no alarm is set and the counter stays unchanged;
        // the request code is still logged at the end.
        if (pickedTime == null || pickedTime.toString().matches("") ||
                reminder.getTimeToNotify().matches("")) {
            Toast.makeText(getApplicationContext(), R.string.pick_time_for_reminder, Toast.LENGTH_SHORT).show();
        } else {
            // Incremented before use, so the first alarm gets code 1; commit writes synchronously,
            // so the stored counter is updated before the alarm is created.
            requestCode++;
            prefsEditor.putInt("pl.zenteno.android.mojaciaza.request_code", requestCode);
            prefsEditor.commit(); // ALARM ID

            // The reminder keeps the same code, as a string, that the PendingIntent below is
            // created with.
            reminder.setPendingIntentId(String.valueOf(requestCode));
            reminder.setIsNotificationOn(true);

            Intent reminderNotification = new Intent(getApplicationContext(), CalendarNotificationReceiver.class);
            reminderNotification.putExtra("pl.zenteno.android.mojaciaza.request_code", requestCode);
            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // PendingIntents that differ in request code are distinct, so each save adds a new
            // alarm rather than replacing an earlier one.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode,
                    reminderNotification, AppUtils.pendingIntentFlags(0));
            // RTC_WAKEUP takes wall-clock milliseconds, taken here from pickedTime, and may wake
            // the device when the alarm fires.
            alarmManager.set(AlarmManager.RTC_WAKEUP, pickedTime.getMillis(),
                    pendingIntent);
        }
        Logger.log("AddEventActivity ->", "alarm notificRequestCode: " + requestCode);
    }

    /**
     * Static accessors through which the anonymous time listener reaches this activity's fields.
     */
    public static Reminder getReminder(AddEventActivity activity) {
        return activity.reminder;
    }

    public static MutableDateTime getSelectedDate(AddEventActivity activity) {
        return activity.selectedDate;
    }

    public static Button getPickTimeButton(AddEventActivity activity) {
        return activity.pickTimeButton;
    }

    public static void setPickedTime(AddEventActivity activity, DateTime newPickedTime) {
        activity.pickedTime = newPickedTime;
    }

}
