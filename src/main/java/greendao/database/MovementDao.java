/*
 * Maps MovementRecord objects to rows of the MOVEMENT table through greenDAO's AbstractDao, using
 * the same ordinal-to-column scheme in createTable, bindValues and readEntity. The key is a Long
 * in the _id column. Because _id is declared INTEGER PRIMARY KEY, SQLite fills it when a record is
 * inserted with a null id, and updateKeyAfterInsert copies that value back into the entity.
 * movementsCount is a primitive int stored in a NOT NULL column, so it is always written and read
 * without a NULL check.
 */
package greendao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import pl.zenteno.android.mojaciaza.DaoSession;
import de.greenrobot.dao.Property;
import pl.zenteno.android.mojaciaza.MovementRecord;

/**
 * DAO for table "MOVEMENT".
 */
public class MovementDao extends AbstractDao<MovementRecord, Long> {

    public static final String TABLENAME = "MOVEMENT";

    /**
     * Properties of entity MovementRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The column is named _id rather than ID, unlike CalendarEventDao.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Date = new Property(1, String.class, "date", false, "DATE");
        public static final Property MovementsCount = new Property(2, int.class, "movementsCount", false, "MOVEMENTS_COUNT");
        public static final Property MonitoringTime = new Property(3, String.class, "monitoringTime", false, "MONITORING_TIME");
    }


    public MovementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes _id SQLite's rowid alias, so an unbound id gets a fresh value
        // on insert.
        db.execSQL("CREATE TABLE " + constraint + "'MOVEMENT' (" +
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'DATE' TEXT," + // 1: date
                "'MOVEMENTS_COUNT' INTEGER NOT NULL," + // 2: movementsCount
                "'MONITORING_TIME' TEXT);"); // 3: monitoringTime
    }

    @Override
    public void bindValues(SQLiteStatement stmt, MovementRecord entity) {
        // Clearing keeps a reused statement from carrying over the previous record's values into
        // fields that are null here.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving the id unbound lets SQLite choose it. A bound id inserts or targets that exact
        // row.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }
 
        // An int can't be null, so it is bound unconditionally, matching the NOT NULL column.
        stmt.bindLong(3, entity.getMovementsCount());
 
        String monitoringTime = entity.getMonitoringTime();
        if (monitoringTime != null) {
            stmt.bindString(4, monitoringTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MovementRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    /** @inheritdoc */
    @Override
    public MovementRecord readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward. The count uses getInt directly because its column
        // is NOT NULL.
        MovementRecord entity = new MovementRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // date
            cursor.getInt(offset + 2), // movementsCount
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // monitoringTime
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MovementRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Same column layout as the constructor-based overload, but it writes into an existing
        // object.
        entity.setMovementsCount(cursor.getInt(offset + 2));
        entity.setMonitoringTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(MovementRecord entity, long rowId) {
        // Stores the id SQLite assigned, for example 1 for the first row in an empty table, so the
        // in-memory record matches its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id maps to a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
        
}
