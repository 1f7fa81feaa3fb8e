/*
 * Gives Java callers a static call, through @JvmStatic, that builds the about-us screen from its
 * options and company keywords.
 */
package pl.zenteno.android.mojaciaza

import androidx.fragment.app.Fragment
import pl.zenteno.android.aboutUs.AboutUsFragment
import pl.zenteno.android.aboutUs.connector.AboutUsOptions
import pl.zenteno.android.aboutUs.connector.CompanyKeywords

object FragmentFactory {
    @JvmStatic
    fun aboutUsFragmentInstance(aboutUsOptions: AboutUsOptions, companyKeywords: CompanyKeywords): Fragment =
        AboutUsFragment.newInstance(aboutUsOptions, companyKeywords)
}
