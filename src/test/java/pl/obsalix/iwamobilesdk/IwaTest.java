/*
 * Drives the IWA SDK under Robolectric against a local CollectorServer, whose URL is written into
 * the collector-address preference before each test, and reads the JSON messages that reach it in
 * order. The tests check the load sent by init, page views and the info that follows, events with
 * and without a custom name, and the sample MainActivity's scripted sequence.
 */
package pl.obsalix.iwamobilesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import pl.obsalix.collector.CollectorServer;
import pl.zenteno.android.mojaciaza.ConnectionManager;
import pl.zenteno.android.mojaciaza.R;
import pl.zenteno.android.mojaciaza.ScreenTracker;

@RunWith(RobolectricTestRunner.class)
public class IwaTest {
    private CollectorServer collector;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed; the URL stored below is read back from the server, not built from that
        // number.
        collector = new CollectorServer(0);
        context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the address is in place before the SDK is initialised.
        context.getSharedPreferences(ConnectionManager.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ConnectionManager.KEY_COLLECTOR_URL, collector.getUrl()).commit();
    }

    @After
    public void tearDown() {
        collector.stop();
    }

    private JsonObject next() throws InterruptedException {
        // Waits up to 30 seconds; null means no message came, which fails the test with the text
        // below.
        String json = collector.next(30000);
        assertNotNull("no message reached the collector", json);
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static String type(JsonObject message) {
        return message.get("type").getAsString();
    }

    @Test
    public void pageViewIsFollowedByInfoAndTemporaryVariablesAreSentOnce() throws Exception {
        IWA.INSTANCE.init(context, "MojaCiaza");
        JsonObject load = next();
        assertEquals("load", type(load));
        assertEquals("MojaCiaza", load.getAsJsonObject("event").get("appName").getAsString());

        ScreenTracker.startScreen("start");
        JsonObject pageView = next();
        assertEquals("pageView", type(pageView));
        assertEquals("moja_ciaza_rodo", pageView.getAsJsonObject("event").get("pageName").getAsString());
        assertEquals("info", type(next()));

        ScreenTracker.trackEvent(context, "menu", "klik", "start", "menu_start");
        JsonObject event = next().getAsJsonObject("event");
        // The first three trackEvent arguments become the params array in order, and the fourth
        // becomes the customVariables name.
        assertEquals("[\"menu\",\"klik\",\"start\"]", event.get("params").toString());
        assertEquals("menu_start", event.getAsJsonObject("customVariables").get("name").getAsString());

        IWA.INSTANCE.onEvent("menu", "klik", "kalendarz");
        // A plain onEvent right afterwards carries no name, so the custom name goes with one event
        // only.
        assertFalse(next().getAsJsonObject("event").getAsJsonObject("customVariables").has("name"));
    }

    @Test
    public void endPageViewBeforeAnyPageViewSendsNothing() throws Exception {
        java.lang.reflect.Field start = IWA.class.getDeclaredField("latestPageViewStart");
        start.setAccessible(true);
        // With latestPageViewStart cleared, onEndPageView finds no page view to end, so the next
        // message must be the event.
        start.setLong(null, 0L); // the SDK's state is static: earlier tests may have sent page views

        IWA.INSTANCE.init(context, "MojaCiaza");
        assertEquals("load", type(next()));
        IWA.INSTANCE.onEndPageView();
        IWA.INSTANCE.onEvent("a", "b", "c");
        assertEquals("event", type(next()));
    }

    @Test
    public void sampleScreenRunsItsSequenceThroughTheCollector() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper's clock by ten seconds so the sample screen's posted steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        List<JsonObject> messages = new ArrayList<>();
        JsonObject message;
        do {
            message = next();
            messages.add(message);
        } while (!message.toString().contains("\"newest\""));
        String all = messages.toString();
        assertEquals("load", type(messages.get(0)));
        assertTrue(all.contains("\"action\":\"ENDED\""));
        assertTrue(all.contains("\"pageName\":\"startowa3\""));
        assertTrue(all.contains("\"agree\":\"mi=0&mp=0&an=1\""));
        assertTrue(all.contains("{\"keyA\":\"valueA\",\"keyB\":\"valueB\"}"));
        assertEquals("account", type(message));
        // the scripted steps run with the account updated at the start, not after a new init
        for (JsonObject sent : messages.subList(1, messages.size() - 1)) {
            assertEquals(sent.toString(), "new", sent.get("account").getAsString());
        }

        // Clicking start must lead to another load message; any messages before it are skipped.
        activity.findViewById(R.id.start).performClick();
        do {
            message = next();
        } while (!type(message).equals("load"));
    }
}
