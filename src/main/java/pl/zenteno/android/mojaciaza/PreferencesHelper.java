package pl.zenteno.android.mojaciaza;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences accessor: the default preferences file of the package.
 */
public final class PreferencesHelper {

    private PreferencesHelper() {
    }

    public static SharedPreferences getPreferences(Context context) {
        // The same file name and mode PreferenceManager uses for default preferences, so both
        // reach the same values.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
