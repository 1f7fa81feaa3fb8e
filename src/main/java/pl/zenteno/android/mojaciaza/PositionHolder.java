package pl.zenteno.android.mojaciaza;

/**
 * Playback position of a stream in seconds (null when not known).
 */
public class PositionHolder {
    private final Integer time;

    /**
     * Stored as given, with no range check.
     */
    public PositionHolder(Integer time) {
        this.time = time;
    }
}
