// Stand-in for the maker's install-tracking client pl.zenteno.android.mobinst.MobinstTracker (not published anywhere):
// it counts and logs the events it is given; there is no server.
package pl.zenteno.android.mobinst;

import android.content.Context;
import android.util.Log;

public final class MobinstTracker {
    private static int trackedEvents;

    private MobinstTracker() {
    }

    public static synchronized void doTrackEvent(Context context) {
        trackedEvents++;
        Log.d("MobinstTracker", "event for " + context.getPackageName());
    }
}
