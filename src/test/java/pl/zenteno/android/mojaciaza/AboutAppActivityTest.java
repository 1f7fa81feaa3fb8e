/*
 * Opens AboutAppActivity from its own createIntent under Robolectric and checks the shown app
 * name, version and company details, first from the defaults and then from keywords stored in
 * BoardPref, and that the privacy-settings entry starts RodoSettingsActivity.
 */
package pl.zenteno.android.mojaciaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.obsalix.rodo.RodoSettingsActivity;
import pl.obsalix.rodo.dynamic.DynamicMessageData;
import pl.obsalix.rodo.dynamic.KeywordsData;
import pl.obsalix.rodo.dynamic.pref.BoardPref;

@RunWith(RobolectricTestRunner.class)
public class AboutAppActivityTest {

    private static Activity open() {
        Activity activity = Robolectric.buildActivity(AboutAppActivity.class,
                AboutAppActivity.createIntent(RuntimeEnvironment.getApplication()))
                .setup().get();
        // Idles the main looper so work posted during setup has filled the views before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsAppNameAndCompanyKeywordsAndOpensPrivacySettings() {
        Activity activity = open();
        assertEquals("Moja Ciąża", text(activity, R.id.tv_about_us_app_name));
        assertTrue(text(activity, R.id.tv_about_us_version).contains("2.4.1"));
        assertTrue(text(activity, R.id.tv_about_us_company).contains("Zenteno Sp. z o.o."));

        activity.findViewById(R.id.tv_about_us_privacy_settings).performClick();
        // Robolectric records the intent the click started instead of launching it;
        // getNextStartedActivity returns that intent.
        assertEquals(RodoSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedKeywordsReplaceTheClientDefaults() {
        // The dynamic message data is stored before the activity opens, so the screen shows the
        // test company name and its KRS number in place of the defaults.
        BoardPref.INSTANCE.setDynamicMessageData(new DynamicMessageData(new DynamicMessageData.Data(
                new KeywordsData("Firma Testowa", "ul. Testowa 2", "123", "456"))));
        String company = text(open(), R.id.tv_about_us_company);
        assertTrue(company.contains("Firma Testowa"));
        assertTrue(company.contains("KRS: 123"));
    }
}
