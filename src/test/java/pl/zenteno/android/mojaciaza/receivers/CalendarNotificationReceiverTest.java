package pl.zenteno.android.mojaciaza.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.zenteno.android.mojaciaza.CalendarEvent;
import pl.zenteno.android.mojaciaza.CalendarEventRepository;
import pl.zenteno.android.mojaciaza.DateFormats;
import pl.zenteno.android.mojaciaza.EventDetailsActivity;
import pl.zenteno.android.mojaciaza.R;

@RunWith(RobolectricTestRunner.class)
public class CalendarNotificationReceiverTest {
    private static final String REQUEST_CODE = "pl.zenteno.android.mojaciaza.request_code";
    private final Context context = RuntimeEnvironment.getApplication();

    private void store(String id, DateTime time) {
        String dateTime = time.toString(DateFormats.timeFormatter);
        CalendarEventRepository.save(context, new CalendarEvent(id, dateTime.substring(0, 10), dateTime, "USG " + id,
                "Szpital", "Na czczo", dateTime.substring(11)));
    }

    @Test
    public void theAlarmPostsANotificationThatOpensTheEventDetails() {
        store("7", DateTime.now().plusHours(1));
        context.sendBroadcast(new Intent(context, CalendarNotificationReceiver.class).putExtra(REQUEST_CODE, 7));
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf((NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("USG 7", shadowOf(notification).getContentTitle().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(EventDetailsActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(7, shadowOf(notification.contentIntent).getRequestCode());

        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, tap).setup().get();
        assertEquals("USG 7", ((TextView) details.findViewById(R.id.tv_reminder_title)).getText().toString());
        assertEquals("Szpital", ((TextView) details.findViewById(R.id.tv_reminder_address)).getText().toString());
    }

    @Test
    public void anUnknownCodeClosesTheDetails() {
        Intent intent = new Intent(context, EventDetailsActivity.class).putExtra(REQUEST_CODE, 99);
        assertTrue(Robolectric.buildActivity(EventDetailsActivity.class, intent).setup().get().isFinishing());
    }
}
