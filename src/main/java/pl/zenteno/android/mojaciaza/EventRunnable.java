/*
 * Wraps one IWA.onEvent call as a Runnable so it can be run later, keeping the category, action
 * and label passed in.
 */
package pl.zenteno.android.mojaciaza;

import android.util.Pair;

import java.util.List;

import pl.obsalix.iwamobilesdk.IWA;

/**
 * A step of the SDK's sample screen: one event, with temporary variables unless the list is null.
 */
public class EventRunnable implements Runnable {
    private final List<Pair<String, String>> customVariablesTmp;
    private final String category;
    private final String action;
    private final String label;

    public EventRunnable(List<Pair<String, String>> customVariablesTmp, String category, String action, String label) {
        this.customVariablesTmp = customVariablesTmp;
        this.category = category;
        this.action = action;
        this.label = label;
    }

    @Override
    public void run() {
        // Only null picks the overload without variables. An empty list still goes to the overload
        // that takes temporary variables.
        if (customVariablesTmp == null) {
            IWA.INSTANCE.onEvent(category, action, label);
        } else {
            IWA.INSTANCE.onEvent(customVariablesTmp, category, action, label);
        }
    }
}
