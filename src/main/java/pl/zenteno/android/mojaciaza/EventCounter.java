package pl.zenteno.android.mojaciaza;

import android.content.Context;

/**
 * How many calendar events are stored.
 */
public final class EventCounter {

    private EventCounter() {
    }

    public static int getCount(Context context) {
        // count() returns a long; it is cast to int.
        return (int) Database.session(context).getCalendarEventDao().count();
    }
}
