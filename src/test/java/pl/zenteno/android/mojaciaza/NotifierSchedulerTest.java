/*
 * Robolectric tests of reminder notifiers and the alarms they schedule. One test fills the
 * notifier form on the screen that MovementsFragmentTest.show(8) builds, adds a notifier, and
 * toggles its list row off and on, checking the alarm recorded by the AlarmManager shadow each
 * time. The other test saves and schedules a notifier directly, then hands the alarm's saved
 * intent to the receiver by hand to inspect the notification it posts. Both tests use the
 * application context and the alarm shadow, which are set up as fields of each test instance.
 */
package pl.zenteno.android.mojaciaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import pl.zenteno.android.mojaciaza.receivers.NotifierReceiver;

@RunWith(RobolectricTestRunner.class)
public class NotifierSchedulerTest {
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow records every alarm set through the real AlarmManager, so trigger data and the
     * PendingIntent can be read back.
     */
    final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void addedNotifierIsSetAndItsSwitchTurnsItOffAndOn() {
        View root = MovementsFragmentTest.show(8);
        root.findViewById(R.id.btn_add_notifier).performClick();
        // The first click comes before any field is filled, so it must only raise the validation
        // toast; that is why get(0) below is the notifier the second click created.
        assertEquals("Uzupełnij wszystkie dane", ShadowToast.getTextOfLatestToast());
        ((EditText) root.findViewById(R.id.et_notifier_text)).setText("Witaminy");
        ((EditText) root.findViewById(R.id.et_notifier_time)).setText("08:30");
        root.findViewById(R.id.btn_add_notifier).performClick();

        Notifier notifier = NotifierRepository.getAllNotifiers(context).get(0);
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Here the alarm repeats every day; the second test, which passes false to
        // scheduleNotifier, expects an interval of 0 instead.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotifierReceiver.class.getName(), intent.getComponent().getClassName());
        // The notifier id travels as a long extra; the -2 default makes a missing extra fail
        // rather than match.
        assertEquals(notifier.getId().longValue(), intent.getLongExtra("pl.zenteno.android.mojaciaza.request_code", -2));
        // The same id is also the PendingIntent's request code, which is an int, so it is compared
        // with the id's int value.
        assertEquals(notifier.getId().intValue(), shadowOf(alarm.operation).getRequestCode());

        ListView list = root.findViewById(R.id.lv_notifiers);
        // The row is built straight from the adapter. Clicking it toggles the notifier: first off,
        // which cancels the alarm and stores disabled, then on again.
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(NotifierRepository.getNotifierById(context, notifier.getId()).isEnabled());
        row.performClick();
        // Re-enabling leaves exactly one alarm, not a new one beside an old one.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void alarmPostsTheNotifiersTextThatOpensMainActivity() {
        // The id starts null and is set from what save returns before scheduling, so the alarm's
        // intent carries the stored id.
        Notifier notifier = new Notifier(null, "Woda", "Wypij szklankę wody", 2, "10:00", true);
        notifier.setId(NotifierRepository.save(context, notifier));
        NotifierScheduler.scheduleNotifier(context, notifier, false);
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(0, alarm.getIntervalMs());

        // The receiver is called directly with the intent the alarm would deliver.
        new NotifierReceiver().onReceive(context, shadowOf(alarm.operation).getSavedIntent());
        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("Wypij szklankę wody", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Przypomnienie", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The notification's tap intent opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
