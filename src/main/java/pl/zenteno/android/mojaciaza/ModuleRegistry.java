/*
 * One shared, synchronized list of RemoteConfigModule objects, kept in the order they were
 * registered; a module registered twice is kept twice.
 */
package pl.zenteno.android.mojaciaza;

import java.util.ArrayList;
import java.util.List;

/**
 * The modules App registers at start.
 */
public class ModuleRegistry {
    public static final ModuleRegistry instance = new ModuleRegistry();

    private final List<RemoteConfigModule> modules = new ArrayList<>();

    public synchronized void register(RemoteConfigModule module) {
        modules.add(module);
    }
}
