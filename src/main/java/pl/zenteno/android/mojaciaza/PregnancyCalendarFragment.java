/*
 * Builds one list row per pregnancy week from two dates stored in the preferences, the conceiving
 * date and the birth date, both parsed with DateFormats.dateFormatter. Each row shows the week
 * number with that week's first and last day. When either date is missing the list stays empty and
 * the empty view shows.
 */
package pl.zenteno.android.mojaciaza;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.Weeks;

/**
 * Screen 7: the weeks of this pregnancy with their dates. Week 1 starts on the stored conceiving
 * date, as on the weight screen. Layout : frag_list
 */
public class PregnancyCalendarFragment extends Fragment {

    public PregnancyCalendarFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_list, container, false);
        SharedPreferences prefs = PreferencesHelper.getPreferences(getActivity());
        String birthDateString = prefs.getString("pl.zenteno.android.mojaciaza.birth_date", null);
        String conceivingDateString = prefs.getString("pl.zenteno.android.mojaciaza.conceiving_date", null);
        ArrayList<String> weeks = new ArrayList<>();
        // Both dates are needed; if either is missing, weeks stays empty.
        if (birthDateString != null && conceivingDateString != null) {
            DateTime date = DateFormats.dateFormatter.parseDateTime(conceivingDateString);
            // weeksBetween counts only whole weeks, so a partial last week gets no row; e.g. 280
            // days gives 40 rows and 283 days still gives 40, while a birth date before the
            // conceiving date gives a negative count and no rows.
            int pregnancyWeeks = Weeks.weeksBetween(date, DateFormats.dateFormatter.parseDateTime(birthDateString)).getWeeks();
            for (int week = 1; week <= pregnancyWeeks; week++) {
                // Each row spans seven days, from the start to the start plus six; e.g. a
                // conceiving date on the 1st makes week 1 run from the 1st to the 7th and week 2
                // start on the 8th.
                weeks.add(getString(R.string.pregnancy_week_row, week, date.toString(DateFormats.dateFormatter),
                        date.plusDays(6).toString(DateFormats.dateFormatter)));
                date = date.plusWeeks(1);
            }
        }
        ListView listView = rootView.findViewById(R.id.lv_items);
        // The ListView shows tv_empty by itself whenever the adapter has no rows.
        listView.setEmptyView(rootView.findViewById(R.id.tv_empty));
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, weeks));
        return rootView;
    }
}
