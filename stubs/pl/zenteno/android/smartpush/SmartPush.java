// Stand-in for the maker's push service client pl.zenteno.android.smartpush.SmartPush (not published anywhere): it keeps
// the device id it was started with and logs the start; there is no server.
package pl.zenteno.android.smartpush;

import android.content.Context;
import android.util.Log;

public class SmartPush {
    private static SmartPush instance;
    private String devId;

    private SmartPush() {
    }

    public static synchronized SmartPush getInstance(Context context) {
        if (instance == null) {
            instance = new SmartPush();
        }
        return instance;
    }

    public synchronized void start(String devId) {
        this.devId = devId;
        Log.d("SmartPush", "started for " + devId);
    }

    /** The id of the last start, or null before any. */
    public synchronized String getDevId() {
        return devId;
    }
}
