package pl.zenteno.android.mojaciaza;

/**
 * Sent after every page view: seconds since the page view started and the user's choices.
 */
public class InfoEvent {
    /**
     * The fields are final, so an event cannot change after it is built.
     */
    private final long duration;
    private final boolean profilingAccepted;
    private final String agree;

    /**
     * Values are stored as given, with no checks on range or null.
     */
    public InfoEvent(long duration, boolean profilingAccepted, String agree) {
        this.duration = duration;
        this.profilingAccepted = profilingAccepted;
        this.agree = agree;
    }
}
