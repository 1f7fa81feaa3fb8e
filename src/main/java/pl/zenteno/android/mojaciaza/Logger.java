package pl.zenteno.android.mojaciaza;

import android.util.Log;

/**
 * The app's one tag/message logger. Messages go to the listener App sets, or to logcat when none
 * is set; nothing is logged while debug is off.
 */
public final class Logger {

    public interface LogListener {
        void onLog(int priority, String tag, String message, Throwable throwable);
    }

    private static LogListener listener;
    /**
     * Logging is on until setDebug(false) is called.
     */
    private static boolean debug = true;

    private Logger() {
    }

    public static void setLogListener(LogListener logListener) {
        listener = logListener;
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void log(String tag, String msg) {
        if (!debug) return;
        if (listener != null) {
            // The listener gets the tag twice: once as the tag and once at the start of the
            // message, always at INFO priority.
            listener.onLog(Log.INFO, tag, tag + " " + msg, null);
        } else {
            // A null message is written as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }
}
