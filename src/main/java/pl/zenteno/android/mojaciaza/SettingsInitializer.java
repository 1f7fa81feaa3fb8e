package pl.zenteno.android.mojaciaza;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Writes the default settings on the first start: the analytics collector address (see
 * ConnectionManager), so that the setting exists and can be pointed elsewhere.
 */
public final class SettingsInitializer {
    private SettingsInitializer() {
    }

    public static void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(ConnectionManager.PREFS, Context.MODE_PRIVATE);
        // Writes only when the key is absent, so an address stored earlier, for example by a test,
        // is kept.
        if (!prefs.contains(ConnectionManager.KEY_COLLECTOR_URL)) {
            prefs.edit().putString(ConnectionManager.KEY_COLLECTOR_URL, context.getString(R.string.iwa_collector_url)).apply();
        }
    }
}
