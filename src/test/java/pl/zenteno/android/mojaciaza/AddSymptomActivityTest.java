/*
 * Robolectric tests that drive the symptom editor through its launch intent, spinners, text field
 * and save button, and check what SymptomRepository holds afterwards. open builds the intent with
 * the selected day, the editing flag and the record id, then runs the activity up to resumed. One
 * test saves a new day only once all four ratings are chosen; the other reopens a stored record
 * and checks that its choices come back.
 */
package pl.zenteno.android.mojaciaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddSymptomActivityTest {
    /**
     * Prefix the activity expects in front of each extra key.
     */
    private static final String EXTRA = "pl.zenteno.android.mojaciaza.";
    /**
     * Order matters: editingRestoresTheChoices pairs these views with its expected positions by
     * index.
     */
    private static final int[] SPINNERS = {R.id.sp_mood, R.id.sp_energy, R.id.sp_appetite, R.id.sp_fainting};
    private final Context context = RuntimeEnvironment.getApplication();

    private AddSymptomActivity open(long editedId) {
        Intent intent = new Intent(context, AddSymptomActivity.class)
                .putExtra(EXTRA + "calendar_selected_date", "14-03-2026")
                .putExtra(EXTRA + "extra_is_editing", editedId > 0)
                .putExtra(EXTRA + "extra_symptom_id", editedId);
        return Robolectric.buildActivity(AddSymptomActivity.class, intent).setup().get();
    }

    @Test
    public void allFourRatingsAreNeededAndThenTheDayIsStored() {
        AddSymptomActivity activity = open(0);
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        ((Spinner) activity.findViewById(R.id.sp_mood)).setSelection(1);
        activity.findViewById(R.id.btn_add_symptom).performClick();
        assertEquals(context.getString(R.string.toast_fill_all_info), ShadowToast.getTextOfLatestToast());
        assertNull(SymptomRepository.getSymptomForDate(context, "14-03-2026"));

        // Choosing position 2 in all four spinners completes the form.
        for (int id : SPINNERS) ((Spinner) activity.findViewById(id)).setSelection(2);
        ((EditText) activity.findViewById(R.id.et_other_symptoms)).setText("ból pleców");
        // Runs the main-looper tasks queued by the selections and the text change before the click
        // reads the form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.findViewById(R.id.btn_add_symptom).performClick();

        SymptomRecord stored = SymptomRepository.getSymptomForDate(context, "14-03-2026");
        // The stored mood is the text at the chosen position of the activity's mood list, not the
        // index itself.
        assertEquals(activity.moodList.get(2), stored.getMood());
        assertEquals("ból pleców", stored.getOtherSymptoms());
        assertEquals(context.getString(R.string.toast_new_symptom_added), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editingRestoresTheChoices() {
        // save returns the new row's id, which open passes as the record to edit.
        long id = SymptomRepository.save(context, new SymptomRecord(null, "dobre", "średnio", "mały", "brak",
                "mdłości", "14-03-2026"));
        AddSymptomActivity activity = open(id);

        // Positions the stored texts map back to, in SPINNERS order: mood, energy, appetite,
        // fainting.
        int[] expected = {1, 2, 3, 1};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], ((Spinner) activity.findViewById(SPINNERS[i])).getSelectedItemPosition());
        }
        assertEquals("mdłości", ((EditText) activity.findViewById(R.id.et_other_symptoms)).getText().toString());
        // Saving unchanged choices must update the same record and keep its values.
        activity.findViewById(R.id.btn_add_symptom).performClick();
        assertEquals("średnio", SymptomRepository.load(context, id).getEnergy());
    }
}
