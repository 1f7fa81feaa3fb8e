package pl.obsalix.iwamobilesdk.traffic;

/**
 * Steps of a played stream.
 */
public enum StreamAction {
    /**
     * ordinal() follows this order, so inserting a step renumbers every later one.
     */
    INIT, READY, STARTED, PLAY, SEEK, ENDED
}
