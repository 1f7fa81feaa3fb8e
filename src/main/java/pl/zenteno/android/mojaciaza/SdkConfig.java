package pl.zenteno.android.mojaciaza;

import android.app.Application;

/**
 * Whether the application's analytics SDK is enabled; ScreenTracker forwards nothing while it is not.
 */
public class SdkConfig {
    public static final SdkConfig instance = new SdkConfig();

    /**
     * volatile so a change made on one thread is seen by readers on any other thread.
     */
    private volatile boolean enabled;

    public SdkConfig configure(Application application) {
        return this;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
