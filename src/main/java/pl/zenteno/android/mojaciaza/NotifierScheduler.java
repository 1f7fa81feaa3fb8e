/*
 * Lists the stored notifiers, each with an enable switch, and adds new ones from a text, time and
 * type form. Each notifier becomes an AlarmManager alarm. Adding saves through NotifierRepository
 * first, so the notifier has an id, and then schedules it. Toggling the switch saves the flag and
 * then schedules again, and scheduling cancels the alarm when the notifier is disabled. The
 * alarm's PendingIntent is keyed by the notifier id, so scheduling the same notifier again
 * replaces its earlier alarm instead of adding a second one.
 */
package pl.zenteno.android.mojaciaza;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

import pl.zenteno.android.mojaciaza.receivers.NotifierReceiver;

/**
 * Screen 8 (settings): the stored notifiers, each with an on/off switch, and a form that adds one.
 * Layout : frag_notifier_scheduler, row : item_notifier
 */
public class NotifierScheduler extends Fragment {
    private static final String TAG = "NotifierScheduler ->";
    // Notifier types: 0 once a day, 1 once a week, 2 one-off (not set again after boot).
    public static final int TYPE_WEEKLY = 1;
    public static final int TYPE_ONE_OFF = 2;

    private ListView listView;

    public NotifierScheduler() {}

    /**
     * Sets the notifier's alarm for NotifierReceiver when it is enabled, otherwise cancels it.
     * The alarm fires at the notifier's next "HH:mm" and repeats daily or weekly by its type.
     * afterBoot tells that the alarm is being set again by ReminderBootReceiver.
     */
    public static void scheduleNotifier(Context context, Notifier notifier, boolean afterBoot) {
        // Built before the enabled check because cancel needs the same PendingIntent (same target
        // and request code) to find the alarm set earlier.
        PendingIntent pendingIntent = alarmIntent(context, notifier);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (!notifier.isEnabled()) {
            alarmManager.cancel(pendingIntent);
            Logger.log(TAG, "cancelled: " + notifier.getName());
            return;
        }
        // Reads the stored time with the display formatter as a time today; e.g. at 14:00 a stored
        // 09:30 is already past, so the next step moves it to 09:30 tomorrow, and a time exactly
        // equal to now also moves, since isAfterNow is false for the present instant.
        DateTime time = LocalTime.parse(notifier.getTime(), DateFormats.displayFormatter).toDateTimeToday();
        if (!time.isAfterNow()) {
            time = time.plusDays(1);
        }
        // A one-off notifier gets a single alarm. Every other type value repeats, and any value
        // other than TYPE_WEEKLY repeats daily.
        if (notifier.getType() == TYPE_ONE_OFF) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time.getMillis(), pendingIntent);
        } else {
            // For example, weekly gives 7 × 86,400,000 = 604,800,000 ms between firings.
            long interval = notifier.getType() == TYPE_WEEKLY ? 7 * AlarmManager.INTERVAL_DAY : AlarmManager.INTERVAL_DAY;
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.getMillis(), interval, pendingIntent);
        }
        Logger.log(TAG, (afterBoot ? "set again after boot: " : "set: ") + notifier.getName() + " " + time);
    }

    /** The notifier's alarm broadcast for NotifierReceiver: its id is both the extra and the request code. */
    static PendingIntent alarmIntent(Context context, Notifier notifier) {
        Intent intent = new Intent(context, NotifierReceiver.class);
        // getId must not be null here, so the notifier has to be saved before it is scheduled. The
        // extra is a long, while the request code is the id narrowed to an int.
        intent.putExtra("pl.zenteno.android.mojaciaza.request_code", notifier.getId().longValue());
        return PendingIntent.getBroadcast(context, notifier.getId().intValue(), intent,
                AppUtils.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_notifier_scheduler, container, false);
        listView = rootView.findViewById(R.id.lv_notifiers);
        EditText textEdit = rootView.findViewById(R.id.et_notifier_text);
        EditText timeEdit = rootView.findViewById(R.id.et_notifier_time);
        Spinner typeSpinner = rootView.findViewById(R.id.sp_notifier_type);
        typeSpinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.notifier_types)));
        rootView.findViewById(R.id.btn_add_notifier).setOnClickListener(v -> {
            String text = textEdit.getText().toString().trim();
            String time = timeEdit.getText().toString().trim();
            // Parsing only checks the time. An unparseable value is blanked, so the empty check
            // below rejects it together with empty text.
            try {
                LocalTime.parse(time, DateFormats.displayFormatter);
            } catch (IllegalArgumentException e) {
                time = "";
            }
            if (text.isEmpty() || time.isEmpty()) {
                Toast.makeText(getActivity(), R.string.toast_fill_all_info, Toast.LENGTH_SHORT).show();
                return;
            }
            // The null id lets insertOrReplace add a new row. The spinner position is stored as
            // the type, so the order of notifier_types must follow the type numbers.
            Notifier notifier = new Notifier(null, text, text, typeSpinner.getSelectedItemPosition(), time, true);
            // The id returned by save is set before scheduling, because alarmIntent unboxes it.
            notifier.setId(NotifierRepository.save(getActivity(), notifier));
            scheduleNotifier(getActivity(), notifier, false);
            textEdit.setText("");
            timeEdit.setText("");
            // A fresh adapter is built so the new notifier shows in the list.
            showNotifiers();
        });
        showNotifiers();
        return rootView;
    }

    /**
     * Reloads every notifier from the database and replaces the list's adapter; rows reuse
     * convertView when one is given.
     */
    private void showNotifiers() {
        List<Notifier> notifiers = NotifierRepository.getAllNotifiers(getActivity());
        String[] types = getResources().getStringArray(R.array.notifier_types);
        listView.setAdapter(new ArrayAdapter<Notifier>(getActivity(), R.layout.item_notifier, notifiers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.item_notifier, parent, false);
                Notifier notifier = getItem(position);
                SwitchCompat enabledSwitch = row.findViewById(R.id.sw_notifier);
                // A recycled row still carries the listener of the notifier it showed before, so
                // the listener is removed before setChecked; otherwise binding would save and
                // reschedule that other notifier.
                enabledSwitch.setOnCheckedChangeListener(null);
                enabledSwitch.setText(getString(R.string.notifier_row, notifier.getText(), notifier.getTime(),
                        types[notifier.getType()]));
                enabledSwitch.setChecked(notifier.isEnabled());
                // The flag is saved before scheduling, so the stored notifier and its alarm agree.
                enabledSwitch.setOnCheckedChangeListener((CompoundButton button, boolean isChecked) -> {
                    notifier.setEnabled(isChecked);
                    NotifierRepository.save(getContext(), notifier);
                    scheduleNotifier(getContext(), notifier, false);
                });
                return row;
            }
        });
    }
}
