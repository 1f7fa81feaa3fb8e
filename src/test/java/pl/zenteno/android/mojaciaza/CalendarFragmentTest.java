/*
 * Robolectric test of the calendar screen inside MainActivity: it stores one event and one symptom
 * record for today, accepts the consent screen, shows screen 1 and reads the rows the fragment
 * adds to its entries layout. Tapping an event row and the add-symptom button must start the
 * matching editors for result, and an OK result from an editor must rebuild the rows from the
 * repositories.
 */
package pl.zenteno.android.mojaciaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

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
    /**
     * Today's key in the day-month-year form that the repositories and the extras use.
     */
    private final String today = LocalDate.now().toString("dd-MM-yyyy");

    private String entry(LinearLayout entries, int i) {
        return ((TextView) entries.getChildAt(i)).getText().toString();
    }

    @Test
    public void theDayListsItsEntriesOpensTheEditorsAndRefreshes() {
        CalendarEventRepository.save(context, new CalendarEvent("1", today, today + " 08:00", "Leki", "", "", "08:00"));
        SymptomRepository.save(context, new SymptomRecord(null, "dobre", "dużo", "duży", "brak", "", today));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity starts the consent screen for result on a first launch; its intent is
        // replayed here as accepted.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null); // consent accepted
        activity.showScreen(1);
        // One second of looper time lets the fragment transaction and the building of the rows
        // finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        CalendarFragment fragment = activity.calendarFragment;

        LinearLayout entries = fragment.entries;
        // The event row reads as time then title, followed by the symptom row, which includes its
        // mood.
        assertEquals(2, entries.getChildCount());
        assertEquals("08:00 Leki", entry(entries, 0));
        assertTrue(entry(entries, 1).contains("dobre"));

        entries.getChildAt(0).performClick();
        started = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 2 marks the event editor; the reminder id is the event's id string read as
        // a long, and the date is the day with midnight appended.
        assertEquals(2, started.requestCode);
        assertEquals(AddEventActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1L, started.intent.getLongExtra(EXTRA + "extra_reminder_id", 0));
        assertEquals(today + " 00:00", started.intent.getStringExtra(EXTRA + "calendar_selected_date"));

        fragment.getView().findViewById(R.id.btn_calendar_add_symptom).performClick();
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddSymptomActivity.class.getName(), started.intent.getComponent().getClassName());
        // The symptom editor gets the bare day, with no time part.
        assertEquals(today, started.intent.getStringExtra(EXTRA + "calendar_selected_date"));

        // Stored after the rows were built, so only a refresh can show it.
        CalendarEventRepository.save(context, new CalendarEvent("2", today, today + " 09:00", "USG", "", "", "09:00"));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        // After the OK result the new event appears at index 1, between the first event and the
        // symptom row.
        assertEquals("09:00 USG", entry(entries, 1));
    }
}
