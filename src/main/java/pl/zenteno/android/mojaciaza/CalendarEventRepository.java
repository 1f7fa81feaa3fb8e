package pl.zenteno.android.mojaciaza;

import android.content.Context;

import java.util.List;

import greendao.database.CalendarEventDao;

/**
 * Stored calendar events; an event's id is its alarm's request code.
 */
public final class CalendarEventRepository {

    private CalendarEventRepository() {
    }

    /**
     * Every call goes through Database.session, so all repositories share one session per
     * application context.
     */
    private static CalendarEventDao dao(Context context) {
        return Database.session(context).getCalendarEventDao();
    }

    /**
     * Keys are stored as text, so the numeric id is looked up by its decimal string: 42 loads the
     * row keyed "42".
     */
    public static CalendarEvent load(Context context, long id) {
        return dao(context).load(String.valueOf(id));
    }

    /** Stores the event under its id; an edited event also drops the stored one it replaces. */
    public static void save(Context context, CalendarEvent event) {
        // Only a changed key needs a delete; with the same key insertOrReplace overwrites the row
        // itself.
        if (event.getReplacedId() != null && !event.getReplacedId().equals(event.getId())) {
            dao(context).deleteByKey(event.getReplacedId());
        }
        dao(context).insertOrReplace(event);
    }

    public static CalendarEvent getEvent(Context context, String id) {
        // A null id gives null without touching the database.
        return id == null ? null : dao(context).load(id);
    }

    public static List<CalendarEvent> getAllEvents(Context context) {
        return dao(context).loadAll();
    }

    /**
     * date must be in dateFormatter form. Within one date the stored DateTime strings differ only
     * in the time, so text order is time order: 09:30 before 14:00.
     */
    public static List<CalendarEvent> getEventsForDate(Context context, String date) {
        return dao(context).queryBuilder()
                .where(CalendarEventDao.Properties.Date.eq(date))
                .orderAsc(CalendarEventDao.Properties.DateTime)
                .list();
    }
}
