/*
 * Exercises AddEventActivity through its launch intent under Robolectric: the selected day as a
 * timeFormatter string, an editing flag and the edited reminder's id. Tests set a title and a time
 * by calling the exposed timeSetListener, click add, and check CalendarEventRepository, the shadow
 * AlarmManager and toasts. The first saved event is expected to get id 1, so each test relies on
 * an empty repository.
 */
package pl.zenteno.android.mojaciaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import org.robolectric.RuntimeEnvironment;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddEventActivityTest {
    private static final String EXTRA = "pl.zenteno.android.mojaciaza.";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Midnight tomorrow, so any time picked on that day lies in the future and is not refused as
     * past.
     */
    private final DateTime tomorrow = LocalDate.now().plusDays(1).toDateTimeAtStartOfDay();

    private AddEventActivity open(DateTime day, long editedId) {
        Intent intent = new Intent(context, AddEventActivity.class)
                .putExtra(EXTRA + "calendar_selected_date", day.toString(DateFormats.timeFormatter))
                .putExtra(EXTRA + "extra_is_editing", editedId > 0)
                .putExtra(EXTRA + "extra_reminder_id", editedId);
        return Robolectric.buildActivity(AddEventActivity.class, intent).setup().get();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void savingStoresTheEventAndSetsItsAlarm() {
        AddEventActivity activity = open(tomorrow, 0);
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        ((EditText) activity.findViewById(R.id.et_event_title)).setText("USG");
        // Calls the listener directly instead of opening the time picker dialog.
        activity.timeSetListener.onTimeSet(null, 10, 30);
        activity.findViewById(R.id.btn_add_event).performClick();

        CalendarEvent event = CalendarEventRepository.getEvent(context, "1");
        assertEquals("USG", event.getTitle());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The alarm is due tomorrow at exactly 10:30, with seconds and milliseconds zero.
        assertEquals(tomorrow.withTime(10, 30, 0, 0).getMillis(), alarm.triggerAtTime);
        // Both the PendingIntent's request code and its request_code extra equal the new event's
        // id, 1.
        assertEquals(1, shadowOf(alarm.operation).getRequestCode());
        assertEquals(1, shadowOf(alarm.operation).getSavedIntent().getIntExtra(EXTRA + "request_code", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTimeThenATitleAreRequired() {
        AddEventActivity activity = open(tomorrow, 0);
        ((EditText) activity.findViewById(R.id.et_event_title)).setText("USG");
        activity.findViewById(R.id.btn_add_event).performClick();
        // With no time picked, the time check fails before the title is looked at, even though a
        // title is set.
        assertEquals(context.getString(R.string.pick_time_for_reminder), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_event_title)).setText(" ");
        activity.timeSetListener.onTimeSet(null, 10, 30);
        activity.findViewById(R.id.btn_add_event).performClick();
        assertEquals(context.getString(R.string.fill_title_field), ShadowToast.getTextOfLatestToast());

        assertTrue(CalendarEventRepository.getAllEvents(context).isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPastTimeTodayIsRefused() {
        AddEventActivity activity = open(LocalDate.now().toDateTimeAtStartOfDay(), 0);
        activity.timeSetListener.onTimeSet(null, 0, 0); // never later than now today
        // The refused time is not kept on the reminder: its timeToNotify stays null.
        assertEquals(context.getString(R.string.pick_later_hour), ShadowToast.getTextOfLatestToast());
        assertEquals(null, activity.reminder.getTimeToNotify());
    }

    @Test
    public void editingLoadsTheFieldsAndLeavesOneEventForItsNewAlarm() {
        String time = tomorrow.withTime(9, 15, 0, 0).toString(DateFormats.timeFormatter);
        // Seeds event 5 for tomorrow at 09:15 before opening it for editing; substring(0, 10)
        // keeps the first ten characters of the formatted time as the date field.
        CalendarEventRepository.save(context, new CalendarEvent("5", time.substring(0, 10), time, "Lekarz",
                "Szpital", "Karta ciąży", "09:15"));
        AddEventActivity activity = open(tomorrow, 5);

        assertEquals("Lekarz", ((EditText) activity.findViewById(R.id.et_event_title)).getText().toString());
        assertEquals("09:15", ((TextView) activity.findViewById(R.id.btn_pick_event_time)).getText().toString());

        ((EditText) activity.findViewById(R.id.et_event_title)).setText("Lekarz 2");
        activity.findViewById(R.id.btn_add_event).performClick();
        // The new alarm's request code is the id under which the edited event is now stored; one
        // event remains, so editing replaced the old record instead of adding another.
        int code = shadowOf(alarms().getNextScheduledAlarm().operation).getRequestCode();
        assertEquals(1, CalendarEventRepository.getAllEvents(context).size());
        assertEquals("Lekarz 2", CalendarEventRepository.getEvent(context, String.valueOf(code)).getTitle());
    }
}
