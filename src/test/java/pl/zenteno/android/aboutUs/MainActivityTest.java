/*
 * Builds the about-us library's sample MainActivity under Robolectric and checks its app name text
 * and that the privacy-settings entry is GONE.
 */
package pl.zenteno.android.aboutUs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void sampleScreenShowsTestValuesWithoutSettingsEntry() {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        // Runs work queued on the main looper before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Test App", ((TextView) activity.findViewById(R.id.tv_about_us_app_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_about_us_privacy_settings).getVisibility());
    }
}
