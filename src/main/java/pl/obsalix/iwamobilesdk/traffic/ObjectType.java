package pl.obsalix.iwamobilesdk.traffic;

/**
 * Kind of the object a page view shows.
 */
public enum ObjectType {
    /**
     * New kinds go at the end so existing ordinals stay the same.
     */
    ARTICLE, GALLERY, VIDEO
}
