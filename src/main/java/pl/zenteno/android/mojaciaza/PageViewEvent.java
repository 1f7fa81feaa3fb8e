/*
 * Immutable data for one page view, set once in the constructor. It has no accessors or behaviour.
 */
package pl.zenteno.android.mojaciaza;

import pl.obsalix.iwamobilesdk.traffic.ObjectType;

/**
 * A page view (firstStart in epoch seconds).
 */
public class PageViewEvent {
    private final long firstStart;
    private final String pageName;
    private final String pageTitle;
    private final String referer;
    private final String sourceOfTraffic;
    /**
     * The SDK's ObjectType for the viewed object.
     */
    private final ObjectType articleType;
    /**
     * articleId, longitude and latitude are boxed, so they can be null, unlike the primitive flags
     * and firstStart.
     */
    private final Integer articleId;
    private final boolean isContinuation;
    private final Double longitude;
    private final Double latitude;
    private final boolean isPageView;

    public PageViewEvent(long firstStart, String pageName, String pageTitle, String referer, String sourceOfTraffic, ObjectType articleType, Integer articleId, boolean isContinuation, Double longitude, Double latitude, boolean isPageView) {
        this.firstStart = firstStart;
        this.pageName = pageName;
        this.pageTitle = pageTitle;
        this.referer = referer;
        this.sourceOfTraffic = sourceOfTraffic;
        this.articleType = articleType;
        this.articleId = articleId;
        this.isContinuation = isContinuation;
        this.longitude = longitude;
        this.latitude = latitude;
        this.isPageView = isPageView;
    }
}
