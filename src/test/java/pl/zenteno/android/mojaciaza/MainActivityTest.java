/*
 * Robolectric tests of MainActivity's first start and main screen. launch runs the activity, opens
 * the consent screen it starts, taps accept or decline there and feeds that result back, so most
 * tests begin after a consent answer; tapHome presses the toolbar's navigation button and steps
 * the drawer animation, and shownScreen reads the fragment in the container. The tests cover
 * consent refusal, the drawer and its rate-us row, the birth date form, moving old JSON lists from
 * preferences into the repositories, the double back press, ads and the notification permission
 * request.
 */
package pl.zenteno.android.mojaciaza;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import com.google.android.gms.ads.admanager.AdManagerAdView;

import pl.obsalix.rodo.RodoActivity;
import pl.obsalix.rodo.RodoAppConnector;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Prefix of the app's preference keys.
     */
    private static final String P = "pl.zenteno.android.mojaciaza.";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The app's preferences from PreferencesHelper, used to seed legacy data and to check what the
     * app stores.
     */
    private final SharedPreferences prefs = PreferencesHelper.getPreferences(context);

    /** Starts MainActivity and answers the consent screen it opens with the given result. */
    private MainActivity launch(int consentResult) {
        // setup runs the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records started activities without running them, so the consent intent is
        // built and driven here by hand.
        Intent consent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RodoActivity.class.getName(), consent.getComponent().getClassName());
        // the user answers on the consent screen, which hands its result back
        RodoActivity rodo = Robolectric.buildActivity(RodoActivity.class, consent).setup().get();
        // RESULT_OK taps accept; any other value taps decline.
        rodo.findViewById(consentResult == Activity.RESULT_OK ? R.id.btn_rodo_accept : R.id.btn_rodo_decline).performClick();
        assertEquals(consentResult, shadowOf(rodo).getResultCode());
        // Hands the consent screen's answer to MainActivity as its activity result, then idles so
        // the screen that follows is committed.
        shadowOf(activity).receiveResult(consent, consentResult, null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static void tapHome(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton in the toolbar, which is where the navigation button sits.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        // Robolectric draws no frames, so the drawer's slide is stepped here as drawing would step it.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // 60 steps of 16 ms give 960 ms of animation time, so the slide ends before the drawer
        // state is checked.
        for (int frame = 0; frame < 60; frame++) {
            drawer.computeScroll();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static Fragment shownScreen(MainActivity activity) {
        // The fragment now in the container tells which screen is shown.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void firstStartShowsConsentAndDecliningClosesApp() {
        // Declining finishes the app, leaves the consent unset and sets the keyword pair's value
        // to "0".
        MainActivity activity = launch(Activity.RESULT_CANCELED);
        assertTrue(activity.isFinishing());
        assertNull(RodoAppConnector.INSTANCE.getConsent());
        assertEquals("0", RodoAppConnector.INSTANCE.getDFPKeyword().second);
    }

    @Test
    public void drawerListsTenScreensAndRateUsAndOpensAnEntry() {
        MainActivity activity = launch(Activity.RESULT_OK);
        ListView list = activity.findViewById(R.id.lv_left_drawer);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        String[] labels = activity.getResources().getStringArray(R.array.drawer_menu_labels);
        assertEquals(10, labels.length);
        // One row more than the labels: index 10 is the rate-us row.
        assertEquals(11, list.getAdapter().getCount());
        for (int i = 0; i < labels.length; i++) {
            TextView label = list.getAdapter().getView(i, null, list).findViewById(R.id.lmle_tv_name);
            assertEquals(labels[i], label.getText().toString());
        }
        assertNotNull(list.getAdapter().getView(10, null, list).findViewById(R.id.rl_rate_us));

        // The first tap opens the drawer and the second closes it.
        tapHome(activity);
        assertTrue(drawer.isDrawerOpen(list));
        tapHome(activity);
        assertFalse(drawer.isDrawerOpen(list));

        // Position 7 opens the pregnancy calendar, and its label becomes the toolbar title.
        list.performItemClick(null, 7, 7);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shownScreen(activity) instanceof PregnancyCalendarFragment);
        assertEquals(labels[7], ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
    }

    @Test
    public void startRefusesEmptyDateThenStoresDateAndShowsHome() {
        MainActivity activity = launch(Activity.RESULT_OK);
        assertTrue(shownScreen(activity) instanceof StartFragment);
        // The date field starts empty, so the save is refused with a toast and the date is not
        // marked as given.
        activity.findViewById(R.id.btn_save_birth_date).performClick();
        assertEquals(activity.getString(R.string.toast_wrong_birth_date), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean(P + "is_birthdate_specified", false));

        // Worked example: a due date 20 weeks ahead puts conception 40 weeks before it, 20 full
        // weeks ago, which makes this week 21 and leaves 20 × 7 = 140 days.
        DateTime birthDate = DateTime.now().plusWeeks(20);
        ((EditText) activity.findViewById(R.id.et_birth_date)).setText(birthDate.toString(DateFormats.dateFormatter));
        activity.findViewById(R.id.btn_save_birth_date).performClick();
        // The home screen is committed through the main looper, so it must be idled before
        // checking.
        shadowOf(getMainLooper()).idle();

        assertEquals(birthDate.toString(DateFormats.dateFormatter), prefs.getString(P + "birth_date", null));
        assertEquals(birthDate.minusWeeks(40).toString(DateFormats.dateFormatter), prefs.getString(P + "conceiving_date", null));
        assertEquals(21, prefs.getInt(P + "current_week", -1));
        assertTrue(shownScreen(activity) instanceof HomeFragment);
        assertEquals(activity.getString(R.string.home_week, 21),
                ((TextView) activity.findViewById(R.id.tv_current_week)).getText().toString());
        assertEquals(activity.getString(R.string.home_days_left, 140),
                ((TextView) activity.findViewById(R.id.tv_days_left)).getText().toString());
    }

    @Test
    public void oldJsonDataMovesIntoDatabaseOnce() {
        // Tomorrow, with seconds and milliseconds zeroed, so the alarm lies in the future and the
        // time read back from its text form can equal these millis.
        DateTime time = DateTime.now().plusDays(1).withSecondOfMinute(0).withMillisOfSecond(0);
        Reminder reminder = new Reminder();
        reminder.setTitle("USG");
        reminder.setTimeToNotify(time.toString(DateFormats.timeFormatter));
        // The legacy pending intent id becomes the migrated event's id, as the getEvent lookup
        // below shows.
        reminder.setPendingIntentId("4242");
        Symptom symptom = new Symptom();
        symptom.setMood("1");
        symptom.setEnergy("2");
        symptom.setAppetite("1");
        symptom.setFainting("1");
        symptom.setSymDate("01-02-2020");
        MovementData movement = new MovementData();
        movement.setDate("01-02-2020");
        movement.setMovementsCount(12);
        movement.setMonitoringTime("00:40:00");
        Gson gson = new Gson();
        // Each legacy list goes into its own preference key as a Gson JSON array; commit writes
        // them before the launch reads them.
        prefs.edit().putString(P + "events_json", gson.toJson(Collections.singletonList(reminder)))
                .putString(P + "symptoms_json", gson.toJson(Collections.singletonList(symptom)))
                .putString(P + "movements_json", gson.toJson(Collections.singletonList(movement))).commit();

        launch(Activity.RESULT_OK);
        // Counts after the first migration, compared again after a second start.
        int events = CalendarEventRepository.getAllEvents(context).size();
        int movements = MovementRepository.getAllMovements(context).size();
        // the choice is kept, so the second start opens no consent screen
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());

        assertEquals("USG", CalendarEventRepository.getEvent(context, "4242").getTitle());
        assertEquals("2", SymptomRepository.getSymptomForDate(context, "01-02-2020").getEnergy());
        assertEquals(12, MovementRepository.getAllMovements(context).get(0).getMovementsCount());
        // Equal counts show that the second start migrated nothing again, and the three JSON keys
        // are gone.
        assertEquals(events, CalendarEventRepository.getAllEvents(context).size());
        assertEquals(movements, MovementRepository.getAllMovements(context).size());
        assertNull(prefs.getString(P + "events_json", null));
        assertNull(prefs.getString(P + "symptoms_json", null));
        assertNull(prefs.getString(P + "movements_json", null));
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        // Moving the reminder also schedules its alarm at the reminder's time.
        assertEquals(time.getMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void oneBackShowsHintSecondWithinFourSecondsCloses() {
        MainActivity activity = launch(Activity.RESULT_OK);
        // The second press follows at once, with no clock advance, and closes the app.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.double_back), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateUsOpensStoreAndStopsItsAnimation() {
        MainActivity activity = launch(Activity.RESULT_OK);
        ListView list = activity.findViewById(R.id.lv_left_drawer);
        View rateUs = list.getAdapter().getView(10, null, list).findViewById(R.id.rl_rate_us);
        // The rate-us row starts with an animation running; tapping it clears it.
        assertNotNull(rateUs.getAnimation());
        rateUs.performClick();
        assertNull(rateUs.getAnimation());
        // The store intent is recorded on the Application, so it is read from the application's
        // shadow rather than the activity's.
        Intent store = shadowOf((Application) context).getNextStartedActivity();
        assertEquals("market://details?id=pl.zenteno.android.mojaciaza", store.getDataString());
    }

    @Test
    public void rateUsOpensWebPageWhenNoStoreApp() {
        MainActivity activity = launch(Activity.RESULT_OK);
        String web = "http://play.google.com/store/apps/details?id=pl.zenteno.android.mojaciaza";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web URL resolves to an activity here; with checkActivities on, the store intent
        // has no handler and fails, so the click falls back to the web page.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf((Application) context).checkActivities(true);
        ListView list = activity.findViewById(R.id.lv_left_drawer);
        list.getAdapter().getView(10, null, list).findViewById(R.id.rl_rate_us).performClick();
        assertEquals(web, shadowOf((Application) context).getNextStartedActivity().getDataString());
    }

    @Test
    public void afterConsentBannerShowsAndInterstitialShowsOnceOnDrawerOpen() {
        MainActivity activity = launch(Activity.RESULT_OK);
        AdManagerAdView banner = activity.findViewById(R.id.publisherAdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // After acceptance the banner's last ad request carries custom targeting "rodo" set to
        // "1".
        assertEquals("1", banner.getLastRequest().getCustomTargeting().get("rodo"));
        assertNull(ShadowDialog.getLatestDialog());
        // The interstitial is a dialog and first shows when the drawer opens.
        tapHome(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // These taps close and reopen the drawer; the shown dialogs list must still hold a single
        // entry.
        tapHome(activity);
        tapHome(activity);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void firstStartSkipsNotificationCheckAndALaterOneAsks() {
        // Consent is set in advance, so neither start opens the consent screen.
        RodoAppConnector.INSTANCE.setConsent(true);
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first start neither starts an activity nor asks for a permission.
        assertNull(shadowOf(first).getNextStartedActivity());
        assertNull(shadowOf(first).getLastRequestedPermission());
        // A second start asks for the notification permission.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(later).getLastRequestedPermission().requestedPermissions);
    }
}
