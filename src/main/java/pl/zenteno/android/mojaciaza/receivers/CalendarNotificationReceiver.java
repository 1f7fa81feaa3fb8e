/*
 * Posts a notification for one calendar event when an alarm broadcast arrives. onReceive reads the
 * event id as an int extra and passes it on as a string to showEventNotification. That method
 * looks the event up, builds a notification from the event's title and description, and makes a
 * tap open the event details screen. It parses the same id back to an int and uses it as both the
 * PendingIntent request code and the notification id. If no event is found, nothing is shown, and
 * errors from posting are logged instead of thrown.
 */
package pl.zenteno.android.mojaciaza.receivers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;

import pl.zenteno.android.mojaciaza.AppUtils;
import pl.zenteno.android.mojaciaza.CalendarEvent;
import pl.zenteno.android.mojaciaza.CalendarEventRepository;
import pl.zenteno.android.mojaciaza.EventDetailsActivity;
import pl.zenteno.android.mojaciaza.Logger;
import pl.zenteno.android.mojaciaza.NotificationPermissionHelper;
import pl.zenteno.android.mojaciaza.R;

public class CalendarNotificationReceiver extends BroadcastReceiver {


    public final void showEventNotification(Context context, String eventId) {
        CalendarEvent event = CalendarEventRepository.getEvent(context,eventId);
        if (event != null) {
            // The channel must exist before notify on Android 8+, and the builder below targets it
            // by the same channel id string.
            NotificationPermissionHelper.createNotificationChannel(context);

            int icon = R.drawable.notification_icon;
            CharSequence title = event.getTitle();
            CharSequence mNotificationText = event.getDescription();

            Intent notificationIntent = new Intent(context, EventDetailsActivity.class);
            // The details screen gets the id as an int under the same extra key the alarm used.
            notificationIntent.putExtra("pl.zenteno.android.mojaciaza.request_code", Integer.parseInt(eventId));
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Using the event id as the request code gives each event its own PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes the extras of one that already exists for that id.
            PendingIntent pendingReceiverIntent = PendingIntent.getActivity(
                    context,
                    Integer.parseInt(eventId), notificationIntent,
                    AppUtils.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));

            Notification notification = new NotificationCompat.Builder(context, "pl.zenteno.android.mojaciaza")
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setContentText(mNotificationText)
                    .setContentIntent(pendingReceiverIntent)
                    .build();

            // These legacy fields are set after build(): tapping dismisses the notification,
            // default sound, vibration and lights are requested, and the LED blinks green for 1 s
            // on, 14 s off.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_ALL;
            notification.ledARGB = Color.GREEN;
            notification.ledOnMS = 1000;
            notification.ledOffMS = 14000;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            try {
                // Because the notification id is the event id, a second alarm for the same event
                // replaces the shown notification instead of adding another.
                NotificationPermissionHelper.getNotificationManager(context).notify(Integer.parseInt(eventId), notification);
            } catch (Exception e) {
                Logger.log("CalendarNotificationReceiver ->", e.toString());
            }
        }
    }




    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            // If the extra is absent, the default -2 becomes the string "-2", which is then looked
            // up like any other id.
            String requestCode = String.valueOf(intent.getIntExtra("pl.zenteno.android.mojaciaza.request_code",-2));
            showEventNotification(context,requestCode);
        }
    }
}
