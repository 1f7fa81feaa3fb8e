package pl.zenteno.android.mojaciaza;

import java.util.UUID;

/**
 * One run of the SDK: a random id and its start in epoch seconds.
 */
public class SessionInfo {
    private final String sessionId = UUID.randomUUID().toString();
    /**
     * Whole seconds: the integer division drops the milliseconds.
     */
    private final long start = System.currentTimeMillis() / 1000;
}
