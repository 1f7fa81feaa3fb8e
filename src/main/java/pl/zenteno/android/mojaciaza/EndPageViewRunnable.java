package pl.zenteno.android.mojaciaza;

import pl.obsalix.iwamobilesdk.IWA;

/**
 * A step of the SDK's sample screen: the end of the page view, plain or with the seen part of the
 * page (the bottom is reached when the seen part ends at or past the page height).
 */
public class EndPageViewRunnable implements Runnable {
    private final boolean withPosition;
    private final float top;
    private final float bottom;
    private final float maxPageHeight;

    /**
     * Without a position, the position fields are zero and are not sent.
     */
    public EndPageViewRunnable() {
        this.withPosition = false;
        this.top = 0;
        this.bottom = 0;
        this.maxPageHeight = 0;
    }

    public EndPageViewRunnable(float top, float bottom, float maxPageHeight) {
        this.withPosition = true;
        this.top = top;
        this.bottom = bottom;
        this.maxPageHeight = maxPageHeight;
    }

    @Override
    public void run() {
        if (withPosition) {
            // The bottom counts as reached from an equal value on: bottom 1200 of a 1200 page
            // counts, 1199.5 does not.
            IWA.INSTANCE.onEndPageView(top, bottom, maxPageHeight, bottom >= maxPageHeight);
        } else {
            IWA.INSTANCE.onEndPageView();
        }
    }
}
