/*
 * Reuses the consent screen's layout and buttons, but relabels decline as withdraw and shows the
 * stored choice in a status line. Unlike the parent, it stores both choices and sets no result.
 */
package pl.obsalix.rodo

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import pl.zenteno.android.mojaciaza.R

/** The consent settings screen: shows the stored choice; accepting or withdrawing stores it. */
class RodoSettingsActivity : RodoActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Button>(R.id.btn_rodo_decline)!!.setText(R.string.rodo_withdraw)
        findViewById<TextView>(R.id.tv_rodo_status)!!.apply {
            visibility = View.VISIBLE
            // Only a stored true shows the accepted text; false and no choice yet both show the
            // declined text.
            setText(if (RodoAppConnector.getConsent() == true) R.string.rodo_status_accepted else R.string.rodo_status_declined)
        }
    }

    override fun onChoice(accepted: Boolean) {
        // Storing false makes getConsent return false instead of null, so
        // startRodoActivityForResult stops launching the consent screen.
        RodoAppConnector.setConsent(accepted)
        finish()
    }
}
