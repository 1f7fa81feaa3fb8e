package pl.zenteno.android.mojaciaza;

/**
 * The application's debug mode; Logger writes debug messages, and the screens that check
 * DateFormats.debug log their details, only while it is on.
 */
public class DebugConfig {
    public static final DebugConfig instance = new DebugConfig();

    /**
     * Sets both flags together, which keeps Logger and DateFormats.debug in step.
     */
    public void setDebugMode(boolean debugMode) {
        Logger.setDebug(debugMode);
        DateFormats.debug = debugMode;
    }
}
