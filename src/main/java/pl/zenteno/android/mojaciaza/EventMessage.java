package pl.zenteno.android.mojaciaza;

/**
 * One message to the collector: its type, the account (set by ConnectionManager when sent), the
 * time it was sent (epoch ms) and the event.
 */
public class EventMessage {
    private final String type;
    /**
     * Null and 0 until stamp is called; each send restamps them.
     */
    private String account;
    private long time;
    private final Object event;

    public EventMessage(InfoEvent event) {
        this("info", event);
    }

    public EventMessage(PageEndEvent event) {
        this("pageEnd", event);
    }

    public EventMessage(CustomEvent event) {
        this("event", event);
    }

    public EventMessage(PageViewEvent event) {
        this("pageView", event);
    }

    public EventMessage(StreamEvent event) {
        this("stream", event);
    }

    /**
     * Package-private, so ConnectionManager can send other types ("load", "account") with any
     * payload; the type string tells the collector which kind it is.
     */
    EventMessage(String type, Object event) {
        this.type = type;
        this.event = event;
    }

    void stamp(String account) {
        this.account = account;
        // The time of send, not of the POST that follows later.
        this.time = System.currentTimeMillis();
    }
}
