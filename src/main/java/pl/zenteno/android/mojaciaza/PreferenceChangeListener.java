package pl.zenteno.android.mojaciaza;

/**
 * Told by a fragment when it has changed a stored preference.
 */
public interface PreferenceChangeListener {
    /**
     * Gets the changed preference's key, so one listener can serve several preferences.
     */
    void onPreferenceChanged(String key);
}
