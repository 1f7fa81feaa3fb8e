package pl.obsalix.rodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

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
    public void acceptingStoresTheChoiceAndReturnsOk() {
        Activity activity = choose(RodoActivity.class, R.id.btn_rodo_accept);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Boolean.TRUE, RodoAppConnector.INSTANCE.getConsent());
        assertEquals("1", RodoAppConnector.INSTANCE.getDFPKeyword().second);
    }

    @Test
    public void decliningReturnsCanceledAndStoresNothing() {
        Activity activity = choose(RodoActivity.class, R.id.btn_rodo_decline);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(RodoAppConnector.INSTANCE.getConsent());
        assertEquals("0", RodoAppConnector.INSTANCE.getDFPKeyword().second);
    }

    @Test
    public void consentScreenIsLaunchedOnlyWhileNoChoiceIsStored() {
        ComponentActivity host = Robolectric.setupActivity(ComponentActivity.class);
        ActivityResultLauncher<Intent> launcher = host.getActivityResultRegistry()
                .register("rodo", new ActivityResultContracts.StartActivityForResult(), result -> { });

        assertTrue(RodoAppConnector.startRodoActivityForResult(host, launcher));
        assertEquals(RodoActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        RodoAppConnector.INSTANCE.setConsent(true);
        assertFalse(RodoAppConnector.startRodoActivityForResult(host, launcher));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void withdrawingInSettingsTurnsTheKeywordOffWithoutAskingAgain() {
        RodoAppConnector.INSTANCE.setConsent(true);
        choose(RodoSettingsActivity.class, R.id.btn_rodo_decline);
        assertEquals(Boolean.FALSE, RodoAppConnector.INSTANCE.getConsent());
        assertEquals("rodo", RodoAppConnector.INSTANCE.getDFPKeyword().first);
        assertEquals("0", RodoAppConnector.INSTANCE.getDFPKeyword().second);
    }
}
