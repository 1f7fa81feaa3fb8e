/*
 * A listener that receives each new AppState through onStateChanged.
 */
package pl.zenteno.android.mojaciaza

interface StateListener: Listener {
    fun onStateChanged(state: AppState)
}
