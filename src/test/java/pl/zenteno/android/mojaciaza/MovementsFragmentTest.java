/*
 * Robolectric tests of the movement monitor and the other drawer screens, each opened through
 * MainActivity by show with consent set beforehand. The Joda clock is frozen at noon before each
 * test and restored afterwards together with the default time zones, while looper idling drives
 * the timers. The monitor keeps an unfinished run in preferences as start time, timer flag and
 * count; a stop, or the end of the run's hour, saves a MovementRecord through MovementRepository
 * and clears that state; a stored run half an hour old is resumed and one three hours old is
 * dropped. Other tests cover the kick counter, contraction timer, exercises list and pregnancy
 * calendar.
 */
package pl.zenteno.android.mojaciaza;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.obsalix.rodo.RodoAppConnector;

@RunWith(RobolectricTestRunner.class)
public class MovementsFragmentTest {
    /**
     * Preference key holding the start time of an unfinished run, in DateFormats.storageFormatter
     * form.
     */
    static final String START = "pl.zenteno.android.mojaciaza.start_time_of_monitoring";
    /**
     * At noon the calendar date is the same in UTC and in a zone an hour ahead, so the saved date
     * does not change with the default zone.
     */
    final DateTime now = new DateTime(2026, 3, 10, 12, 0, 0);

    /** Opens drawer screen n in MainActivity, as a tap on its drawer entry does, with consent already given. */
    static View show(int screen) {
        // Setting consent first means MainActivity starts no consent screen.
        RodoAppConnector.INSTANCE.setConsent(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showScreen(screen);
        shadowOf(getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    static SharedPreferences prefs() {
        return PreferencesHelper.getPreferences(RuntimeEnvironment.getApplication());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Before
    public void freezeTime() {
        // Only Joda time is frozen; the main looper's clock still moves with idleFor.
        DateTimeUtils.setCurrentMillisFixed(now.getMillis());
    }

    @After
    public void thawTime() {
        DateTimeUtils.setCurrentMillisSystem();
        // null restores the JVM default zone from the system settings, and Joda's default is
        // synced to it so later tests start from the same zone.
        TimeZone.setDefault(null);
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
    }

    @Test
    public void startThreeTapsStopSavesRecordShownInList() {
        // an hour east of UTC, as in Poland in winter
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"));
        DateTimeZone.setDefault(DateTimeZone.forID("Europe/Warsaw"));
        View root = show(5);
        root.findViewById(R.id.btn_start_mon).performClick();
        // The five seconds of monitoring come from looper time, since the Joda clock stays fixed.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (int i = 0; i < 3; i++) root.findViewById(R.id.iv_tap_when_baby_moves).performClick();
        assertEquals("3", text(root, R.id.tv_movement_count));
        // The second click stops the run and saves it.
        root.findViewById(R.id.btn_start_mon).performClick();

        MovementRecord saved = MovementRepository.getAllMovements(RuntimeEnvironment.getApplication()).get(0);
        assertEquals(3, saved.getMovementsCount());
        assertEquals("00:00:05", saved.getMonitoringTime());
        assertEquals("10-03-2026", saved.getDate());
        // Stopping resets the count and removes the stored start time.
        assertEquals("0", text(root, R.id.tv_movement_count));
        assertNull(prefs().getString(START, null));

        // The list is reached through the fragment's static getter and laid out by hand so that
        // its first row exists.
        RecyclerView list = MovementsFragment.getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        assertEquals(1, list.getAdapter().getItemCount());
        // Row format: date, movement count and monitoring time.
        assertEquals("10-03-2026, ruchy: 3, czas: 00:00:05", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void runStartedUnderTwoHoursAgoResumesAndItsEndSavesIt() {
        // A run started 30 minutes ago with two movements, stored as the app keeps an unfinished
        // run.
        prefs().edit().putString(START, now.minusMinutes(30).toString(DateFormats.storageFormatter))
                .putBoolean("pl.zenteno.android.mojaciaza.has_timer_started", true)
                .putInt("pl.zenteno.android.mojaciaza.movements_count", 2).commit();
        View root = show(5);
        // The countdown shows the time left in the hour: 60 − 30 = 30 minutes.
        assertEquals("00:30:00", text(root, R.id.tv_timer_countdown));
        assertEquals("2", text(root, R.id.tv_movement_count));
        assertEquals("Stop", text(root, R.id.btn_start_mon));

        // the end of the hour's run saves it too
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(90));
        // 90 minutes of looper time pass the remaining 30, and the record holds the full hour,
        // 01:00:00, with the two stored movements.
        MovementRecord saved = MovementRepository.getAllMovements(RuntimeEnvironment.getApplication()).get(0);
        assertEquals(2, saved.getMovementsCount());
        assertEquals("01:00:00", saved.getMonitoringTime());
    }

    @Test
    public void aRunStartedAfterAStoppedResumedOneLastsAFullHour() {
        prefs().edit().putString(START, now.minusMinutes(30).toString(DateFormats.storageFormatter))
                .putBoolean("pl.zenteno.android.mojaciaza.has_timer_started", true).commit();
        View root = show(5);
        // The first click stops the resumed run and the second starts a new one.
        root.findViewById(R.id.btn_start_mon).performClick();
        root.findViewById(R.id.btn_start_mon).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The new run counts down from a whole hour, not from the resumed run's remainder: 3600 −
        // 1 s gives 00:59:59.
        assertEquals("00:59:59", text(root, R.id.tv_timer_countdown));
    }

    @Test
    public void aRunLeftForAnotherScreenAndResumedIsSavedOnce() {
        RodoAppConnector.INSTANCE.setConsent(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showScreen(5);
        shadowOf(getMainLooper()).idle();
        // The run is started, the screen is left for screen 6 and shown again, and after 61
        // minutes exactly one record must exist.
        main.findViewById(R.id.btn_start_mon).performClick();
        main.showScreen(6);
        shadowOf(getMainLooper()).idle();
        main.showScreen(5);
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertEquals(1, MovementRepository.getAllMovements(RuntimeEnvironment.getApplication()).size());
    }

    @Test
    public void runStartedOverTwoHoursAgoIsDropped() {
        // Three hours old, so the stored run and its count are discarded when the screen is shown.
        prefs().edit().putString(START, now.minusHours(3).toString(DateFormats.storageFormatter))
                .putBoolean("pl.zenteno.android.mojaciaza.has_timer_started", true)
                .putInt("pl.zenteno.android.mojaciaza.movements_count", 5).commit();
        View root = show(5);
        assertNull(prefs().getString(START, null));
        assertFalse(prefs().getBoolean("pl.zenteno.android.mojaciaza.has_timer_started", true));
        assertEquals("0", text(root, R.id.tv_movement_count));
        // A dropped run leaves the idle state: the countdown is hidden and the button reads Start
        // again.
        assertEquals(View.GONE, root.findViewById(R.id.tv_timer_countdown).getVisibility());
        assertEquals("Start", text(root, R.id.btn_start_mon));
    }

    @Test
    public void kickCounterCountsTapsAndResets() {
        // Screen 3 is the kick counter; its count is mirrored in preferences under kick_count.
        View root = show(3);
        root.findViewById(R.id.btn_kick).performClick();
        root.findViewById(R.id.btn_kick).performClick();
        assertEquals("2", text(root, R.id.tv_kick_count));
        assertEquals(2, prefs().getInt("pl.zenteno.android.mojaciaza.kick_count", 0));
        root.findViewById(R.id.btn_kick_reset).performClick();
        assertEquals("0", text(root, R.id.tv_kick_count));
        assertEquals(0, prefs().getInt("pl.zenteno.android.mojaciaza.kick_count", 0));
    }

    @Test
    public void contractionTimerListsLengthAndGap() {
        // Screen 4 is the contraction timer; the button alternates between start and stop, and the
        // Joda clock is moved between presses.
        View root = show(4);
        View button = root.findViewById(R.id.btn_contraction);
        button.performClick();
        DateTimeUtils.setCurrentMillisFixed(now.plusSeconds(45).getMillis());
        button.performClick();
        DateTimeUtils.setCurrentMillisFixed(now.plusMinutes(5).getMillis());
        button.performClick();
        assertEquals("Stop", text(root, R.id.btn_contraction));
        DateTimeUtils.setCurrentMillisFixed(now.plusMinutes(6).getMillis());
        button.performClick();
        // Worked example: presses at 0 s and 45 s give a 45 s contraction with no gap; presses at
        // 5 min and 6 min give a 1 min contraction, and its 5 min gap runs from the first start to
        // the second start.
        assertEquals("1. skurcz: 00:00:45, odstęp: -\n2. skurcz: 00:01:00, odstęp: 00:05:00\n",
                text(root, R.id.tv_contractions));
    }

    @Test
    public void exercisesListTheStringArray() {
        // Screen 6 shows one row per entry of the exercises string array, starting with its first
        // entry.
        ListView list = show(6).findViewById(R.id.lv_items);
        Context context = RuntimeEnvironment.getApplication();
        String[] exercises = context.getResources().getStringArray(R.array.exercises);
        assertEquals(exercises.length, list.getAdapter().getCount());
        assertEquals(exercises[0], list.getAdapter().getItem(0));
    }

    @Test
    public void pregnancyCalendarGivesEachWeeksDates() {
        // The pregnancy calendar works from these two stored dates.
        prefs().edit().putString("pl.zenteno.android.mojaciaza.conceiving_date", "01-01-2026")
                .putString("pl.zenteno.android.mojaciaza.birth_date", "08-10-2026").commit();
        ListView list = show(7).findViewById(R.id.lv_items);
        // 40 weekly rows, each spanning seven days from the conceiving date: week n starts 7 × (n
        // − 1) days in, so week 40 starts 273 days after it and ends 279 days after it.
        assertEquals(40, list.getAdapter().getCount());
        assertEquals("Tydzień 1: 01-01-2026 – 07-01-2026", list.getAdapter().getItem(0));
        assertEquals("Tydzień 40: 01-10-2026 – 07-10-2026", list.getAdapter().getItem(39));
    }
}
