package pl.zenteno.android.mojaciaza;

import android.content.Context;

import java.util.List;

import greendao.database.NotifierDao;

/**
 * Stored notifiers (the settings screen's reminders).
 */
public final class NotifierRepository {

    private NotifierRepository() {
    }

    private static NotifierDao dao(Context context) {
        return Database.session(context).getNotifierDao();
    }

    public static Notifier getNotifierById(Context context, Long id) {
        // A null id gives null without touching the database.
        return id == null ? null : dao(context).load(id);
    }

    public static List<Notifier> getAllNotifiers(Context context) {
        // No order is requested here.
        return dao(context).loadAll();
    }

    /** Inserts a new notifier or replaces the one with the same id; returns its id. */
    public static long save(Context context, Notifier notifier) {
        // A notifier with a null id is inserted as a new row, and the returned row id is the one
        // to store on it.
        return dao(context).insertOrReplace(notifier);
    }
}
