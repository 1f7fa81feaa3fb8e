package pl.zenteno.android.mojaciaza;

/**
 * Foreground/background state of the app, as the screens report it: the id of the screen that is
 * resumed, 0 while every screen is paused.
 */
public class AppState {
    /**
     * 0 means no screen is resumed, so screen ids must never be 0.
     */
    private int resumedScreen;

    public synchronized void screenResumed(int screenId) {
        resumedScreen = screenId;
    }

    public synchronized void screenPaused(int screenId) {
        // A pause from a screen that is no longer the resumed one is ignored. When B resumes
        // before A pauses, the app therefore stays in the foreground.
        if (resumedScreen == screenId) {
            resumedScreen = 0;
        }
    }

    public synchronized int getResumedScreen() {
        return resumedScreen;
    }

    public synchronized boolean isInForeground() {
        return resumedScreen != 0;
    }
}
