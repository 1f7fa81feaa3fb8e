package pl.zenteno.android.mojaciaza;

/**
 * End of a page view: its length in seconds and how far the page was seen.
 */
public class PageEndEvent {
    private final long duration;
    private final float top;
    private final float bottom;
    private final float maxPageHeight;
    private final boolean reachedBottom;

    /**
     * reachedBottom is taken as passed in, not worked out from bottom and maxPageHeight.
     */
    public PageEndEvent(long duration, float top, float bottom, float maxPageHeight, boolean reachedBottom) {
        this.duration = duration;
        this.top = top;
        this.bottom = bottom;
        this.maxPageHeight = maxPageHeight;
        this.reachedBottom = reachedBottom;
    }
}
