/*
 * Opens a consent screen under Robolectric, clicks one button and checks that the screen finishes
 * and what RodoAppConnector then reports.
 */
package pl.obsalix.rodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.zenteno.android.mojaciaza.R;

@RunWith(RobolectricTestRunner.class)
public class RodoActivityTest {

    private static Activity choose(Class<? extends RodoActivity> screen, int button) {
        Activity activity = Robolectric.setupActivity(screen);
        activity.findViewById(button).performClick();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void withdrawingInSettingsTurnsTheKeywordOffWithoutAskingAgain() {
        // Consent is granted first, so the decline click changes it from true to false; afterwards
        // the DFP keyword pair is "rodo" with value "0".
        RodoAppConnector.INSTANCE.setConsent(true);
        choose(RodoSettingsActivity.class, R.id.btn_rodo_decline);
        assertEquals(Boolean.FALSE, RodoAppConnector.INSTANCE.getConsent());
        assertEquals("rodo", RodoAppConnector.INSTANCE.getDFPKeyword().first);
        assertEquals("0", RodoAppConnector.INSTANCE.getDFPKeyword().second);
    }
}
