package pl.obsalix.rodo

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import pl.zenteno.android.mojaciaza.R

/**
 * The consent screen. Accepting stores the choice and returns RESULT_OK; declining (or Back)
 * returns RESULT_CANCELED and stores nothing, so the screen is shown again on the next start.
 */
open class RodoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rodo)
        findViewById<Button>(R.id.btn_rodo_accept)!!.apply {
            // The colour comes from RodoAppConnector.config, so init must run before this screen
            // opens; otherwise reading config throws.
            setBackgroundColor(ContextCompat.getColor(context, RodoAppConnector.config.color))
            setOnClickListener { onChoice(true) }
        }
        findViewById<Button>(R.id.btn_rodo_decline)!!.setOnClickListener { onChoice(false) }
    }

    open fun onChoice(accepted: Boolean) {
        // Only acceptance is stored. A decline leaves no key, so getConsent stays null and the
        // screen is launched again.
        if (accepted) RodoAppConnector.setConsent(true)
        setResult(if (accepted) RESULT_OK else RESULT_CANCELED)
        finish()
    }
}
