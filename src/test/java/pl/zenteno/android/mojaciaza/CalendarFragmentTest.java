package pl.zenteno.android.mojaciaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {
    private static final String EXTRA = "pl.zenteno.android.mojaciaza.";
    private final Context context = RuntimeEnvironment.getApplication();
    private final String today = LocalDate.now().toString("dd-MM-yyyy");

    private String entry(LinearLayout entries, int i) {
        return ((TextView) entries.getChildAt(i)).getText().toString();
    }

    @Test
    public void theDayListsItsEntriesOpensTheEditorsAndRefreshes() {
        CalendarEventRepository.save(context, new CalendarEvent("1", today, today + " 08:00", "Leki", "", "", "08:00"));
        SymptomRepository.save(context, new SymptomRecord(null, "dobre", "dużo", "duży", "brak", "", today));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CalendarFragment fragment = new CalendarFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        LinearLayout entries = fragment.entries;
        assertEquals(2, entries.getChildCount());
        assertEquals("08:00 Leki", entry(entries, 0));
        assertTrue(entry(entries, 1).contains("dobre"));

        entries.getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        assertEquals(AddEventActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra(EXTRA + "extra_is_editing", false));
        assertEquals(1L, started.intent.getLongExtra(EXTRA + "extra_reminder_id", 0));
        assertEquals(today + " 00:00", started.intent.getStringExtra(EXTRA + "calendar_selected_date"));

        fragment.getView().findViewById(R.id.btn_calendar_add_symptom).performClick();
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddSymptomActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(today, started.intent.getStringExtra(EXTRA + "calendar_selected_date"));

        CalendarEventRepository.save(context, new CalendarEvent("2", today, today + " 09:00", "USG", "", "", "09:00"));
        fragment.onActivityResult(2, Activity.RESULT_OK, null);
        assertEquals("09:00 USG", entry(entries, 1));
    }
}
