package pl.zenteno.android.mojaciaza

import android.content.Context
import android.location.Location
import android.location.LocationManager

/**
 * The platform LocationManager's newest last known location over the enabled providers (null if
 * there is none).
 */
class LocationProvider(private val context: Context) {

    fun getLastLocation(onSuccess: (Location?) -> Unit, onError: (Exception) -> Unit) {
        // onSuccess is called after the try, so a SecurityException thrown inside the callback
        // does not reach onError.
        val location = try {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // getProviders(true) lists only enabled providers. Providers without a fix are
            // dropped, and the newest fix by time wins. With none left, the result is null.
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            onError(e)
            return
        }
        onSuccess(location)
    }
}
