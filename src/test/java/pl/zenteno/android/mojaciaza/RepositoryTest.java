/*
 * Robolectric tests of the repositories for calendar reminders, symptoms, movements and notifiers,
 * together with the AppUtils calls that set alarms for them. Records are converted with
 * EntityMapper in both directions, and the toReminderEntity and toSymptomEntity mappers are passed
 * true when an already loaded record is saved again after an edit. Alarms are read back from the
 * AlarmManager shadow to check the trigger time, the target receiver and the request-code extra.
 */
package pl.zenteno.android.mojaciaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The plain Application replaces the app's own Application class, so its startup code does not run
 * in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class RepositoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms =
            shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    /**
     * Builds a reminder with a fixed address and empty remarks; the request code is a string,
     * since setPendingIntentId takes one.
     */
    private static Reminder reminder(String requestCode, String title, String time) {
        Reminder reminder = new Reminder();
        reminder.setPendingIntentId(requestCode);
        reminder.setTitle(title);
        reminder.setAddress("ul. Polna 1");
        reminder.setRemarks("");
        reminder.setTimeToNotify(time);
        return reminder;
    }

    @Test
    public void editedReminderIsStoredOnceUnderItsNewRequestCode() {
        // Tomorrow is used so the alarm lies in the future.
        String time = DateTime.now().plusDays(1).toString(DateFormats.timeFormatter);
        CalendarEventRepository.save(context, EntityMapper.toReminderEntity(reminder("7", "Lekarz", time), false));
        assertEquals("Lekarz", CalendarEventRepository.getEvent(context, "7").getTitle());
        assertEquals(1, EventCounter.getCount(context));

        // load takes the numeric id 7, while getEvent takes the string "7".
        Reminder edited = EntityMapper.toReminder(CalendarEventRepository.load(context, 7));
        edited.setTitle("USG");
        // The request code changes from 7 to 8 before the save with true; the checks below expect
        // the record under 7 to be gone and exactly one event to remain.
        edited.setPendingIntentId("8");
        CalendarEventRepository.save(context, EntityMapper.toReminderEntity(edited, true));
        AppUtils.scheduleNotification(context, edited, DateFormats.timeFormatter.parseDateTime(time));

        List<CalendarEvent> all = CalendarEventRepository.getAllEvents(context);
        assertEquals(1, all.size());
        assertNull(CalendarEventRepository.getEvent(context, "7"));
        CalendarEvent event = CalendarEventRepository.getEvent(context, "8");
        assertEquals("USG", event.getTitle());
        // The event's date is the first ten characters of the time string, e.g. "01-01-2020" from
        // "01-01-2020 10:00".
        assertEquals(time.substring(0, 10), event.getDate());
        assertEquals(1, CalendarEventRepository.getEventsForDate(context, event.getDate()).size());

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm fires at the reminder's parsed time, in epoch milliseconds.
        assertEquals(DateFormats.timeFormatter.parseDateTime(time).getMillis(), alarm.getTriggerAtMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("pl.zenteno.android.mojaciaza.receivers.CalendarNotificationReceiver",
                fired.getComponent().getClassName());
        // Calendar alarms carry the request code as an int extra, whereas the notifier alarm in
        // the next test carries a long extra under the same key.
        assertEquals(8, fired.getIntExtra("pl.zenteno.android.mojaciaza.request_code", -1));
    }

    @Test
    public void importedPastReminderGetsNoAlarm() {
        // The reminder time lies in the past, so importing it must set no alarm and the shadow
        // returns null.
        Reminder past = reminder("3", "Stare", "01-01-2020 10:00");
        AppUtils.handleImportedReminder(context, past, DateFormats.timeFormatter.parseDateTime("01-01-2020 10:00"));
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void symptomSavedAndLoadedBackAndNextDayNotifierSet() {
        Symptom symptom = new Symptom();
        symptom.setMood("dobry");
        symptom.setEnergy("mało");
        symptom.setAppetite("duży");
        symptom.setFainting("nie");
        symptom.setOtherSymptoms("");
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        symptom.setSymDate(today.toString(DateFormats.dateFormatter));
        long id = SymptomRepository.save(context, EntityMapper.toSymptomEntity(symptom, false));
        // Scheduling from today's midnight must yield an alarm for tomorrow at 20:00, as checked
        // below.
        AppUtils.scheduleSymptomNotification(context, symptom, today);

        Symptom loaded = EntityMapper.toSymptom(SymptomRepository.load(context, id));
        assertEquals("dobry", loaded.getMood());
        // appetite is read as a field directly rather than through a getter.
        assertEquals("duży", loaded.appetite);
        assertEquals(symptom.getSymDate(), loaded.getSymDate());
        loaded.setMood("zły");
        // Saving the loaded record with true updates it, so the lookup by the same date returns
        // the new mood.
        SymptomRepository.save(context, EntityMapper.toSymptomEntity(loaded, true));
        assertEquals("zły", SymptomRepository.getSymptomForDate(context, symptom.getSymDate()).getMood());

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(today.plusDays(1).withHourOfDay(20).getMillis(), alarm.getTriggerAtMs());
        // The alarm carries a notifier id, and the notifier stored under it has type 2.
        long notifierId = shadowOf(alarm.operation).getSavedIntent()
                .getLongExtra("pl.zenteno.android.mojaciaza.request_code", -1);
        assertEquals(2, NotifierRepository.getNotifierById(context, notifierId).getType());
    }

    @Test
    public void movementsAndNotifiersAreSavedAndListed() {
        MovementData first = new MovementData();
        first.setDate("01-03-2026");
        first.setMovementsCount(4);
        first.setMonitoringTime("00:20:00");
        MovementData second = new MovementData();
        second.setDate("02-03-2026");
        second.setMovementsCount(10);
        second.setMonitoringTime("02:00:00");
        MovementRepository.save(context, EntityMapper.toEntity(first));
        MovementRepository.save(context, EntityMapper.toEntity(second));
        List<MovementRecord> movements = MovementRepository.getAllMovements(context);
        assertEquals(2, movements.size());
        // The record dated 02-03-2026, saved second, is listed first.
        assertEquals(10, movements.get(0).getMovementsCount());
        assertEquals("00:20:00", movements.get(1).getMonitoringTime());

        long id = NotifierRepository.save(context, new Notifier(null, "Witaminy", "Weź witaminy", 0, "09:00", true));
        NotifierRepository.save(context, new Notifier(null, "Waga", "Zważ się", 1, "08:00", false));
        List<Notifier> notifiers = NotifierRepository.getAllNotifiers(context);
        assertEquals(2, notifiers.size());
        assertEquals("Weź witaminy", NotifierRepository.getNotifierById(context, id).getText());
        // The disabled notifier, saved second, is at index 1.
        assertEquals(false, notifiers.get(1).isEnabled());
    }
}
