package pl.zenteno.android.mojaciaza

import android.app.Activity
import android.content.Context
import android.util.Pair

/**
 * The one screen and click tracker of every screen. Each call goes to the AnalyticsTracker held by
 * ComponentRegistry (App, which hands it to IWA) while the SDK is enabled; before App registers one,
 * calls are dropped.
 */
object ScreenTracker {
    // Screens paused since their last page view: their next resume starts a new page view.
    private val pausedScreens = mutableSetOf<Int>()

    /**
     * Worked out on every access, so enabling or disabling the SDK applies from the next call.
     */
    private val tracker: AnalyticsTracker?
        get() = if (SdkConfig.instance.isEnabled) ComponentRegistry.instance.tracker else null

    /** A screen was created: its page view starts. */
    @JvmStatic
    fun register(screenId: Int) {
        tracker?.trackPageView()
    }

    /** The screen is in the foreground; after a pause it starts a new page view. */
    @JvmStatic
    fun resume(screenId: Int) {
        // Read once, so this call uses one tracker even if the registry changes meanwhile.
        val tracker = tracker ?: return
        tracker.screenResumed(screenId)
        // Only a screen paused since its last page view starts a new one. The first resume after
        // register sends none.
        if (pausedScreens.remove(screenId)) tracker.trackPageView()
    }

    /** The screen went to the background. */
    @JvmStatic
    fun pause(screenId: Int) {
        val tracker = tracker ?: return
        // While there is no tracker the pause is not recorded, so the next resume starts no page
        // view.
        pausedScreens.add(screenId)
        tracker.screenPaused(screenId)
    }

    /** Ends the current page view. */
    @JvmStatic
    fun endScreen() {
        tracker?.endPageView()
    }

    /** A new screen is shown inside the current activity: a new page view. */
    @JvmStatic
    fun startScreen(name: String) {
        tracker?.trackPageView()
    }

    /** A hit on the activity's screen (opened or left with Back). */
    @JvmStatic
    fun track(activity: Activity) {
        tracker?.trackEvent("ekran", "hit", activity.javaClass.simpleName)
    }

    /** A click; the event's name is sent with it as a variable of this one event. */
    @JvmStatic
    fun trackEvent(context: Context, category: String, action: String, label: String, name: String) {
        // The name travels as an android.util.Pair under the key "name".
        tracker?.trackEventWithParams(category, action, label, listOf(Pair("name", name)))
    }
}
