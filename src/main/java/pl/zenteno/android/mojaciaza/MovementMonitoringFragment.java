/*
 * Runs a one-hour count of baby movements: the start button or the first tap begins a run, each
 * tap raises a counter, and stopping or letting the timer run out saves a MovementData record
 * through MovementRepository and refreshes the MovementsFragment list when it is shown. The start
 * time, count and started flag are kept in shared preferences, so onCreate can tell whether a run
 * begun less than two hours ago is still going, and onResume then builds a MonitoringTimer for
 * what is left of the hour. The hosting context must implement PreferenceChangeListener or
 * onAttach throws. MonitoringTimer is an inner class that reads and changes the fragment's fields
 * and views directly.
 */
package pl.zenteno.android.mojaciaza;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Layout : frag_movement_monitoring
 */
public class MovementMonitoringFragment extends Fragment {
    /**
     * Countdown for the current run; replaced whenever a run starts or resumes, and cancelled on
     * stop and in onDestroy.
     */
    public CountDownTimer timer = null;
    public TextView timerText;
    public TextView countText;
    public TextView infoText;
    public ImageButton tapButton;
    public Button startButton;
    public View dividerView;
    /**
     * Mirrors the has_timer_started preference and decides whether the start button starts or
     * stops a run and whether a tap must first start one.
     */
    public boolean timerStarted;
    /**
     * Taps in the current run; committed on every tap so a recreated fragment shows the same
     * number, and reset to zero once the run is saved.
     */
    public int movementCount;
    /**
     * Read from preferences, -1 when no week is stored; values below 20 show infoText.
     */
    public int currentWeek;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Null while no run is in progress; stored as text through DateFormats.storageFormatter.
     */
    public DateTime startTime;
    public View rootView;
    /**
     * Replaced by a fresh MovementData after each saved run; onFinish saves only when it is
     * non-null.
     */
    public MovementData record;
    /**
     * One hour for a new run, or the rest of the hour for a resumed one.
     */
    public long timerDurationMillis;
    public PreferenceChangeListener listener;
    /**
     * Ticks once a second, so the countdown label changes every second.
     */
    public final long tickIntervalMillis = 1000L;
    // set when a monitoring started earlier is still running and its timer has to be restarted in onResume
    public Boolean resumeTimer = false;


    /**
     * The framework recreates fragments through a public no-argument constructor, so it must stay.
     */
    public MovementMonitoringFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A context that does not implement the interface fails this cast, and the exception
            // is rethrown with a message naming the context.
            listener = (PreferenceChangeListener) context;

        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PreferenceChangeListener interface");
        }
    }

    /**
     * Called to do initial creation of a fragment.
     * Initialize objects from shared preferences if exist, previously monitoring should stil be taking place
     * otherwise create new countDownTimer
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences and the editor are fetched once here; all later writes go through
        // prefsEditor and commit.
        prefs = PreferencesHelper.getPreferences(getActivity());
        prefsEditor = prefs.edit();
        record = new MovementData();
        // A null value means no run was in progress, because saveState writes null once a run
        // ends.
        String startTimeTempString = prefs.getString("pl.zenteno.android.mojaciaza.start_time_of_monitoring", null);
        // With no stored start, a one-hour timer is built; Start or a tap builds a fresh one when
        // the run begins.
        if(startTimeTempString == null){
            Logger.log("MovementMonitoringFragment ->", "in onCreate startTimeOfMonitoring = null");
            timerDurationMillis = 60L*60L*1000L;
            timer = new MonitoringTimer(timerDurationMillis, tickIntervalMillis);
            resumeTimer = false;
        }else{
            startTime = DateFormats.storageFormatter.parseDateTime(startTimeTempString);
            DateTime now = new DateTime();

            // older than two hours: start from scratch
            if ((now.getMillis() - startTime.getMillis()) > 120L * 60L * 1000L) {
                Logger.log("MovementMonitoringFragment ->", "in onCreate dwie godziny juz minely, mozna startowac nowy countDownTimer a znaczenia poprzedniego zapisac do historii");
                timerDurationMillis = 60L*60L*1000L;
                timerStarted = false;
                movementCount = 0;
                startTime = null;
                resumeTimer = false;
                // Persists the cleared values so the stale start time is not found again on the
                // next creation.
                saveState();
                timer = new MonitoringTimer(timerDurationMillis, tickIntervalMillis);

            } else {
                Logger.log("MovementMonitoringFragment ->", "in onCreate dwie godziny NIE minely, isResumedCountTimer = true");
                // Only flags the resume; onResume does the restart because the views it changes
                // exist only after onCreateView.
                resumeTimer = true;

            }
        }
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * Inflates the layout and shows the stored monitoring state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // On failure the stack trace is printed and inflation is tried once more; a second
            // failure propagates out of onCreateView.
            rootView = inflater.inflate(R.layout.frag_movement_monitoring, container, false);
        } catch (Exception e) {
            e.printStackTrace();
            rootView = inflater.inflate(R.layout.frag_movement_monitoring, container, false);
        }

        timerText = rootView.findViewById(R.id.tv_timer_countdown);
        countText = rootView.findViewById(R.id.tv_movement_count);
        tapButton = rootView.findViewById(R.id.iv_tap_when_baby_moves);
        startButton = rootView.findViewById(R.id.btn_start_mon);
        dividerView = rootView.findViewById(R.id.devider_stop_btn);
        infoText = rootView.findViewById(R.id.tv_info_about_monitoring);
        // Read here too, since onResume runs after this on first creation.
        currentWeek = prefs.getInt("pl.zenteno.android.mojaciaza.current_week", -1);
        // Any week below 20, including the -1 used when none is stored, shows the info text.
        if(currentWeek < 20) {
            infoText.setVisibility(View.VISIBLE);
        }else{
            infoText.setVisibility(View.GONE);
        }

        timerStarted = prefs.getBoolean("pl.zenteno.android.mojaciaza.has_timer_started", false);
        movementCount = prefs.getInt("pl.zenteno.android.mojaciaza.movements_count", 0);

        // A stored running run shows the timer label, the start button and the saved count;
        // otherwise the count label shows the zero string.
        if(timerStarted){
            Logger.log("MovementMonitoringFragment ->", "in onCreateView hasTimerStarted");
            startButton.setVisibility(View.VISIBLE);
            timerText.setVisibility(View.VISIBLE);
            countText.setText(String.valueOf(movementCount));
        }else{
            Logger.log("MovementMonitoringFragment ->","in onCreateView hasTimerStarted = false");
            countText.setText(R.string.zero);
        }

        tapButton.setOnClickListener(v -> onTapClicked(v));
        startButton.setOnClickListener(v -> onStartClicked(v));

        return rootView;
    }

    /**
     * If there is timer that should be running, create it and run.
     */
    @Override
    public void onResume() {
        super.onResume();

        // get current week number from shared preferences
        currentWeek = prefs.getInt("pl.zenteno.android.mojaciaza.current_week", -1);


        // True only when onCreate found a start time less than two hours old.
        if(resumeTimer == true) {
            prefs = PreferencesHelper.getPreferences(getActivity());
            prefsEditor = prefs.edit();
            Logger.log("MovementMonitoringFragment ->", "in onResume isResumedCountTimer = true, start new one");
            String startTimeTempString  = prefs.getString("pl.zenteno.android.mojaciaza.start_time_of_monitoring", null);
            startTime = DateFormats.storageFormatter.parseDateTime(startTimeTempString);
            // Cleared so that a later onResume, such as after returning from another screen, does
            // not build a second timer beside the running one.
            resumeTimer = false;
            DateTime now = new DateTime();
            // Example: a run started 20 minutes ago gives 3,600,000 − 1,200,000 = 2,400,000 ms, so
            // the label starts at 00:40:00.
            timerDurationMillis = 60L*60L*1000L - (now.getMillis() - startTime.getMillis());
            timer = new MonitoringTimer(timerDurationMillis, tickIntervalMillis);
            timerStarted = true;
            prefsEditor.putBoolean("pl.zenteno.android.mojaciaza.has_timer_started" ,timerStarted);
            prefsEditor.commit();
            startButton.setVisibility(View.VISIBLE);
            startButton.setText(R.string.stop);
            dividerView.setVisibility(View.VISIBLE);
            timerText.setVisibility(View.VISIBLE);
            countText.setText(String.valueOf(movementCount));
            timer.start();

        }else{
            if(DateFormats.debug == true){
                Logger.log("MovementMonitoringFragment ->", "in onResume isResumedCountTimer = fasle, do nothing");}
        }
    }

    /**
     * A timer left running would outlive this fragment and save its run a second time, beside the
     * timer that a recreated fragment resumes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) timer.cancel();
    }

    /**
     * Saves the start time, the movement count and the timer state to the shared preferences,
     * so they can be restored when the fragment is created again.
     */
    public final void saveState(){
        // A null start time is written as a null string, which onCreate reads as no run in
        // progress.
        if(startTime == null) {
            prefsEditor.putString("pl.zenteno.android.mojaciaza.start_time_of_monitoring", null);
        }else {
            prefsEditor.putString("pl.zenteno.android.mojaciaza.start_time_of_monitoring", startTime.toString(DateFormats.storageFormatter));
        }
        prefsEditor.putInt("pl.zenteno.android.mojaciaza.movements_count", movementCount);
        prefsEditor.putBoolean("pl.zenteno.android.mojaciaza.has_timer_started", timerStarted);
        // commit writes synchronously, so the saved state is on disk before the method returns.
        prefsEditor.commit();
    }

    /**
     * Starts the monitoring when it is not running,
     * otherwise stops it and saves the record.
     */
    private void onStartClicked(View view) {
        // The start time and flag are committed right away so that a recreated fragment can resume
        // this run.
        if(!timerStarted) {
            ScreenTracker.trackEvent(getContext(), "ruchy", "klik", "start", "ruchy_start");
            timerStarted = true;
            startButton.setText(getActivity().getResources().getString(R.string.stop));
            startTime = DateTime.now();
            Logger.log("MovementMonitoringFragment ->", "startTimeOfMonitoring: " + startTime.toString(DateFormats.storageFormatter));
            prefsEditor.putString("pl.zenteno.android.mojaciaza.start_time_of_monitoring", startTime.toString(DateFormats.storageFormatter));
            prefsEditor.putBoolean("pl.zenteno.android.mojaciaza.has_timer_started", timerStarted);
            prefsEditor.commit();
            timerText.setVisibility(View.VISIBLE);
            // A new run lasts the full hour, even after a resumed, shorter one.
            timerDurationMillis = 60L*60L*1000L;
            timer = new MonitoringTimer(timerDurationMillis, tickIntervalMillis);
            timer.start();
        }else{
            if(timerStarted){
                ScreenTracker.trackEvent(getContext(), "ruchy", "klik", "stop", "ruchy_stop");
                DateTime now = new DateTime();
                record.setDate(now.toString(DateFormats.dateFormatter));
                record.setMovementsCount(movementCount);
                // Elapsed time is taken from the label: 01:00:00 minus 00:45:30 is 870,000 ms,
                // formatted in UTC by DateFormats.durationFormatter so no zone offset is added.
                String countDownNow = timerText.getText().toString();
                DateTimeFormatter fmt = DateTimeFormat.forPattern("HH:mm:ss");
                DateTime time = fmt.parseDateTime(countDownNow);
                Long timeDiff = fmt.parseDateTime("01:00:00").getMillis() - time.getMillis();
                DateTime timeDiffDateTime = new DateTime(timeDiff, DateTimeZone.UTC);
                record.setMonitoringTime(timeDiffDateTime.toString(DateFormats.durationFormatter));
                MovementRepository.save(getActivity(), EntityMapper.toEntity(record));
                // The history list is refreshed only while MovementsFragment has a recycler view.
                if (MovementsFragment.getRecyclerView() != null)
                    ((MovementsAdapter) MovementsFragment.getRecyclerView().getAdapter()).refresh();

                // State is cleared and saved before the timer is cancelled and the views are
                // reset.
                timerStarted = false;
                movementCount = 0;
                startTime = null;

                saveState();

                // A cancelled CountDownTimer does not call onFinish, so the run is not saved a
                // second time.
                timer.cancel();
                timerText.setVisibility(View.GONE);
                countText.setText(R.string.zero);
                record = null;
                record = new MovementData();
                startButton.setText(getActivity().getResources().getString(R.string.start));
            }
        }
    }

    /**
     * Increment count of movements when user click on tap,
     * starts also timer when it has not been started yet before.
     */
    private void onTapClicked(View view) {
        ScreenTracker.trackEvent(getContext(), "ruchy", "klik", "ruch", "ruchy_ruch");
        // During a run a tap only raises and commits the count.
        if(timerStarted){
            movementCount++;
            prefsEditor.putInt("pl.zenteno.android.mojaciaza.movements_count", movementCount);
            prefsEditor.commit();
            countText.setText(String.valueOf(movementCount));

        }else{
            // performClick runs onStartClicked with timerStarted false, which starts a new run;
            // the tap then counts as its first movement, so the count shows 1.
            startButton.performClick();//starts timer

            movementCount++;
            prefsEditor.putInt("pl.zenteno.android.mojaciaza.movements_count", movementCount);
            prefsEditor.commit();
            countText.setText(String.valueOf(movementCount));
        }
    }

    /**
     * Counts down the monitoring time, shows the remaining time on every tick
     * and saves the record when the time is up.
     */
    public class MonitoringTimer extends CountDownTimer {

        /**
         * Here millisInFuture is a duration in milliseconds, not a date.
         */
        public MonitoringTimer(long millisInFuture, long interval) {
            // The interval passed here is tickIntervalMillis, one second.
            super(millisInFuture, interval);
        }

        @Override
        public void onFinish() {
            // A finished run is saved as a full hour, taken from the one_hour string or, when the
            // fragment has no activity, from the literal.
            if(record != null) {
                timerStarted = false;
                record.setDate(DateTime.now().toString(DateFormats.dateFormatter));
                record.setMovementsCount(movementCount);

                if(getActivity() == null || getActivity().getResources() == null){
                    record.setMonitoringTime("01:00:00");
                }else{
                    record.setMonitoringTime(getActivity().getResources().getString(R.string.one_hour));

                }

                MovementRepository.save(getActivity(), EntityMapper.toEntity(record));

                if (MovementsFragment.getRecyclerView() != null)
                    ((MovementsAdapter) MovementsFragment.getRecyclerView().getAdapter()).refresh();

                movementCount = 0;
                startTime = null;
                saveState();
                timerText.setVisibility(View.GONE);
                // Unlike a manual stop, which only relabels the button, a finished run hides the
                // start button and divider.
                startButton.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                countText.setText(R.string.zero);
            }
            record = null;
            record = new MovementData();
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Formatting in UTC shows millisUntilFinished as a duration: 2,400,000 ms becomes
            // 00:40:00, the text onStartClicked later parses on stop.
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            {
                Date output = new Date(millisUntilFinished);
                String result = formatter.format(output);
                timerText.setText(result);
            }
        }
    }
}
