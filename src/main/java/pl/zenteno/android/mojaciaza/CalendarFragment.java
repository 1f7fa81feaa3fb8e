/*
 * Builds the picked day's list from CalendarEventRepository and SymptomRepository and rebuilds it
 * after each date pick and after each editor that returns RESULT_OK. The field selectedDay is the
 * state that ties the steps together: the calendar listener sets it, refresh reads it to choose
 * the day, and the open methods pass it to the editors. Because refresh writes into entries,
 * entries must be set in onCreateView before the first refresh.
 */
package pl.zenteno.android.mojaciaza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Calendar screen: the picked day's reminders and symptoms, with buttons to add either; tapping an
 * entry edits it. The editors are started from the activity with request code 2, whose result
 * MainActivity forwards here.
 */
public class CalendarFragment extends Fragment {
    public static final int REQUEST_CODE = 2;
    private static final String EXTRA_PREFIX = "pl.zenteno.android.mojaciaza.";

    /**
     * Always midnight of a day. Formatting it with timeFormatter therefore gives "dd-MM-yyyy
     * 00:00" for the reminder editor.
     */
    public DateTime selectedDay = LocalDate.now().toDateTimeAtStartOfDay();
    public LinearLayout entries;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        entries = view.findViewById(R.id.ll_day_entries);
        CalendarView calendar = view.findViewById(R.id.cv_calendar);
        calendar.setOnDateChangeListener((v, year, month, day) -> {
            // CalendarView counts months from 0 and Joda counts from 1. So year 2020, month 0, day
            // 5 becomes January 5.
            selectedDay = new LocalDate(year, month + 1, day).toDateTimeAtStartOfDay();
            refresh();
        });
        view.findViewById(R.id.btn_calendar_add_event).setOnClickListener(v -> openReminder(null));
        view.findViewById(R.id.btn_calendar_add_symptom).setOnClickListener(v -> openSymptom(null));
        // Runs after entries is assigned, since refresh clears and fills that layout.
        refresh();
        return view;
    }

    public void refresh() {
        // Clears the old rows first, so repeated refreshes for the same day do not stack
        // duplicates.
        entries.removeAllViews();
        // Events and symptoms are matched by the exact "dd-MM-yyyy" string, so this must use the
        // same formatter the stored dates were written with.
        String date = selectedDay.toString(DateFormats.dateFormatter);
        for (CalendarEvent event : CalendarEventRepository.getEventsForDate(getContext(), date)) {
            // The stored dateTime is in timeFormatter form and is re-printed as hour and minute
            // only. For example, "dd-MM-yyyy 14:30" shows as "14:30".
            String time = DateFormats.timeFormatter.parseDateTime(event.getDateTime()).toString(DateFormats.displayFormatter);
            addEntry(getString(R.string.calendar_event_entry, time, event.getTitle()), v -> openReminder(event));
        }
        SymptomRecord symptom = SymptomRepository.getSymptomForDate(getContext(), date);
        if (symptom != null) {
            addEntry(getString(R.string.calendar_symptom_entry, symptom.getMood(), symptom.getEnergy(),
                    symptom.getAppetite(), symptom.getFainting()), v -> openSymptom(symptom));
        }
        // The placeholder is added only when no event and no symptom was added. It gets a null
        // listener, so tapping it does nothing.
        if (entries.getChildCount() == 0) {
            addEntry(getString(R.string.calendar_no_entries), null);
        }
    }

    private void addEntry(String text, View.OnClickListener onClick) {
        TextView entry = new TextView(getContext());
        entry.setText(text);
        entry.setPadding(0, 12, 0, 12);
        entry.setOnClickListener(onClick);
        entries.addView(entry);
    }

    private void openReminder(CalendarEvent event) {
        // The reminder editor gets the day with a time part (timeFormatter), while the symptom
        // editor gets the date only.
        Intent intent = new Intent(getActivity(), AddEventActivity.class)
                .putExtra(EXTRA_PREFIX + "calendar_selected_date", selectedDay.toString(DateFormats.timeFormatter))
                .putExtra(EXTRA_PREFIX + "extra_is_editing", event != null);
        if (event != null) {
            // Event ids are stored as strings but passed as a long. An id that is not a number
            // throws NumberFormatException here.
            intent.putExtra(EXTRA_PREFIX + "extra_reminder_id", Long.parseLong(event.getId()));
        }
        requireActivity().startActivityForResult(intent, REQUEST_CODE);
    }

    private void openSymptom(SymptomRecord symptom) {
        Intent intent = new Intent(getActivity(), AddSymptomActivity.class)
                .putExtra(EXTRA_PREFIX + "calendar_selected_date", selectedDay.toString(DateFormats.dateFormatter))
                .putExtra(EXTRA_PREFIX + "extra_is_editing", symptom != null);
        if (symptom != null) {
            intent.putExtra(EXTRA_PREFIX + "extra_symptom_id", (long) symptom.getId());
        }
        requireActivity().startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only refreshes while the fragment has a view, since refresh works on the view's entry
        // layout.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && getView() != null) {
            refresh();
        }
    }
}
