/*
 * Immutable value of one stream step: the IWA SDK's stream type and action, a loop count, the
 * playlist length, the stream's name, traffic source and content id, and a PositionHolder; every
 * field is set once in the constructor and none is exposed.
 */
package pl.zenteno.android.mojaciaza;

import pl.obsalix.iwamobilesdk.traffic.StreamAction;
import pl.obsalix.iwamobilesdk.traffic.StreamType;

/**
 * A step of a played stream.
 */
public class StreamEvent {
    private final StreamType type;
    private final StreamAction action;
    private final int loop;
    private final int playlistLength;
    private final String streamName;
    private final String sourceOfTraffic;
    private final String contentId;
    private final PositionHolder position;

    public StreamEvent(StreamType type, StreamAction action, int loop, int playlistLength, String streamName, String sourceOfTraffic, String contentId, PositionHolder position) {
        this.type = type;
        this.action = action;
        this.loop = loop;
        this.playlistLength = playlistLength;
        this.streamName = streamName;
        this.sourceOfTraffic = sourceOfTraffic;
        this.contentId = contentId;
        this.position = position;
    }
}
