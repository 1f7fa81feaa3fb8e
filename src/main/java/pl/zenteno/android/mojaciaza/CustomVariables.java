package pl.zenteno.android.mojaciaza;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The custom variables IWA attaches to every event.
 */
public class CustomVariables {
    /**
     * Every method locks this object, so puts, removes and copies from different threads do not
     * interleave; insertion order is kept.
     */
    private final Map<String, String> variables = new LinkedHashMap<>();

    public synchronized void put(String key, String value) {
        variables.put(key, value);
    }

    public synchronized void remove(String key) {
        variables.remove(key);
    }

    public synchronized void clear() {
        variables.clear();
    }

    /** A copy, so that later changes do not alter an event already made. */
    public synchronized Map<String, String> getAll() {
        return new LinkedHashMap<>(variables);
    }
}
