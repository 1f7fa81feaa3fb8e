package pl.zenteno.android.mojaciaza

/** A host of the about-us fragment that can open the privacy (consent) settings. */
interface SettingsNavigator {
    fun openSettings()
}
