/*
 * Captures the arguments of one IWA.onStream call at construction and makes that same call each
 * time run() executes, so a stream step can be posted to a handler or executor and fired later;
 * time is boxed, so null is passed on to onStream unchanged.
 */
package pl.zenteno.android.mojaciaza;

import pl.obsalix.iwamobilesdk.IWA;
import pl.obsalix.iwamobilesdk.traffic.StreamAction;
import pl.obsalix.iwamobilesdk.traffic.StreamType;

/**
 * A step of the SDK's sample screen: one stream event.
 */
public class StreamRunnable implements Runnable {
    private final StreamType type;
    private final StreamAction action;
    private final int loop;
    private final int playlistLength;
    private final String streamName;
    private final String sourceOfTraffic;
    private final String contentId;
    private final Integer time;

    public StreamRunnable(StreamType type, StreamAction action, int loop, int playlistLength, String streamName, String sourceOfTraffic, String contentId, Integer time) {
        this.type = type;
        this.action = action;
        this.loop = loop;
        this.playlistLength = playlistLength;
        this.streamName = streamName;
        this.sourceOfTraffic = sourceOfTraffic;
        this.contentId = contentId;
        this.time = time;
    }

    @Override
    public void run() {
        // Runs on whichever thread executes this Runnable, with the arguments fixed in the
        // constructor.
        IWA.INSTANCE.onStream(type, action, loop, playlistLength, streamName, sourceOfTraffic, contentId, time);
    }
}
