package pl.zenteno.android.mojaciaza;

/**
 * Holds the AnalyticsTracker (App) that ScreenTracker forwards to.
 */
public class ComponentRegistry {
    public static final ComponentRegistry instance = new ComponentRegistry();

    /**
     * Volatile, so a tracker registered on one thread is seen on others; null until register is
     * called.
     */
    private volatile AnalyticsTracker tracker;

    public void register(AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    public AnalyticsTracker getTracker() {
        return tracker;
    }
}
