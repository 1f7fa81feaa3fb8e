/*
 * Robolectric tests of application start-up and of screen lifecycle reporting. The first checks
 * that the App from the manifest registers itself as the instance and as the tracker, enables the
 * SDK config, initialises the image loader and IWA, and writes a default collector URL. The second
 * points that URL at a local CollectorServer, initialises IWA and drives FitHealthActivity through
 * setup, pause and resume, reading each message the collector receives in order and checking its
 * type.
 */
package pl.zenteno.android.mojaciaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pl.obsalix.collector.CollectorServer;
import pl.obsalix.iwamobilesdk.IWA;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appFromManifestRegistersTrackerAndInitialisesIwa() {
        // Robolectric builds the Application named in the manifest and runs its onCreate before
        // the test, so the cast holds.
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.instance);
        assertSame(app, ComponentRegistry.instance.getTracker());
        assertTrue(SdkConfig.instance.isEnabled());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(IWA.INSTANCE.getGlobalAppId());
        // the collector setting exists from the first start, pointing at this machine
        assertTrue(app.getSharedPreferences(ConnectionManager.PREFS, 0)
                .getString(ConnectionManager.KEY_COLLECTOR_URL, "").startsWith("http://127.0.0.1:"));
    }

    /**
     * Takes the next message from the collector, fails the test with a message if next returns
     * null, and returns the JSON object's type field.
     */
    private static String nextType(CollectorServer collector) throws InterruptedException {
        String json = collector.next(30000);
        assertNotNull("no message reached the collector", json);
        return JsonParser.parseString(json).getAsJsonObject().get("type").getAsString();
    }

    @Test
    public void screenCreateResumeAndPauseReachTheTrackerAndIwa() throws Exception {
        CollectorServer collector = new CollectorServer(0);
        try {
            Context app = RuntimeEnvironment.getApplication();
            // commit writes the URL synchronously, before init runs and the load message is
            // expected.
            app.getSharedPreferences(ConnectionManager.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(ConnectionManager.KEY_COLLECTOR_URL, collector.getUrl()).commit();
            IWA.INSTANCE.init(app, "MojaCiaza");
            assertEquals("load", nextType(collector));

            ActivityController<FitHealthActivity> controller = Robolectric.buildActivity(FitHealthActivity.class).setup();
            // The activity's hash code is the screen id the app state reports as resumed.
            int screen = controller.get().hashCode();
            assertEquals(screen, IWA.INSTANCE.appState.getResumedScreen());
            assertEquals("pageView", nextType(collector));
            // setup yields two messages in this order: pageView, then info.
            assertEquals("info", nextType(collector));

            // Pausing leaves the app in the background and reports pageEnd.
            controller.pause();
            assertFalse(IWA.INSTANCE.appState.isInForeground());
            assertEquals("pageEnd", nextType(collector));

            // Resuming the same activity reports the same screen id and a new pageView.
            controller.resume();
            assertEquals(screen, IWA.INSTANCE.appState.getResumedScreen());
            assertEquals("pageView", nextType(collector));
        } finally {
            collector.stop();
        }
    }
}
