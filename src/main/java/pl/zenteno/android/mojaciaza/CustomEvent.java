package pl.zenteno.android.mojaciaza;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An event: the app's event prefix, its parameters (category, action, label...) and the custom
 * variables set when it was made.
 */
public class CustomEvent {
    /**
     * There are no getters; the fields reach the collector only through Gson's reflection inside
     * EventMessage.
     */
    private final String prefix;
    private final String[] params;
    private final Map<String, String> customVariables = new LinkedHashMap<>();

    public CustomEvent(String prefix, String[] params) {
        this.prefix = prefix;
        this.params = params;
    }

    /**
     * Insertion order is kept, and a repeated key takes the later value.
     */
    public void addCustomVariables(Map<String, String> variables) {
        customVariables.putAll(variables);
    }
}
