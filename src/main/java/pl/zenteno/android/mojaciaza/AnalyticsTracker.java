package pl.zenteno.android.mojaciaza;

import android.util.Pair;

import java.util.List;

/**
 * Receiver of what ScreenTracker tracks; App implements it and hands everything to IWA.
 */
public interface AnalyticsTracker {
    /** A screen came to the foreground. */
    void screenResumed(int screenId);

    void trackPageView();

    void endPageView();

    /** A screen went to the background. */
    void screenPaused(int screenId);

    /**
     * Like trackEvent, but with extra key/value pairs attached.
     */
    void trackEventWithParams(String category, String action, String name, List<Pair<String, String>> params);

    void trackEvent(String category, String action, String name);
}
