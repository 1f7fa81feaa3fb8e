/*
 * Static access to stored MovementRecord rows through the MovementDao of the Database session for
 * the given context. The DAO is fetched again on every call, so nothing is cached here.
 */
package pl.zenteno.android.mojaciaza;

import android.content.Context;

import java.util.List;

import greendao.database.MovementDao;

/**
 * Stored movement monitoring runs.
 */
public final class MovementRepository {

    private MovementRepository() {
    }

    private static MovementDao dao(Context context) {
        return Database.session(context).getMovementDao();
    }

    public static void save(Context context, MovementRecord movement) {
        dao(context).insert(movement);
    }

    /** Newest first. */
    public static List<MovementRecord> getAllMovements(Context context) {
        // The descending order on Id is what puts the newest records first.
        return dao(context).queryBuilder().orderDesc(MovementDao.Properties.Id).list();
    }
}
