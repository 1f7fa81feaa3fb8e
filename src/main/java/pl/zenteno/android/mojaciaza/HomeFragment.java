package pl.zenteno.android.mojaciaza;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Weeks;

/**
 * Screen 10: the current week of pregnancy and the days left, from the dates StartFragment stored;
 * it also keeps current_week up to date for the screens that read it.
 */
public class HomeFragment extends Fragment {

    /** Week 1 starts on the conceiving date. */
    static int currentWeek(DateTime conceivingDate) {
        // Only full weeks count: 0 to 6 days after the conceiving date give week 1, and day 7
        // gives week 2.
        return Weeks.weeksBetween(conceivingDate, DateTime.now()).getWeeks() + 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_home, container, false);
        SharedPreferences prefs = PreferencesHelper.getPreferences(requireContext());
        // Both dates must already be stored, in dateFormatter form.
        DateTime birthDate = DateFormats.dateFormatter.parseDateTime(prefs.getString("pl.zenteno.android.mojaciaza.birth_date", null));
        DateTime conceivingDate = DateFormats.dateFormatter.parseDateTime(prefs.getString("pl.zenteno.android.mojaciaza.conceiving_date", null));
        int week = currentWeek(conceivingDate);
        // Counted from today's midnight; once the birth date has passed the negative count is held
        // at 0.
        int daysLeft = Math.max(0, Days.daysBetween(DateTime.now().withTimeAtStartOfDay(), birthDate).getDays());
        // Written every time the screen is built, so other screens read the week as of the last
        // visit.
        prefs.edit().putInt("pl.zenteno.android.mojaciaza.current_week", week).apply();
        ((TextView) view.findViewById(R.id.tv_current_week)).setText(getString(R.string.home_week, week));
        ((TextView) view.findViewById(R.id.tv_days_left)).setText(getString(R.string.home_days_left, daysLeft));
        return view;
    }
}
