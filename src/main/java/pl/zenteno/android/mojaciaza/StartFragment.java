/*
 * Checks a typed expected birth date and stores it with the conceiving date 40 weeks earlier, the
 * current week from HomeFragment.currentWeek and a flag that a date was given. The host activity,
 * which must implement PreferenceChangeListener, is then told the flag changed; bad input only
 * shows a toast.
 */
package pl.zenteno.android.mojaciaza;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.joda.time.DateTime;

/**
 * Screen 0: asks for the expected birth date and stores the pregnancy dates derived from it; the
 * host then shows the home screen.
 */
public class StartFragment extends Fragment {

    /** Weeks from the conceiving date (week 1) to the expected birth date. */
    public static final int PREGNANCY_WEEKS = 40;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_start, container, false);
        EditText birthDateText = view.findViewById(R.id.et_birth_date);
        view.findViewById(R.id.btn_save_birth_date).setOnClickListener(
                v -> saveBirthDate(birthDateText.getText().toString().trim()));
        return view;
    }

    private void saveBirthDate(String text) {
        DateTime birthDate = null;
        try {
            // parseDateTime throws IllegalArgumentException on text that does not match the
            // format; the catch leaves birthDate null, so the check below rejects it.
            birthDate = DateFormats.dateFormatter.parseDateTime(text);
        } catch (IllegalArgumentException ignored) {
        }
        DateTime today = DateTime.now().withTimeAtStartOfDay();
        // isBefore and isAfter are strict, so a date equal to today or to today plus 40 weeks
        // passes, while anything outside that span is refused.
        if (birthDate == null || birthDate.isBefore(today) || birthDate.isAfter(today.plusWeeks(PREGNANCY_WEEKS))) {
            Toast.makeText(getActivity(), R.string.toast_wrong_birth_date, Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: a birth date 30 weeks ahead gives a conceiving date 10 weeks ago.
        DateTime conceivingDate = birthDate.minusWeeks(PREGNANCY_WEEKS);
        PreferencesHelper.getPreferences(requireContext()).edit()
                .putString("pl.zenteno.android.mojaciaza.birth_date", birthDate.toString(DateFormats.dateFormatter))
                .putString("pl.zenteno.android.mojaciaza.conceiving_date", conceivingDate.toString(DateFormats.dateFormatter))
                .putInt("pl.zenteno.android.mojaciaza.current_week", HomeFragment.currentWeek(conceivingDate))
                .putBoolean("pl.zenteno.android.mojaciaza.is_birthdate_specified", true)
                .apply();
        ((PreferenceChangeListener) requireActivity()).onPreferenceChanged("pl.zenteno.android.mojaciaza.is_birthdate_specified");
    }
}
