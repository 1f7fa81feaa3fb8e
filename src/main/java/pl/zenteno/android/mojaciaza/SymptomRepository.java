package pl.zenteno.android.mojaciaza;

import android.content.Context;

import java.util.List;

import greendao.database.SymptomDao;

/**
 * Stored symptoms, one record per day.
 */
public final class SymptomRepository {

    private SymptomRepository() {
    }

    private static SymptomDao dao(Context context) {
        return Database.session(context).getSymptomDao();
    }

    public static SymptomRecord load(Context context, long id) {
        return dao(context).load(id);
    }

    /** Inserts a new record or replaces the one with the same id; returns its id. */
    public static long save(Context context, SymptomRecord symptom) {
        return dao(context).insertOrReplace(symptom);
    }

    /** The newest record of the date ("dd-MM-yyyy"), or null. */
    public static SymptomRecord getSymptomForDate(Context context, String date) {
        // Several records may share a date; the one with the highest id counts as the newest.
        List<SymptomRecord> records = dao(context).queryBuilder()
                .where(SymptomDao.Properties.SymDate.eq(date))
                .orderDesc(SymptomDao.Properties.Id)
                .limit(1)
                .list();
        // A date with no record gives null, not an exception.
        return records.isEmpty() ? null : records.get(0);
    }
}
