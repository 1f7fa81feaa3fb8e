/*
 * Robolectric tests that drive the push components by calling their hooks directly. A boot
 * broadcast should start SmartPush with the device id from resources. A new token given to
 * MyInstanceIDListenerService should start RegistrationIntentService, which stores the token in
 * the default shared preferences and, under a Polish default locale, subscribes to the topic "pl".
 * A received message should be logged by its data keys only, never by its values.
 */
package pl.zenteno.android.mojaciaza.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import pl.zenteno.android.mojaciaza.BootReceiver;
import pl.zenteno.android.mojaciaza.Logger;
import pl.zenteno.android.mojaciaza.R;
import pl.zenteno.android.smartpush.SmartPush;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootStartsSmartPushWithTheDeviceId() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, BootReceiver.class));
        // Broadcasts are delivered on the main looper, so it is run until idle before the device
        // id is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.smart_dev_id), SmartPush.getInstance(app).getDevId());
    }

    @Test
    public void newTokenIsStoredAndAPolishDeviceSubscribesToItsTopic() {
        MyInstanceIDListenerService listener = Robolectric.buildService(MyInstanceIDListenerService.class).create().get();
        listener.onNewToken("token-1");
        // The shadow only records services passed to startService and does not run them, so the
        // test takes the recorded intent and builds RegistrationIntentService from it.
        Intent next = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), next.getComponent().getClassName());

        Locale locale = Locale.getDefault();
        // The default locale decides which topic is chosen here, and it is put back right after
        // the call so later tests keep the JVM default.
        Locale.setDefault(new Locale("pl", "PL"));
        RegistrationIntentService registration = Robolectric.buildService(RegistrationIntentService.class, next).create().get();
        // Called directly on the test thread, so the work finishes before the assertions that
        // follow.
        registration.onHandleIntent(next);
        Locale.setDefault(locale);
        assertEquals("token-1", PreferenceManager.getDefaultSharedPreferences(app)
                .getString("pl.zenteno.android.mojaciaza.PREF_GCM_TOKEN_VALUE", null));
        // Exactly one topic, "pl", is expected for this locale.
        assertEquals(Collections.singletonList("pl"), registration.topics);
    }

    @Test
    public void receivedMessageLogsItsKeysNotItsValues() {
        List<String> logged = new ArrayList<>();
        // Debug output is switched on so that Logger emits at all, and the listener collects each
        // message text for the checks below.
        Logger.setDebug(true);
        Logger.setLogListener((priority, tag, message, throwable) -> logged.add(message));
        Robolectric.buildService(MyGcmListenerService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("title", "secret-value")));
        // The collected messages double as the failure text, so a failing run shows what was
        // actually logged.
        assertTrue(logged.toString(), logged.stream().anyMatch(m -> m.endsWith("key=title")));
        assertFalse(logged.stream().anyMatch(m -> m.contains("secret-value")));
    }
}
