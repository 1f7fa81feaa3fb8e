/*
 * Re-registers the app's alarms when this receiver runs, which it logs as a boot. For each stored
 * calendar event, it parses the date/time and, if that is still in the future, sets an RTC_WAKEUP
 * alarm that broadcasts to CalendarNotificationReceiver with the event id. An exception for one
 * event skips only that event. It then hands every notifier whose type is not one-off to
 * NotifierScheduler.scheduleNotifier.
 */
package pl.zenteno.android.mojaciaza.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.joda.time.DateTime;

import pl.zenteno.android.mojaciaza.AppUtils;
import pl.zenteno.android.mojaciaza.CalendarEvent;
import pl.zenteno.android.mojaciaza.CalendarEventRepository;
import pl.zenteno.android.mojaciaza.DateFormats;
import pl.zenteno.android.mojaciaza.Logger;
import pl.zenteno.android.mojaciaza.NotifierRepository;
import pl.zenteno.android.mojaciaza.Notifier;
import pl.zenteno.android.mojaciaza.NotifierScheduler;

public class ReminderBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("ReminderBootReceiver->", "onReceive boot");
        List<CalendarEvent> calendarEvents = CalendarEventRepository.getAllEvents(context);
        if (calendarEvents != null && !calendarEvents.isEmpty()) {
            for (CalendarEvent calendarEvent : calendarEvents) {
                try {
                    // The stored string is parsed with DateFormats.timeFormatter; past events get
                    // no alarm.
                    DateTime eventDateTime = DateFormats.timeFormatter.parseDateTime(calendarEvent.getDateTime());
                    if (eventDateTime.isAfterNow()) {
                        Intent receiverIntent = new Intent(context, CalendarNotificationReceiver.class);
                        // The id goes in as an int under the key that CalendarNotificationReceiver
                        // reads with getIntExtra.
                        receiverIntent.putExtra("pl.zenteno.android.mojaciaza.request_code", Integer.parseInt(calendarEvent.getId()));
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                        // The request code equals the event id, so each event has a distinct
                        // PendingIntent. Setting an alarm with an equal PendingIntent cancels the
                        // earlier alarm for it.
                        PendingIntent receiverPendingIntent = PendingIntent.getBroadcast(
                                context, Integer.parseInt(calendarEvent.getId()),
                                receiverIntent,
                                AppUtils.pendingIntentFlags(0));

                        // RTC_WAKEUP uses wall-clock time in milliseconds and can wake the device
                        // when the alarm fires.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, eventDateTime.getMillis(), receiverPendingIntent);
                        Logger.log("ReminderBootReceiver->", "setting reminder: "+calendarEvent.getDateTime());
                    }
                } catch (Exception e) {

                }
            }
        }

        List<Notifier> notifiers = NotifierRepository.getAllNotifiers(context);
        if (notifiers != null && !notifiers.isEmpty()) {
            for (Notifier notifier : notifiers) {
                 // One-off notifiers are skipped; every other type is rescheduled.
                 if(notifier.getType()!=NotifierScheduler.TYPE_ONE_OFF){
                     Logger.log("ReminderBootReceiver->", "setting notifier: "+notifier.getName());
                     NotifierScheduler.scheduleNotifier(context,notifier,true);
                 }

            }
        }
    }


}
