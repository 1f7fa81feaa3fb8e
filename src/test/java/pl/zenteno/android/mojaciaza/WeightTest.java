/*
 * Robolectric tests of the pregnancy weight feature: the setup activity that stores the starting
 * weights, the weight screen MainActivity shows as screen 2 with its graph and history pages, and
 * the history's add dialog. Each test starts from preferences set in setUp, with stored dates and
 * current week 14. openWeightScreen also marks the starting weights as given, so screen 2 opens
 * the fragment holding both pages rather than asking for setup. Helpers pick out the pages by
 * type, read series points and visible history rows, and advance the main looper 100 ms so posted
 * UI work completes.
 */
package pl.zenteno.android.mojaciaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jjoe64.graphview.GraphViewDataInterface;
import com.jjoe64.graphview.SeriesValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import pl.obsalix.rodo.RodoAppConnector;
import pl.zenteno.android.mojaciaza.fragments.WeightFragment;
import pl.zenteno.android.mojaciaza.fragments.WeightHistoryFragment;

@RunWith(RobolectricTestRunner.class)
public class WeightTest {
    /**
     * Prefix of the app's preference keys.
     */
    private static final String P = "pl.zenteno.android.mojaciaza.";
    private SharedPreferences prefs;
    private RecyclerViewProvider screen;
    private WeightFragment graph;
    private WeightHistoryFragment history;

    @Before
    public void setUp() {
        prefs = PreferencesHelper.getPreferences(RuntimeEnvironment.getApplication());
        // 40 weeks of pregnancy, now in week 14.
        prefs.edit().putString(P + "conceiving_date", "01-01-2026").putString(P + "birth_date", "08-10-2026")
                .putInt(P + "current_week", 14).commit();
    }

    private void openWeightScreen(int before, int actual, int week) {
        // week is the pregnancy week the starting weight was given for; the flag marking the
        // weights as given is committed in a second edit.
        prefs.edit().putInt(P + "weight_before_preg", before).putInt(P + "actual_weight", actual)
                .putInt(P + "week_given_on_starting_weight", week).commit();
        prefs.edit().putBoolean(P + "is_weight_before_pregspecified", true).commit();
        // The graph and history fields stay null if their page is not among the child fragments.
        screen = (RecyclerViewProvider) openScreen2(launchMain());
        for (Fragment page : screen.getChildFragmentManager().getFragments()) {
            if (page instanceof WeightFragment) graph = (WeightFragment) page;
            if (page instanceof WeightHistoryFragment) history = (WeightHistoryFragment) page;
        }
    }

    private static MainActivity launchMain() {
        // Consent is granted up front, so launching does not go through the consent flow that
        // StartApp handles.
        RodoAppConnector.INSTANCE.setConsent(true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The weight screen as its drawer entry opens it. */
    private static Fragment openScreen2(MainActivity main) {
        main.showScreen(2);
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void idle() {
        // idleFor moves the clock ahead, so messages delayed by up to 100 ms run as well as those
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void addOnGraph(String weight) {
        graph.weightInput.setText(weight);
        graph.saveButton.performClick();
    }

    private static void assertPoints(GraphViewDataInterface[] points, double... xy) {
        // xy holds flat x, y pairs, e.g. (0, 5, 10, 8) means the two points (0, 5) and (10, 8),
        // compared with zero tolerance.
        assertEquals(xy.length / 2, points.length);
        for (int i = 0; i < points.length; i++) {
            assertEquals(xy[2 * i], points[i].getX(), 0);
            assertEquals(xy[2 * i + 1], points[i].getY(), 0);
        }
    }

    private String historyText() {
        StringBuilder text = new StringBuilder();
        RecyclerView list = history.recyclerView;
        // Only rows currently attached to the list are read.
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(i));
            // Each row contributes "week value|", e.g. "14 tydz. 60 kg|".
            text.append(((TextView) row.itemView.findViewById(R.id.tv_weight_week)).getText()).append(' ')
                    .append(((TextView) row.itemView.findViewById(R.id.tv_weight_value)).getText()).append('|');
        }
        return text.toString();
    }

    @Test
    public void setupStoresTheWeightsWithTheCurrentWeekThenTheWeightScreenOpens() {
        MainActivity main = launchMain();
        // Without the weights flag, screen 2 is not the weight fragment; MainActivity starts
        // WeightInitActivity for a result instead.
        assertFalse(openScreen2(main) instanceof RecyclerViewProvider);
        Intent setup = shadowOf(main).getNextStartedActivityForResult().intent;
        WeightInitActivity activity = Robolectric.buildActivity(WeightInitActivity.class, setup).setup().get();
        ((EditText) activity.findViewById(R.id.et_weight_before_preg)).setText("58");
        ((EditText) activity.findViewById(R.id.et_actual_weight)).setText("63");
        activity.findViewById(R.id.btn_save_weight_init).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(58, prefs.getInt(P + "weight_before_preg", -1));
        assertEquals(63, prefs.getInt(P + "actual_weight", -1));
        // The stored week is the current week 14 from setUp, not something the user entered.
        assertEquals(14, prefs.getInt(P + "week_given_on_starting_weight", -1));
        assertTrue(prefs.getBoolean(P + "is_weight_before_pregspecified", false));
        // Returning RESULT_OK to MainActivity makes it show the weight screen.
        shadowOf(main).receiveResult(setup, Activity.RESULT_OK, null);
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof RecyclerViewProvider);
    }

    @Test
    public void leavingTheSetupStartedFromHomeShowsHomeAgain() {
        prefs.edit().putBoolean(P + "is_birthdate_specified", true).commit();
        // With the birth date marked as given, the drawer's entry at position 2 starts the weight
        // setup; cancelling it must return to the home fragment with an empty toolbar title.
        MainActivity main = launchMain();
        ((ListView) main.findViewById(R.id.lv_left_drawer)).performItemClick(null, 2, 2);
        idle();
        Intent setup = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(setup, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        assertEquals("", ((TextView) main.findViewById(R.id.tv_toolbar_title)).getText().toString());
    }

    @Test
    public void setupRefusesEmptyOutOfRangeAndNoDueDate() {
        WeightInitActivity activity = Robolectric.setupActivity(WeightInitActivity.class);
        activity.findViewById(R.id.btn_save_weight_init).performClick();
        assertEquals(activity.getString(R.string.toast_fill_all_info), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_weight_before_preg)).setText("60");
        ((EditText) activity.findViewById(R.id.et_actual_weight)).setText("120");
        // 120 is refused as too big, while 60 for the other field passes.
        activity.findViewById(R.id.btn_save_weight_init).performClick();
        assertEquals(activity.getString(R.string.toast_weigh_is_to_big), ShadowToast.getTextOfLatestToast());
        // Without a current week, even the valid 62 is refused with the no-due-date toast.
        prefs.edit().remove(P + "current_week").commit();
        ((EditText) activity.findViewById(R.id.et_actual_weight)).setText("62");
        activity.findViewById(R.id.btn_save_weight_init).performClick();
        assertEquals(activity.getString(R.string.weight_no_due_date), ShadowToast.getTextOfLatestToast());

        assertFalse(activity.isFinishing());
        // None of the refused saves wrote the flag.
        assertFalse(prefs.contains(P + "is_weight_before_pregspecified"));
    }

    @Test
    public void graphSeedsTwoPointsAndThePreWeightBandsCurve() {
        openWeightScreen(55, 58, 10);

        // series2 holds the given weights by week; in every case here y is the weight minus 50, so
        // 55 maps to 5 and 58 to 8.
        assertPoints(SeriesValues.of(graph.series2), 0, 5, 10, 8);
        // The reference curve for a pre-pregnancy weight of 55 starts at y 5 in week 0.
        assertPoints(SeriesValues.of(graph.series), 0, 5, 13, 8, 28, 14, 44, 18);
        // The seeded points are also saved as JSON, so the week-10 point shows up as dataX 10.0.
        assertTrue(prefs.getString(P + "graph_data_arraylist_json", "").contains("\"dataX\":10.0"));
    }

    @Test
    public void addingThisWeeksWeightAppendsAPointThatTheHistoryShows() {
        openWeightScreen(55, 58, 10);
        addOnGraph("60");
        idle();

        // The current week 14 with 60 kg adds the point (14, 10).
        assertPoints(SeriesValues.of(graph.series2), 0, 5, 10, 8, 14, 10);
        assertTrue(historyText(), historyText().contains("14 tydz. 60 kg"));
    }

    @Test
    public void graphRefusesTooBigTooSmallAndAnAlreadyGivenWeek() {
        // Current week 10 is the week the starting weight was given, so any in-range entry for it
        // is a repeat.
        prefs.edit().putInt(P + "current_week", 10).commit();
        openWeightScreen(55, 58, 10);
        // 111 is refused as too big and 49 as too small; 59, which lies within range, is refused
        // only because week 10 already has a weight.
        addOnGraph("111");
        assertEquals(graph.getString(R.string.toast_weigh_is_to_big), ShadowToast.getTextOfLatestToast());
        addOnGraph("49");
        assertEquals(graph.getString(R.string.toast_weigh_is_to_small), ShadowToast.getTextOfLatestToast());
        addOnGraph("59");
        assertEquals(graph.getString(R.string.toast_already_given_weight_for_week), ShadowToast.getTextOfLatestToast());

        // Only the two seeded points remain after the three refusals.
        assertEquals(2, graph.graphViewDataArrayList.size());
    }

    @Test
    public void historyDialogOffersFreeWeeksAndTheGraphReceivesTheNewWeight() {
        openWeightScreen(55, 58, 10);
        history.addButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner weeks = dialog.findViewById(R.id.sp_choose_week);

        assertEquals(39, weeks.getCount()); // weeks 0..40 without 0 and 10
        assertEquals(1, ((WeekItem) weeks.getItemAtPosition(0)).week);
        // Position 4 is week 5, which starts 28 days after the conceiving date of 01-01-2026, i.e.
        // on 29-01-2026.
        assertEquals("5 tydz.\n(od 29-01-2026)", weeks.getItemAtPosition(4).toString());
        weeks.setSelection(4);
        ((EditText) dialog.findViewById(R.id.et_weight)).setText("57");
        dialog.findViewById(R.id.tv_save).performClick();
        idle();

        assertFalse(dialog.isShowing());
        // The new week-5 point is stored between weeks 0 and 10, in week order.
        assertPoints(SeriesValues.of(graph.series2), 0, 5, 5, 7, 10, 8);
        assertTrue(historyText().contains("5 tydz. 57 kg"));
    }

    @Test
    public void historyWithoutStoredDatesOffersOnlyThePreWeightAndRefusesWhenEveryWeekIsGiven() {
        // Without stored dates, no weeks are offered, so saving must be refused and the dialog
        // must stay open.
        prefs.edit().remove(P + "conceiving_date").remove(P + "birth_date").commit();
        openWeightScreen(55, 58, 10);
        history.addButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(0, ((Spinner) dialog.findViewById(R.id.sp_choose_week)).getCount()); // week 0 is given
        ((EditText) dialog.findViewById(R.id.et_weight)).setText("57");
        dialog.findViewById(R.id.tv_save).performClick();
        assertEquals(history.getString(R.string.toast_no_free_week), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void graphDrawsBothSeriesInTheirColours() {
        openWeightScreen(55, 58, 10);
        Bitmap bitmap = Bitmap.createBitmap(graph.graphView.getWidth(), graph.graphView.getHeight(), Bitmap.Config.ARGB_8888);
        graph.graphView.draw(new Canvas(bitmap));
        int crimson = graph.getResources().getColor(R.color.crimson), grey = graph.getResources().getColor(R.color.grey_dark);
        boolean crimsonSeen = false, greyRightSeen = false;
        // Labels lie left and below; right of the middle only the reference curve is grey.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            // Only the top three quarters of the bitmap are scanned, which keeps out the labels
            // below.
            for (int y = 0; y < bitmap.getHeight() * 3 / 4; y++) {
                crimsonSeen |= bitmap.getPixel(x, y) == crimson;
                // Grey only counts right of the middle, where nothing but the reference curve is
                // grey.
                greyRightSeen |= x > bitmap.getWidth() / 2 && bitmap.getPixel(x, y) == grey;
            }
        }
        assertTrue(crimsonSeen);
        assertTrue(greyRightSeen);
    }
}
