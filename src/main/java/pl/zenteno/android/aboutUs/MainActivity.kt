/*
 * A minimal activity that shows the about-us fragment built from fixed literal options and default
 * company keywords. The fragment is placed through a transaction posted to the main looper, so it
 * runs after onCreate has returned.
 */
package pl.zenteno.android.aboutUs

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import pl.zenteno.android.aboutUs.connector.AboutUsOptions
import pl.zenteno.android.aboutUs.connector.CompanyKeywords
import pl.zenteno.android.mojaciaza.Logger
import pl.zenteno.android.mojaciaza.FragmentFactory

class MainActivity : AppCompatActivity() {
    fun showFragment(fragmentManager: FragmentManager, fragment: Fragment, id: Int) {
        // Posting defers the transaction to a later main-thread message. Any exception thrown
        // while building or committing it is logged instead of crashing the activity.
        Handler(Looper.getMainLooper()).post {
            try {
                fragmentManager.beginTransaction().apply {
                    // Replace removes any fragment already in the container with this id.
                    replace(id, fragment)
                    commit()
                }
            } catch (e: Exception) {
                Logger.log("AboutUsConnector->", "replaceFragmentInActivity error: $e")
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main)
        // CompanyKeywords() takes every field from its constructor defaults. The container id must
        // exist in the layout set just above.
        showFragment(
            supportFragmentManager,
            FragmentFactory.aboutUsFragmentInstance(
                aboutUsOptions = AboutUsOptions(
                    appName = "Test App",
                    appVersionName = "app version name",
                    appVersionCode = 1000000,
                    isMultilanguage = false,
                    logoWhite = false,
                    content_part3 = "",
                    legal_issues_content_part2 = ""
                ), CompanyKeywords()
            ),
                R.id.about_us_fragment_container
        )
    }
}
