package pl.zenteno.android.mojaciaza;

import android.content.Context;

/**
 * The app's one DaoSession, opened on first use. A new application context (as in a new test)
 * gets its own session.
 */
final class Database {

    private static DaoSession session;
    private static Context sessionContext;

    private Database() {
    }

    /**
     * Synchronized, so concurrent first calls open only one session.
     */
    static synchronized DaoSession session(Context context) {
        Context appContext = context.getApplicationContext();
        // Contexts are compared by identity; a different application context opens the database
        // again and replaces the session.
        if (session == null || sessionContext != appContext) {
            // DevOpenHelper drops and recreates all tables when the schema version rises, so
            // stored data does not survive that.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(appContext, "mojaciaza-db", null);
            session = new DaoMaster(helper.getWritableDatabase()).newSession();
            sessionContext = appContext;
        }
        return session;
    }
}
