/*
 * Shows a kick count stored in the preferences file. Each tap of the kick button adds one to it
 * and the reset button clears it. The count lives only in preferences, under KICK_COUNT, so it
 * survives the fragment being recreated and is read back on every onCreateView.
 */
package pl.zenteno.android.mojaciaza;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Screen 3: a kick count that a tap raises and a reset clears, kept in the preferences.
 * Layout : frag_kick_counter
 */
public class KickCounterFragment extends Fragment {
    private static final String KICK_COUNT = "pl.zenteno.android.mojaciaza.kick_count";

    public KickCounterFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_kick_counter, container, false);
        SharedPreferences prefs = PreferencesHelper.getPreferences(getActivity());
        TextView countText = rootView.findViewById(R.id.tv_kick_count);
        countText.setText(String.valueOf(prefs.getInt(KICK_COUNT, 0)));
        rootView.findViewById(R.id.btn_kick).setOnClickListener(v -> {
            // Reads the stored value again instead of parsing the text view, so the preference
            // stays the only source of the count; e.g. a stored 4 becomes 5, and apply updates the
            // in-memory value at once while writing to disk later.
            int count = prefs.getInt(KICK_COUNT, 0) + 1;
            prefs.edit().putInt(KICK_COUNT, count).apply();
            countText.setText(String.valueOf(count));
        });
        rootView.findViewById(R.id.btn_kick_reset).setOnClickListener(v -> {
            // Removing the key instead of writing 0 makes the next read fall back to the default
            // 0, which matches the zero string shown here.
            prefs.edit().remove(KICK_COUNT).apply();
            countText.setText(R.string.zero);
        });
        return rootView;
    }
}
