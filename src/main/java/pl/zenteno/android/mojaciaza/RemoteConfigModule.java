package pl.zenteno.android.mojaciaza;

import android.app.Application;

/**
 * The application's remote configuration module; there is no remote configuration server, so it
 * only keeps the application it was made for.
 */
public class RemoteConfigModule {
    private final Application application;

    /**
     * Keeps the Application, which ModuleRegistry holds for as long as the process lives.
     */
    public RemoteConfigModule(Application application) {
        this.application = application;
    }
}
