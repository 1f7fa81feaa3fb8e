package pl.zenteno.android.mojaciaza;

import android.util.Log;

/**
 * The IWA SDK's own log: messages only in debug mode, warnings always.
 */
public final class IwaLog {
    private static final String TAG = "IWA";
    /**
     * Volatile, so a setDebug on one thread is seen by log calls on other threads.
     */
    private static volatile boolean debug;

    private IwaLog() {
    }

    public static void setDebug(boolean debug) {
        IwaLog.debug = debug;
    }

    /** Without arguments the message is written as it is, not read as a format. */
    public static void log(String format, Object... args) {
        if (debug) {
            // The format is applied only in debug mode, so the arguments are never formatted while
            // debug is off.
            Log.d(TAG, args.length == 0 ? format : String.format(format, args));
        }
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
