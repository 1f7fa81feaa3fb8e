/*
 * Robolectric tests of the reminder receivers and the details screen, working on events and
 * notifiers saved through their repositories. An alarm broadcast that carries an event id should
 * post a notification under that id, and its tap intent should open EventDetailsActivity showing
 * the saved fields. An id with no saved event should close the details screen at once. After boot,
 * only future events and one notifier should have their alarms set again.
 */
package pl.zenteno.android.mojaciaza.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import pl.zenteno.android.mojaciaza.CalendarEvent;
import pl.zenteno.android.mojaciaza.CalendarEventRepository;
import pl.zenteno.android.mojaciaza.DateFormats;
import pl.zenteno.android.mojaciaza.EventDetailsActivity;
import pl.zenteno.android.mojaciaza.Notifier;
import pl.zenteno.android.mojaciaza.NotifierRepository;
import pl.zenteno.android.mojaciaza.R;

@RunWith(RobolectricTestRunner.class)
public class CalendarReceiversTest {
    /**
     * Extra key that carries the event id as the request code, read by both the receiver and the
     * details activity.
     */
    private static final String REQUEST_CODE = "pl.zenteno.android.mojaciaza.request_code";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Saves an event whose id also serves as the request code. The substrings assume the text from
     * timeFormatter starts with a 10-character date, then one separator character, then the time.
     */
    private void store(String id, DateTime time) {
        String dateTime = time.toString(DateFormats.timeFormatter);
        CalendarEventRepository.save(context, new CalendarEvent(id, dateTime.substring(0, 10), dateTime, "USG " + id,
                "Szpital", "Na czczo", dateTime.substring(11)));
    }

    @Test
    public void theAlarmPostsANotificationThatOpensTheEventDetails() {
        DateTime time = DateTime.now().plusHours(1);
        store("7", time);
        // Request code 7 matches the stored id "7", so the notification is expected under id 7.
        context.sendBroadcast(new Intent(context, CalendarNotificationReceiver.class).putExtra(REQUEST_CODE, 7));
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf((NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("USG 7", shadowOf(notification).getContentTitle().toString());
        // The saved tap intent is fed straight into the activity below, which checks the whole
        // path from notification to details screen.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(EventDetailsActivity.class.getName(), tap.getComponent().getClassName());
        // The PendingIntent request code equals the event id, so each event gets its own
        // PendingIntent.
        assertEquals(7, shadowOf(notification.contentIntent).getRequestCode());

        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, tap).setup().get();
        assertEquals("USG 7", ((TextView) details.findViewById(R.id.tv_reminder_title)).getText().toString());
        assertEquals("Szpital", ((TextView) details.findViewById(R.id.tv_reminder_address)).getText().toString());
        assertEquals("Na czczo", ((TextView) details.findViewById(R.id.tv_reminder_remarks)).getText().toString());
        // The date field is expected in dateFormatter's format, not the stored date-time text.
        assertEquals(time.toString(DateFormats.dateFormatter),
                ((TextView) details.findViewById(R.id.tv_reminder_date)).getText().toString());
    }

    @Test
    public void anUnknownCodeClosesTheDetails() {
        // No event is saved under 99, so the activity is expected to be finishing after setup.
        Intent intent = new Intent(context, EventDetailsActivity.class).putExtra(REQUEST_CODE, 99);
        assertTrue(Robolectric.buildActivity(EventDetailsActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void afterBootFutureEventsAndRepeatingNotifiersGetTheirAlarmsAgain() {
        // Seconds and milliseconds are zeroed so the alarm time can be compared exactly with the
        // stored time.
        DateTime future = DateTime.now().plusDays(1).withSecondOfMinute(0).withMillisOfSecond(0);
        store("3", future);
        // A past event, which must not get an alarm again.
        store("4", DateTime.now().minusDays(1));
        // The two notifiers differ in text and in the fourth constructor argument (0 and 2). The
        // test expects only one of them to get an alarm, repeating daily, and does not check which
        // one.
        NotifierRepository.save(context, new Notifier(null, "Witaminy", "Weź witaminy", 0, "08:00", true));
        NotifierRepository.save(context, new Notifier(null, "Raz", "Raz", 2, "08:00", true));
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(context, ReminderBootReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();

        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        // Only the event alarm is one-shot, with interval 0, so it is picked out without relying
        // on the order of the list.
        ShadowAlarmManager.ScheduledAlarm event = alarms.get(alarms.get(0).interval == 0 ? 0 : 1);
        assertEquals(future.getMillis(), event.triggerAtTime);
        assertEquals(3, shadowOf(event.operation).getSavedIntent().getIntExtra(REQUEST_CODE, -1));
        // XOR with 1 turns index 0 into 1 and 1 into 0, which picks the other alarm, the repeating
        // one.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(alarms.indexOf(event) ^ 1).interval);
    }
}
