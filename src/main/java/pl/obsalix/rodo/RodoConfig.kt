package pl.obsalix.rodo

import android.content.Context

/**
 * Set once by the host in RodoAppConnector.init: color is the consent screens' colour resource,
 * client selects the company whose default keywords are shown.
 */
class RodoConfig(val context: Context, val color: Int, val client: RodoAppConnector.RodoClient) {

    class Builder {
        private var context: Context? = null
        /**
         * 0 is not a colour resource, so a config built without color() makes
         * ContextCompat.getColor throw when the consent screen opens.
         */
        private var color = 0
        private var client = RodoAppConnector.RodoClient.ZENTENO

        fun context(context: Context) = apply { this.context = context }
        fun color(color: Int) = apply { this.color = color }
        fun client(client: RodoAppConnector.RodoClient) = apply { this.client = client }
        /**
         * build() throws IllegalStateException if context() was never called.
         */
        fun build() = RodoConfig(checkNotNull(context) { "RodoConfig needs a context" }, color, client)
    }
}
