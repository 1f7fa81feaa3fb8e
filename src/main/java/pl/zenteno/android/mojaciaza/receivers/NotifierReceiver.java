/*
 * Posts a reminder notification for a stored notifier when its alarm broadcast arrives. onReceive
 * reads the notifier id as a long extra, skips the -2 default, and calls showNotifierNotification.
 * That method fetches the notifier and shows a notification titled with the fixed reminder string
 * and showing the notifier's text. Tapping it opens the main screen. The id, narrowed to int,
 * serves as both the PendingIntent request code and the notification id.
 */
package pl.zenteno.android.mojaciaza.receivers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import pl.zenteno.android.mojaciaza.AppUtils;
import pl.zenteno.android.mojaciaza.Logger;
import pl.zenteno.android.mojaciaza.MainActivity;
import androidx.core.app.NotificationCompat;
import pl.zenteno.android.mojaciaza.NotificationPermissionHelper;
import pl.zenteno.android.mojaciaza.Notifier;
import pl.zenteno.android.mojaciaza.NotifierRepository;
import pl.zenteno.android.mojaciaza.R;

public class NotifierReceiver extends BroadcastReceiver {


    /**
     * Show notification
     */
    public final void showNotifierNotification(Context context, Long notifierId) {
        // A null result, meaning no stored notifier for this id, ends the method with no
        // notification.
        Notifier notifier = NotifierRepository.getNotifierById(context, notifierId);
        if (notifier != null) {
            // Creates the channel that the builder below addresses by id; it must exist before
            // notify on Android 8+.
            NotificationPermissionHelper.createNotificationChannel(context);

            int icon = R.drawable.notification_icon;
            CharSequence title = context.getString(R.string.reminder);
            CharSequence mNotificationText = notifier.getText();

            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingReceiverIntent = PendingIntent.getActivity(
                    context,
                    notifierId.intValue(), notificationIntent,
                    AppUtils.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));

            Notification notification = new NotificationCompat.Builder(context, "pl.zenteno.android.mojaciaza")
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setContentText(mNotificationText)
                    .setContentIntent(pendingReceiverIntent)
                    .build();

            // Auto-cancel removes it on tap; the LED pattern is green, 1000 ms on and 14000 ms
            // off, set on the built object.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_ALL;
            notification.ledARGB = Color.GREEN;
            notification.ledOnMS = 1000;
            notification.ledOffMS = 14000;
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            try {
                // Reusing the notifier id as the notification id means a repeated firing replaces
                // the earlier notification.
                NotificationPermissionHelper.getNotificationManager(context).notify(notifierId.intValue(), notification);
            } catch (Exception e) {
                Logger.log("NotifierReceiver ->", e.toString());
            }
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            Logger.log("NotifierReceiver ->", "onReceive");
            // -2 is the marker for a missing extra; only other ids reach showNotifierNotification.
            long notifierId = intent.getLongExtra("pl.zenteno.android.mojaciaza.request_code", -2);
            if (notifierId != -2) {
                showNotifierNotification(context, notifierId);
            }
        }
    }
}
