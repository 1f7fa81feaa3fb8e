/*
 * Keeps one page view's arguments and reports them to the IWA singleton when run, so the report
 * can be handed to any executor or handler and made later.
 */
package pl.zenteno.android.mojaciaza;

import pl.obsalix.iwamobilesdk.IWA;

/**
 * A step of the SDK's sample screen: one page view.
 */
public class PageViewRunnable implements Runnable {
    private final boolean isContinuation;
    private final String pageName;
    private final String pageTitle;
    private final String referer;
    private final String sourceOfTraffic;

    public PageViewRunnable(boolean isContinuation, String pageName, String pageTitle, String referer, String sourceOfTraffic) {
        this.isContinuation = isContinuation;
        this.pageName = pageName;
        this.pageTitle = pageTitle;
        this.referer = referer;
        this.sourceOfTraffic = sourceOfTraffic;
    }

    public PageViewRunnable(boolean isContinuation, String pageName) {
        // The short form leaves the title, referer and traffic source null.
        this(isContinuation, pageName, null, null, null);
    }

    @Override
    public void run() {
        IWA.INSTANCE.onPageView(pageName, pageTitle, referer, sourceOfTraffic, null, null, isContinuation);
    }
}
