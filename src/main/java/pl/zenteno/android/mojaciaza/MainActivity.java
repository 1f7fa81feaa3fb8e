/*
 * Hosts the app's drawer navigation: it swaps fragments in one container and reports each screen
 * change to ScreenTracker and Firebase Analytics. onCreate reads flags from shared preferences,
 * builds the views and drawer, and shows screen 10 when a birthdate is stored or screen 0
 * otherwise. It then moves old JSON lists of reminders, symptoms and movements from preferences
 * into repositories and clears those keys. If RodoAppConnector launches its activity, ads and
 * tracking start only after that activity returns RESULT_OK, and the app finishes on any other
 * result. currentScreen is static, so every instance shares it, and a preference flag allows each
 * loaded interstitial to be shown at most once.
 */
package pl.zenteno.android.mojaciaza;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.joda.time.DateTime;

import pl.obsalix.rodo.RodoAppConnector;
import pl.zenteno.android.mobinst.MobinstTracker;
import pl.zenteno.android.mojaciaza.receivers.CalendarNotificationReceiver;

public class MainActivity extends AppCompatActivity
        implements PreferenceChangeListener {

    /**
     * These static view references are assigned by whichever instance last ran initViews or
     * setupDrawer.
     */
    public static TextView toolbarTitle;
    public static Toolbar toolbar;
    public static RelativeLayout toolbarAction;
    /**
     * Holds the displayed screen's position, 0 to 10, where 10 is the home screen. showScreen
     * compares against it to decide whether to record a screen change.
     */
    public static int currentScreen;
    /**
     * Stays null until a load succeeds and is set back to null when a load fails.
     * maybeShowInterstitial does nothing while it is null.
     */
    public InterstitialAd mInterstitialAd;
    /**
     * Starts at 0, so the first back press always shows the toast instead of exiting.
     */
    public long lastBackPressTime = 0;
    public SharedPreferences preferences;
    public Boolean isBirthdateSpecified;
    public Boolean isWeightBeforePregSpecified;
    public Toast toast;
    public FirebaseAnalytics firebaseAnalytics;
    public FragmentManager fragmentManager;
    public CalendarFragment calendarFragment;
    public ListView drawerList;
    public DrawerLayout drawerLayout;
    public FrameLayout loadingSpinner;
    public String[] drawerMenuLabels;
    public ActionBarDrawerToggle drawerToggle;
    public boolean hasStoredData;
    /**
     * Registered in a field initializer so that registration happens before the activity starts,
     * as the Activity Result API requires.
     */
    public final ActivityResultLauncher<Intent> rodoLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        onRodoResult(result);
            });

    private void showInterstitialAd() {
        // Reads the ad when the posted runnable runs. maybeShowInterstitial checked for null only
        // when it scheduled the runnable.
        mInterstitialAd.show(this);
    }

    /**
     * Clears the shown flag so the ad that arrives can be shown once. The request targets the
     * keyword pair from RodoAppConnector plus "struktura" set to "hms" or "gms", depending on
     * AppInitializer.isHms().
     */
    public final void loadInterstitialAd() {
        preferences.edit().putBoolean("pl.zenteno.android.mojaciaza.PREF_IS_ADD_SHOWN", false).apply();
        Pair<String, String> keyword = RodoAppConnector.INSTANCE.getDFPKeyword();
        String structure = AppInitializer.INSTANCE.isHms() ? "hms" : "gms";
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
                .addCustomTargeting(keyword.first, keyword.second)
                .addCustomTargeting("struktura", structure)
                .build();

        InterstitialAd.load(this, getString(R.string.dfp_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        // Stores the ad through the static setter so the anonymous callback can
                        // reach the activity's field.
                        MainActivity.setInterstitialAd(MainActivity.this, interstitialAd);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        MainActivity.setInterstitialAd(MainActivity.this, null);
                    }
                });
    }

    /**
     * Closes the drawer, then redraws its rows. The cast relies on the LeftMenuAdapter that
     * setupDrawer installs.
     */
    private void refreshDrawerAdapter() {
        drawerLayout.closeDrawer(drawerList);

        ListAdapter adapter = drawerList.getAdapter();
        ((LeftMenuAdapter) adapter).notifyDataSetChanged();
    }

    /**
     * Colors the toolbar crimson and titles it with the label at the same index as the tapped row.
     * If the data-cleared flag is set, it reloads preferences and clears the flag so the screen
     * choice sees the current birthdate flag. Any exception thrown here is swallowed.
     */
    private void onDrawerItemClicked(AdapterView<?> parent, View view, int position, long id) {
        try {
            toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.crimson));
            AppUtils.setTitleText(toolbarTitle, drawerMenuLabels[position]);

            if (preferences.getBoolean("pl.zenteno.android.mojaciaza.is_all_data_cleared", false)) {
                Logger.log("MainActivity ->", "isAllDataCleared: loading prefs again");
                // loadPreferences also resets currentScreen to 0 or 10, so tapping that same
                // position right afterwards skips the tracking half of showScreen.
                loadPreferences();
                preferences.edit().putBoolean("pl.zenteno.android.mojaciaza.is_all_data_cleared", false).apply();
            }

            // Row 0 is the Start entry. With a birthdate stored it opens home screen 10, which
            // then clears the title and makes the toolbar transparent; otherwise it opens screen
            // 0.
            if (position == 0) {
                toolbarTitle.setText(R.string.label_start);

                if (isBirthdateSpecified) {
                    showScreen(10);
                } else {
                    showScreen(0);
                }
            } else {
                showScreen(position);
            }

            // Posted with zero delay so the drawer closes and redraws after the current click
            // handling returns.
            new Handler().postDelayed(this::refreshDrawerAdapter, 0);

        } catch (Exception ignored) {
        }
    }

    private void onRodoResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            startAdsAndTracking();
        } else {
            finish();
        }
    }

    /**
     * The permission answers are ignored. After any response the check runs again with the tip
     * enabled.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                onPermissionResult(result);
            });

    private void onPermissionResult(Map result) {
        Logger.log("MainActivity ->", "requestPermissionLauncher, checkNotificationPermissions");
        // Because alwaysCheck is false, the call only clears the first-start flag while that flag
        // is still true or unset.
        checkNotificationPermissions(false, true);
    }

    /**
     * Reads both flags and derives the start screen from them: 10 if a birthdate is stored,
     * otherwise 0.
     */
    public final void loadPreferences() {
        preferences = PreferencesHelper.getPreferences(getApplicationContext());
        isBirthdateSpecified = preferences.getBoolean("pl.zenteno.android.mojaciaza.is_birthdate_specified", false);
        isWeightBeforePregSpecified = preferences.getBoolean("pl.zenteno.android.mojaciaza.is_weight_before_pregspecified", false);

        if (isBirthdateSpecified) {
            currentScreen = 10;
        } else {
            currentScreen = 0;
        }

        // True when EventCounter reports at least one stored event.
        hasStoredData = EventCounter.getCount(getApplicationContext()) > 0;
    }

    /**
     * The reminder's pending-intent id is parsed as an int and used both as the broadcast extra
     * and as the PendingIntent request code, so each id maps to its own alarm. Calling set again
     * with a matching PendingIntent replaces the earlier alarm. A non-numeric id makes parseInt
     * throw NumberFormatException.
     */
    public final void scheduleReminderAlarm(Reminder reminder, DateTime dateTime) {
        Intent intent = new Intent(this, CalendarNotificationReceiver.class);
        intent.putExtra("pl.zenteno.android.mojaciaza.request_code", Integer.parseInt(reminder.getPendingIntentId()));
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        PendingIntent pI = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(reminder.getPendingIntentId()), intent, AppUtils.pendingIntentFlags(2));
        // RTC_WAKEUP fires at the wall-clock time given in milliseconds and wakes the device if
        // needed.
        alarmManager.set(AlarmManager.RTC_WAKEUP, dateTime.getMillis(), pI);
        Logger.log("MainActivity ->", "set alarm for: " + reminder.getTimeToNotify() + ", id: " + reminder.getPendingIntentId());
    }

    /**
     * Runs either straight from onCreate or after a RESULT_OK from the RodoAppConnector activity.
     */
    public final void startAdsAndTracking() {

        MobinstTracker.doTrackEvent(getApplicationContext());

        //ads loading
        loadBannerAd();
        loadInterstitialAd();
    }

    /**
     * Schedules one show on the main looper after delayMillis and sets the flag at once. Repeated
     * calls before the delay ends therefore schedule nothing more, and nothing is shown again
     * until loadInterstitialAd clears the flag. For example, opening the drawer passes 250, so the
     * ad appears 250 ms later.
     */
    public final void maybeShowInterstitial(final Long delayMillis) {
        boolean isAddShown = preferences.getBoolean("pl.zenteno.android.mojaciaza.PREF_IS_ADD_SHOWN", false);
        if (this.mInterstitialAd == null || isAddShown) return;

        new Handler(Looper.getMainLooper()).postDelayed(
                () -> showInterstitialAd(),
                delayMillis
        );

        preferences.edit().putBoolean("pl.zenteno.android.mojaciaza.PREF_IS_ADD_SHOWN", true).apply();
    }

    /**
     * Works in two phases. Tracking runs only when the position differs from currentScreen: it
     * ends the previous screen, logs the menu click, names the Firebase screen and starts a
     * ScreenTracker screen. The fragment swap below runs every time. Positions 0 and 10 share the
     * "start" tracking.
     */
    public void showScreen(int position) {

        if (position != currentScreen) {
            ScreenTracker.endScreen();

            switch (position) {
                case 0:
                case 10:
                    ScreenTracker.trackEvent(this, "menu", "klik", "start", "menu_start");
                    firebaseAnalytics.setCurrentScreen(this, "start", MainActivity.class.getSimpleName());
                    ScreenTracker.startScreen("start");
                    break;
                case 1:
                    ScreenTracker.trackEvent(this, "menu", "klik", "kalendarz", "menu_kalendarz");
                    firebaseAnalytics.setCurrentScreen(this, "kalendarz", MainActivity.class.getSimpleName());
                    ScreenTracker.startScreen("kalendarz");
                    break;
                case 2:
                    ScreenTracker.trackEvent(this, "menu", "klik", "kontrola_wagi", "menu_kontrola_wagi");
                    firebaseAnalytics.setCurrentScreen(this, "kontrola_wagi", MainActivity.class.getSimpleName());
                    ScreenTracker.startScreen("kontrola_wagi");
                    break;
                case 3:
                    ScreenTracker.trackEvent(this, "menu", "klik", "wyprawka", "menu_wyprawka");
                    firebaseAnalytics.setCurrentScreen(this, "wyprawka_mama", MainActivity.class.getSimpleName());
                    ScreenTracker.startScreen("wyprawka_mama");
                    break;
                case 4:
                    ScreenTracker.trackEvent(this, "menu", "klik", "skurcze", "menu_skurcze");
                    firebaseAnalytics.setCurrentScreen(this, "skurcze_miernik", MainActivity.class.getSimpleName());
                    ScreenTracker.startScreen("skurcze_miernik");
                    break;
                case 5:
                    ScreenTracker.trackEvent(this, "menu", "klik", "monitorowanie_ruchow", "menu_monitorowanie_ruchow");
                    firebaseAnalytics.setCurrentScreen(this, "monitorowanie_ruchow_miernik", MainActivity.class.getSimpleName());
                    ScreenTracker.startScreen("monitorowanie_ruchow_miernik");
                    break;
                case 6:
                    ScreenTracker.trackEvent(this, "menu", "klik", "cwiczenia", "menu_cwiczenia");
                    firebaseAnalytics.setCurrentScreen(this, "cwiczenia", MainActivity.class.getSimpleName());
                    ScreenTracker.startScreen("cwiczenia");
                    break;
                case 7:
                    ScreenTracker.trackEvent(this, "menu", "klik", "kalendarz_ciazy", "menu_kalendarz_ciazy");
                    firebaseAnalytics.setCurrentScreen(this, "kalendarz_ciazy", MainActivity.class.getSimpleName());
                    ScreenTracker.startScreen("kalendarz_ciazy");
                    break;
                case 8:
                    ScreenTracker.trackEvent(this, "menu", "klik", "ustawienia", "menu_ustawienia");
                    firebaseAnalytics.setCurrentScreen(this, "ustawienia", MainActivity.class.getSimpleName());
                    ScreenTracker.startScreen("ustawienia");
                    break;
                case 9:
                    ScreenTracker.trackEvent(this, "menu", "klik", "informacje", "menu_informacje");
                    firebaseAnalytics.setCurrentScreen(this, "informacje", MainActivity.class.getSimpleName());
                    ScreenTracker.startScreen("informacje");
                    break;
            }
        }

        // Each case swaps the container and records its position. Position 9, and position 2 when
        // no weight is stored, open another activity instead and leave currentScreen unchanged.
        switch (position) {
            case 0: {
                StartFragment startFragment = new StartFragment();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, startFragment)
                        .commit();
                currentScreen = 0;
                break;
            }
            case 10: {
                // The home screen has an empty title and a transparent toolbar. A drawer click
                // restores the crimson color in onDrawerItemClicked.
                AppUtils.setTitleText(toolbarTitle, "");
                toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.transparent));
                HomeFragment homeFragment = new HomeFragment();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, homeFragment)
                        .commit();
                currentScreen = 10;
                break;
            }
            case 1:
                // Kept in a field so onActivityResult can pass calendar results on to it.
                calendarFragment = new CalendarFragment();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, calendarFragment)
                        .commit();
                currentScreen = 1;
                break;
            case 2:
                // Read again because WeightInitActivity may have stored the weight since
                // loadPreferences last ran.
                isWeightBeforePregSpecified = preferences.getBoolean("pl.zenteno.android.mojaciaza.is_weight_before_pregspecified", false);

                if (isWeightBeforePregSpecified) {
                    RecyclerViewProvider weightControlFragment = new RecyclerViewProvider();
                    fragmentManager.beginTransaction()
                            .replace(R.id.fragment_container, weightControlFragment)
                            .commit();
                    currentScreen = 2;
                } else {
                    // Request code 3 comes back to onActivityResult. RESULT_OK reopens screen 2;
                    // any other result re-selects the previous drawer entry.
                    startActivityForResult(new Intent(MainActivity.this, WeightInitActivity.class), 3);
                }

                break;
            case 3: {
                KickCounterFragment kickCounterFragment = new KickCounterFragment();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, kickCounterFragment)
                        .commit();
                currentScreen = 3;
                break;
            }
            case 4: {
                ContractionTimerFragment contractionTimerFragment = new ContractionTimerFragment();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, contractionTimerFragment)
                        .commit();
                currentScreen = 4;
                break;
            }
            case 5: {
                MovementsFragment movementsFragment = new MovementsFragment();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, movementsFragment)
                        .commit();
                currentScreen = 5;
                break;
            }
            case 6: {
                ExercisesFragment exercisesFragment = new ExercisesFragment();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, exercisesFragment)
                        .commit();
                currentScreen = 6;
                break;
            }
            case 7: {
                PregnancyCalendarFragment pregnancyCalendarFragment = new PregnancyCalendarFragment();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, pregnancyCalendarFragment)
                        .commit();
                currentScreen = 7;
                break;
            }
            case 8: {
                NotifierScheduler notifierScheduler = new NotifierScheduler();
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, notifierScheduler)
                        .commit();
                currentScreen = 8;
                break;
            }
            case 9: {
                startActivity(AboutAppActivity.createIntent(this));
                break;
            }
        }
    }

    @Override
    public void onPreferenceChanged(String key) {
        if (key.equals("pl.zenteno.android.mojaciaza.is_birthdate_specified")) {
            showScreen(10);
            isBirthdateSpecified = preferences.getBoolean("pl.zenteno.android.mojaciaza.is_birthdate_specified", false);
        }
    }

    /**
     * Order matters here: the toolbar must be installed as the support action bar before
     * syncState, so the drawer icon matches the drawer's state. Opening or closing the drawer
     * invalidates the options menu and syncs the icon again.
     */
    public final void setupDrawer() {

        drawerMenuLabels = getResources().getStringArray(R.array.drawer_menu_labels);

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        drawerList = findViewById(R.id.lv_left_drawer);
        drawerList.setCacheColorHint(Color.TRANSPARENT);

        toolbar = findViewById(R.id.toolbar);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
                this.syncState();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
                this.syncState();
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
        }

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The action bar title is left empty because the text is shown in toolbarTitle.
            this.getSupportActionBar().setTitle("");
        }
        drawerToggle.syncState();

        LeftMenuAdapter mAdapter = new LeftMenuAdapter(this,
                Arrays.asList(drawerMenuLabels),
                this);

        drawerList.setAdapter(mAdapter);

        // Every row tap goes through onDrawerItemClicked, including the simulated taps from
        // onActivityResult.
        drawerList.setOnItemClickListener((parent, view, position, id) ->
                onDrawerItemClicked(parent, view, position, id));
    }

    /**
     * fragmentManager must be set before showScreen runs, so onCreate calls this first.
     */
    public final void initViews() {
        toolbarTitle = findViewById(R.id.tv_toolbar_title);
        toolbarAction = findViewById(R.id.rl_toolbar_action);
        loadingSpinner = findViewById(R.id.fr_loading_spinner);
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * Uses the same targeting as the interstitial. The banner view becomes visible only once an ad
     * has loaded.
     */
    public final void loadBannerAd() {
        final AdManagerAdView publisherAdView = findViewById(R.id.publisherAdView);

        Pair<String, String> keyword = RodoAppConnector.INSTANCE.getDFPKeyword();
        String structure = AppInitializer.INSTANCE.isHms() ? "hms" : "gms";
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
                .addCustomTargeting(keyword.first, keyword.second)
                .addCustomTargeting("struktura", structure)
                .build();

        publisherAdView.loadAd(adRequest);

        publisherAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                publisherAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A one-time move of movement records from a JSON preference into MovementRepository. Clearing
     * the key afterwards, even for an empty or null list, keeps the import from running again on
     * the next start.
     */
    public final void importMovementsFromPrefs() {
        String movementsJson = preferences.getString("pl.zenteno.android.mojaciaza.movements_json", null);

        if (movementsJson != null) {
            Logger.log("MainActivity ->", "addMovementsToDatabaseIfExist movementsJson: " + movementsJson);

            Gson gson = new Gson();
            ArrayList<MovementData> movementsList =
                    gson.fromJson(movementsJson, new TypeToken<ArrayList<MovementData>>() {
                    }.getType());

            if (movementsList != null && !movementsList.isEmpty()) {
                for (MovementData md : movementsList) {
                    MovementRepository.save(getApplicationContext(), EntityMapper.toEntity(md));
                }
            }

            preferences.edit().putString("pl.zenteno.android.mojaciaza.movements_json", null).apply();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.log("MainActivity ->", "onActivityResult(): " + requestCode);

        if (requestCode == CalendarFragment.REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            if (this.calendarFragment != null) {
                this.calendarFragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        if (requestCode == 3
                && resultCode == Activity.RESULT_OK) {
            showScreen(2);
        } else if (requestCode == 3
                && resultCode != Activity.RESULT_OK) {
            // Simulates a click on the last shown entry so the title and fragment match it again
            // after the weight setup was left; the home screen (10) is the Start entry (0).
            int entry = currentScreen == 10 ? 0 : currentScreen;
            // getView builds a new row view for the chosen entry, and performItemClick runs the
            // drawer click listener as if the user had tapped that row.
            drawerList.performItemClick(drawerList.getAdapter().getView(entry, null, null),
                    entry, drawerList.getAdapter().getItemId(entry));
        }

    }

    @Override
    public void onBackPressed() {
        // Two presses within 4000 ms exit. For example, a press at 10000 ms shows the toast; a
        // press at 12500 exits because 10000 is not below 8500; a press at 15000 instead shows the
        // toast again because 10000 is below 11000.
        if (lastBackPressTime < System.currentTimeMillis() - 4000) {
            this.toast = Toast.makeText(this,
                    getResources().getString(R.string.double_back),
                    Toast.LENGTH_SHORT);

            this.toast.show();
            lastBackPressTime = System.currentTimeMillis();
        } else {

            if (this.toast != null) {
                // Hides the hint toast so it does not stay on screen after the app exits.
                this.toast.cancel();
            }
            this.finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadPreferences must run before showScreen because it sets preferences and
        // currentScreen. initViews and setupDrawer must run before it because they set
        // fragmentManager, the toolbar and the labels.
        setContentView(R.layout.activity_main);

        ScreenTracker.register(this.hashCode());
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        loadPreferences();
        initViews();
        setupDrawer();
        AppUtils.setTitleText(toolbarTitle, drawerMenuLabels[0]);
        // currentScreen already equals the requested position here, so this first display skips
        // the tracking half of showScreen.
        showScreen(currentScreen);
        // The imports run after the first screen is built and before the RodoAppConnector check.
        importRemindersFromPrefs();
        importSymptomsFromPrefs();
        importMovementsFromPrefs();

        // A false return is taken to mean no activity was launched, so ads and tracking start at
        // once. Otherwise onRodoResult decides.
        if (!RodoAppConnector.startRodoActivityForResult(this, rodoLauncher)) {
            startAdsAndTracking();

            Logger.log("MainActivity ->", "onCreate, checkNotificationPermissions");
            // On the very first launch IS_FIRST_START defaults to true, so this call only clears
            // it, and the permission check starts from the next launch.
            checkNotificationPermissions(false, false);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.log("MainActivity ->", "onNewIntent");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home button toggles the drawer. Opening it also tries to show the interstitial 250
        // ms later.
        if (itemId == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(drawerList)) {
                drawerLayout.closeDrawer(drawerList);
            } else {
                maybeShowInterstitial(250L);
                drawerLayout.openDrawer(drawerList);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        ScreenTracker.pause(this.hashCode());
        ScreenTracker.endScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.resume(this.hashCode());
    }

    /**
     * Converting reminders stored in JSON to database here.
     */
    public final void importRemindersFromPrefs() {
        // Each stored reminder is saved with its notification turned on, and an alarm is set only
        // if its time is in the future. The key is cleared at the end so the import runs once.
        String remindersJson = preferences.getString("pl.zenteno.android.mojaciaza.events_json", null);

        if (remindersJson != null) {
            Logger.log("MainActivity ->", "addRemindersToDatabaseIfExist remindersJson: " + remindersJson);

            Gson gson = new Gson();
            ArrayList<Reminder> remindersList =
                    gson.fromJson(remindersJson, new TypeToken<ArrayList<Reminder>>() {
                    }.getType());

            if (remindersList != null && !remindersList.isEmpty()) {
                for (Reminder r : remindersList) {
                    Logger.log("MainActivity ->", "reminder: " + r.getTimeToNotify());
                    r.setIsNotificationOn(true);
                    CalendarEventRepository.save(getApplicationContext(), EntityMapper.toReminderEntity(r, false));

                    int requestCode = Integer.parseInt(r.getPendingIntentId());
                    // This value is overwritten on each pass, so after the loop it holds the last
                    // reminder's id.
                    preferences.edit().putInt("pl.zenteno.android.mojaciaza.request_code", requestCode).apply();

                    DateTime dt;
                    try {
                        dt = DateFormats.timeFormatter.parseDateTime((r.getTimeToNotify()));
                    } catch (Exception e) {
                        Logger.log("MainActivity ->", "Exception fmtWholeWithHourMin: " + e.getClass().toString());
                        // A time that cannot be parsed becomes five minutes ago. That reminder
                        // gets no alarm but is still passed to handleImportedReminder.
                        dt = DateTime.now().minusMinutes(5);
                    }

                    if (dt.isAfter(DateTime.now())) {
                        scheduleReminderAlarm(r, dt);
                    }
                    AppUtils.handleImportedReminder(getApplicationContext(), r, dt);
                }
            }

            preferences.edit().putString("pl.zenteno.android.mojaciaza.events_json", null).apply();
        }
    }

    /**
     * Converting symptoms stored in JSON to database here.
     */
    public final void importSymptomsFromPrefs() {
        // If the mapped entity cannot be saved, a SymptomRecord is built directly from the
        // symptom's fields. The outer catch clears the key on any other failure, so unreadable
        // JSON is dropped instead of being retried on every start.
        try {
            String symptomsJson = preferences.getString("pl.zenteno.android.mojaciaza.symptoms_json", null);

            if (symptomsJson == null) return;

            Logger.log("MainActivity ->", "addSymptomsToDatabaseIfExist symptomsJson: " + symptomsJson);

            Gson gson = new Gson();
            ArrayList<Symptom> symptomsList =
                    gson.fromJson(symptomsJson, new TypeToken<ArrayList<Symptom>>() {
                    }.getType());

            if (symptomsList != null && !symptomsList.isEmpty()) {
                for (Symptom s : symptomsList) {
                    try {
                        SymptomRepository.save(getApplicationContext(), EntityMapper.toSymptomEntity(s, false));
                    } catch (Exception e) {
                        e.printStackTrace();
                        SymptomRecord ns = new SymptomRecord(null, s.getMood(), s.getEnergy(), s.appetite, s.getFainting(), s.otherSymptoms, s.symDate);
                        SymptomRepository.save(getApplicationContext(), ns);
                    }

                    DateTime dt;
                    try {
                        // Symptom dates use dateFormatter, while reminder times use timeFormatter.
                        // A date that cannot be parsed again falls back to five minutes ago.
                        dt = DateFormats.dateFormatter.parseDateTime(s.getSymDate());
                    } catch (Exception e) {
                        dt = DateTime.now().minusMinutes(5);
                    }

                    AppUtils.handleImportedSymptom(getApplicationContext(), s, dt);
                }
            }


            preferences.edit().putString("pl.zenteno.android.mojaciaza.symptoms_json", null).apply();

        } catch (Exception e) {
            preferences.edit().putString("pl.zenteno.android.mojaciaza.symptoms_json", null).apply();

        }
    }

    /**
     * alwaysCheck skips the first-start shortcut. showTip is passed on to
     * NotificationPermissionHelper together with the view whose id is snakbarContainer.
     */
    public void checkNotificationPermissions(boolean alwaysCheck, boolean showTip) {
        if (!alwaysCheck && preferences.getBoolean("IS_FIRST_START", true)) {
            preferences.edit().putBoolean("IS_FIRST_START", false).apply();
            return;
        }
        NotificationPermissionHelper.checkNotificationPermission(findViewById(R.id.snakbarContainer), this, permissionLauncher, showTip);
    }

    /**
     * Passing null clears the ad, which stops maybeShowInterstitial until the next successful
     * load.
     */
    public static void setInterstitialAd(MainActivity activity, InterstitialAd interstitialAd) {
        activity.mInterstitialAd = interstitialAd;
    }

}
