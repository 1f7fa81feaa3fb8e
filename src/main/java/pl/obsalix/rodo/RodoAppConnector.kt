package pl.obsalix.rodo

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Pair
import androidx.activity.result.ActivityResultLauncher
import com.chibatching.kotpref.Kotpref
import pl.obsalix.rodo.dynamic.KeywordsData
import pl.obsalix.rodo.dynamic.pref.BoardPref

/**
 * The consent library's entry point. The user's choice is kept in the library's own preferences
 * under KEY_CONSENT: absent until the user chooses, then true (accepted) or false (withdrawn).
 */
object RodoAppConnector {

    /** Each client carries its company's keywords, used while no dynamic message gives others. */
    enum class RodoClient(val defaultKeywords: KeywordsData) {
        ZENTENO(KeywordsData("Zenteno Sp. z o.o.", "ul. Przykładowa 1, 00-001 Warszawa", "0000000000", "000-000-00-00"))
    }

    const val PREFS_NAME = "pl.obsalix.rodo"
    const val KEY_CONSENT = "rodo_consent_accepted"
    const val DFP_KEY = "rodo"

    /**
     * This is lateinit: reading it before init throws, and prefs() and both consent screens read
     * it.
     */
    lateinit var config: RodoConfig
        private set

    fun init(application: Application, config: RodoConfig) {
        this.config = config
        // Kotpref needs the application before any of its preference objects, such as BoardPref,
        // is read.
        Kotpref.init(application)
    }

    /**
     * Every call asks for the same named file, so a value written by setConsent is seen by the
     * next read in this process.
     */
    private fun prefs(): SharedPreferences =
        config.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** Null while the user has not chosen yet. */
    fun getConsent(): Boolean? = prefs().run { if (contains(KEY_CONSENT)) getBoolean(KEY_CONSENT, false) else null }

    fun setConsent(accepted: Boolean) {
        // apply() writes to disk in the background, but the in-memory value changes at once, so
        // getConsent called right after already sees it.
        prefs().edit().putBoolean(KEY_CONSENT, accepted).apply()
    }

    /**
     * Launches the consent screen through the launcher and returns true while no choice is
     * stored; returns false (nothing launched) once the user has chosen.
     */
    @JvmStatic
    fun startRodoActivityForResult(activity: Activity, launcher: ActivityResultLauncher<Intent>): Boolean {
        // Any stored choice, true or false, stops the launch, so a withdrawal stored from the
        // settings screen never brings this screen back.
        if (getConsent() != null) return false
        launcher.launch(Intent(activity, RodoActivity::class.java))
        return true
    }

    /** Ad-targeting key and value: "1" with consent accepted, "0" otherwise. */
    fun getDFPKeyword(): Pair<String, String> = Pair(DFP_KEY, if (getConsent() == true) "1" else "0")

    fun startRodoSettingsScreenActivity(activity: Activity) {
        activity.startActivity(Intent(activity, RodoSettingsActivity::class.java))
    }

    fun getKeywordsData(): KeywordsData = BoardPref.getKeywordsOrDefault(config.client.defaultKeywords)
}
