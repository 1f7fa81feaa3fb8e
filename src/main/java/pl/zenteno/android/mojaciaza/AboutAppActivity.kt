/*
 * Hosts the about-us fragment with this app's name and text, a fixed version, and company keywords
 * copied from RodoAppConnector. It reports its lifecycle to ScreenTracker under its own hashCode,
 * opens RODO settings on request, and treats the toolbar home button as back.
 */
package pl.zenteno.android.mojaciaza

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import pl.obsalix.rodo.RodoAppConnector
import pl.zenteno.android.aboutUs.connector.AboutUsOptions
import pl.zenteno.android.aboutUs.connector.CompanyKeywords

class AboutAppActivity : AppCompatActivity(),SettingsNavigator {
    /**
     * Fulfils SettingsNavigator by launching the RODO settings screen activity.
     */
    override fun openSettings() {
        RodoAppConnector.startRodoSettingsScreenActivity(this)
    }

    fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
        }
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent =
            Intent(context, AboutAppActivity::class.java)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handles the toolbar up arrow as back, then still returns whatever super reports.
        if (item.itemId == android.R.id.home)
            onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The hashCode is the id ScreenTracker receives here and again in pause and resume, so all
        // three calls name the same screen.
        ScreenTracker.register(hashCode())
        setContentView(R.layout.activity_about_app_ciaza)
        setupToolbar()
        FragmentTransactions.replaceFragment(
            supportFragmentManager,
            FragmentFactory.aboutUsFragmentInstance(
                aboutUsOptions = AboutUsOptions(
                    appName = getString(R.string.app_name),
                    appVersionName = "2.4.1",
                    appVersionCode = 21020401,
                    isMultilanguage = true,
                    logoWhite = false,
                    content_part3 = getString(R.string.about_app_content),
                    legal_issues_content_part2 = ""
                ), getCompanyKeywords()
            ),
            R.id.fragment_about_app_ciaza
        )
    }

    /**
     * Copies each field of RodoAppConnector's keywords data into the CompanyKeywords parcel that
     * the fragment accepts.
     */
    fun getCompanyKeywords() = RodoAppConnector.getKeywordsData().run {
        CompanyKeywords(
            companyName = companyName,
            companyAddress = companyAddress,
            companyKrs = companyKrs,
            companyNip = companyNip
        )
    }

    override fun onPause() {
        super.onPause()
        ScreenTracker.apply {
            // Inside apply, this means ScreenTracker, so the activity's hashCode needs the
            // qualified this.
            pause(this@AboutAppActivity.hashCode())
            endScreen()
        }
    }

    override fun onResume() {
        super.onResume()
        ScreenTracker.resume(hashCode())
    }
}
