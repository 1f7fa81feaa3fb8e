package pl.obsalix.iwamobilesdk.traffic;

/**
 * Kind of a played stream.
 */
public enum StreamType {
    /**
     * This is the only kind, so every stream is reported as CONTENT.
     */
    CONTENT
}
