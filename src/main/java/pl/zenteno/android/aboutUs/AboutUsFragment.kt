/*
 * Builds the About screen from two Parcelable arguments that newInstance puts into the fragment's
 * Bundle. Each text view is filled through a local helper that hides it when its text is empty.
 * The privacy-settings entry depends on the host activity at the time the view is created.
 */
package pl.zenteno.android.aboutUs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import pl.zenteno.android.aboutUs.connector.AboutUsOptions
import pl.zenteno.android.aboutUs.connector.CompanyKeywords
import pl.zenteno.android.mojaciaza.R
import pl.zenteno.android.mojaciaza.SettingsNavigator

/**
 * Shows the app's name, version, text parts and company data. The privacy-settings entry shows
 * only when the host activity is a SettingsNavigator, and calls its openSettings().
 */
class AboutUsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_about_us, container, false)
        // Throws if the fragment was created without newInstance, because the arguments or the
        // options parcel are then absent.
        val options = requireArguments().getParcelable<AboutUsOptions>(ARG_OPTIONS)!!
        val keywords = requireArguments().getParcelable<CompanyKeywords>(ARG_KEYWORDS)!!
        // Hides empty values, so for example an empty content_part3 leaves no blank gap in the
        // layout.
        fun text(id: Int, value: String) {
            view.findViewById<TextView>(id)!!.apply {
                text = value
                visibility = if (value.isEmpty()) View.GONE else View.VISIBLE
            }
        }
        text(R.id.tv_about_us_app_name, options.appName)
        text(R.id.tv_about_us_version, getString(R.string.about_us_version, options.appVersionName, options.appVersionCode))
        text(R.id.tv_about_us_content, options.content_part3)
        text(R.id.tv_about_us_legal, options.legal_issues_content_part2)
        text(R.id.tv_about_us_company, keywords.run {
            getString(R.string.about_us_company, companyName, companyAddress, companyKrs, companyNip)
        })
        view.findViewById<TextView>(R.id.tv_about_us_privacy_settings)!!.apply {
            // The cast gives null when the activity does not implement SettingsNavigator, which
            // both hides the entry and makes the click do nothing.
            val navigator = activity as? SettingsNavigator
            visibility = if (navigator == null) View.GONE else View.VISIBLE
            setOnClickListener { navigator?.openSettings() }
        }
        return view
    }

    companion object {
        private const val ARG_OPTIONS = "about_us_options"
        private const val ARG_KEYWORDS = "company_keywords"

        /**
         * The only place that supplies the two argument keys onCreateView requires.
         */
        fun newInstance(options: AboutUsOptions, keywords: CompanyKeywords) = AboutUsFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_OPTIONS, options)
                putParcelable(ARG_KEYWORDS, keywords)
            }
        }
    }
}
