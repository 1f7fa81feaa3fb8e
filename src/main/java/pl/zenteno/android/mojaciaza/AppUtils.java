package pl.zenteno.android.mojaciaza;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.joda.time.DateTime;

import pl.zenteno.android.mojaciaza.receivers.CalendarNotificationReceiver;

/**
 * Small helpers shared by the screens, and the alarm scheduling the calendar and the import share.
 */
public final class AppUtils {

    private static final String REQUEST_CODE = "pl.zenteno.android.mojaciaza.request_code";
    private static final String SYMPTOM_NOTIFIER_ID = "pl.zenteno.android.mojaciaza.symptom_notifier_id";

    private AppUtils() {
    }

    public static void setTitleText(TextView titleView, String text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /** Adds FLAG_IMMUTABLE where Android requires a mutability flag (API 23+). */
    public static int pendingIntentFlags(int flags) {
        // FLAG_IMMUTABLE exists from API 23, and from API 31 a PendingIntent created without a
        // mutability flag is rejected.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }

    public static String readRawResource(Context context, int rawId) {
        // The stream is closed in every case. A read error returns null, so callers must handle
        // null.
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The bytes are gathered first and decoded once, so a multi-byte UTF-8 character split
            // between two 4096-byte reads stays whole.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            Logger.log("AppUtils ->", "readRawResource: " + e);
            return null;
        }
    }

    public static int dpToPx(Context context, int dp) {
        // For example, 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Shows the bitmap scaled to width x height in the view, on the UI thread. */
    public static void setBitmap(Activity activity, Bitmap bitmap, int width, int height, ImageView view, boolean filter) {
        // Scaling runs on the calling thread; only setImageBitmap is posted, because views may be
        // touched only on the UI thread.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, filter);
        activity.runOnUiThread(() -> view.setImageBitmap(scaled));
    }

    /** Asks the app's home-screen widgets, if any are placed, to redraw. */
    public static void updateWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) return;
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            // Only this app's providers are updated, and a provider with no placed widgets (no
            // ids) is skipped.
            if (!info.provider.getPackageName().equals(context.getPackageName())) continue;
            int[] ids = manager.getAppWidgetIds(info.provider);
            if (ids.length == 0) continue;
            // setComponent makes the broadcast explicit, so only that provider receives it.
            Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider);
            update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(update);
        }
    }

    /**
     * Sets the reminder's alarm: at dateTime CalendarNotificationReceiver gets the reminder's
     * pendingIntentId, which is both the request code and the stored event's id, so setting it
     * again for the same reminder replaces the earlier alarm.
     */
    public static void scheduleNotification(Context context, Reminder reminder, DateTime dateTime) {
        // pendingIntentId must be a decimal int string; anything else throws
        // NumberFormatException.
        int requestCode = Integer.parseInt(reminder.getPendingIntentId());
        Intent intent = new Intent(context, CalendarNotificationReceiver.class);
        intent.putExtra(REQUEST_CODE, requestCode);
        // The same request code and an equal intent give the same PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces its extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set() is inexact from API 19: the system may deliver the alarm later so it can batch
        // alarms. RTC_WAKEUP wakes the device when it fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, dateTime.getMillis(), pendingIntent);
        Logger.log("AppUtils ->", "set alarm for: " + reminder.getTimeToNotify() + ", id: " + requestCode);
    }

    /** An imported reminder gets its alarm only if its time is still ahead. */
    public static void handleImportedReminder(Context context, Reminder reminder, DateTime dateTime) {
        if (dateTime.isAfterNow()) {
            scheduleNotification(context, reminder, dateTime);
        }
    }

    /**
     * Symptoms are noted day by day: once a day's symptoms are stored, the symptom notifier (a
     * one-off notifier, listed in the settings where it can be turned off) is set for 20:00 of the
     * next day, through NotifierReceiver. A next day already past gets no alarm.
     */
    public static void scheduleSymptomNotification(Context context, Symptom symptom, DateTime date) {
        // A date at any time of day d gives 20:00:00.000 of day d + 1, in the date's own time
        // zone.
        DateTime next = date.plusDays(1).withTime(20, 0, 0, 0);
        if (!next.isAfterNow()) return;
        SharedPreferences prefs = PreferencesHelper.getPreferences(context);
        // -1 is read when no id is stored yet. Whenever the lookup finds nothing, a new notifier
        // is saved and its id is kept for the next call.
        Notifier notifier = NotifierRepository.getNotifierById(context, prefs.getLong(SYMPTOM_NOTIFIER_ID, -1));
        if (notifier == null) {
            notifier = new Notifier(null, context.getString(R.string.symptom_notifier_name),
                    context.getString(R.string.symptom_notifier_text), NotifierScheduler.TYPE_ONE_OFF, "20:00", true);
            prefs.edit().putLong(SYMPTOM_NOTIFIER_ID, NotifierRepository.save(context, notifier)).apply();
        }
        // A notifier turned off in the settings is still found, so it is not recreated; only the
        // alarm is skipped.
        if (!notifier.isEnabled()) return;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, next.getMillis(), NotifierScheduler.alarmIntent(context, notifier));
        Logger.log("AppUtils ->", "symptom notifier set for: " + next.toString(DateFormats.timeFormatter));
    }

    /** An imported day of symptoms is handled as a newly stored one. */
    public static void handleImportedSymptom(Context context, Symptom symptom, DateTime date) {
        scheduleSymptomNotification(context, symptom, date);
    }
}
