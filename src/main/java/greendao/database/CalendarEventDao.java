/*
 * Maps CalendarEvent objects to rows of the CALENDAR_EVENT table through greenDAO's AbstractDao.
 * The ordinals in Properties match the column order in createTable. bindValues writes a field of
 * ordinal n into statement parameter n+1, and both readEntity overloads read column offset+n. The
 * key is a text id the entity carries itself, not one SQLite assigns, so an insert leaves the
 * entity unchanged. All seven columns are TEXT, and only ID is declared NOT NULL.
 */
package greendao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import pl.zenteno.android.mojaciaza.DaoSession;
import de.greenrobot.dao.Property;
import pl.zenteno.android.mojaciaza.CalendarEvent;

/**
 * DAO for table "CALENDAR_EVENT".
 */
public class CalendarEventDao extends AbstractDao<CalendarEvent, String> {

    /**
     * Has to equal the table name written into the CREATE TABLE statement below.
     */
    public static final String TABLENAME = "CALENDAR_EVENT";

    /**
     * Properties of entity CalendarEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make this the key column: readKey reads it at
         * offset+0 and bindValues binds it at index 1.
         */
        public static final Property Id = new Property(0, String.class, "id", true, "ID");
        public static final Property Date = new Property(1, String.class, "date", false, "DATE");
        public static final Property DateTime = new Property(2, String.class, "dateTime", false, "DATE_TIME");
        public static final Property Title = new Property(3, String.class, "title", false, "TITLE");
        public static final Property Address = new Property(4, String.class, "address", false, "ADDRESS");
        public static final Property Remarks = new Property(5, String.class, "remarks", false, "REMARKS");
        public static final Property Description = new Property(6, String.class, "description", false, "DESCRIPTION");
    }


    public CalendarEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement is a no-op on an existing table; with false, SQLite
        // raises an error if CALENDAR_EVENT already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'CALENDAR_EVENT' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL," + // 0: id
                "'DATE' TEXT," + // 1: date
                "'DATE_TIME' TEXT," + // 2: dateTime
                "'TITLE' TEXT," + // 3: title
                "'ADDRESS' TEXT," + // 4: address
                "'REMARKS' TEXT," + // 5: remarks
                "'DESCRIPTION' TEXT);"); // 6: description
    }

    @Override
    public void bindValues(SQLiteStatement stmt, CalendarEvent entity) {
        // Clearing first matters because a statement may be reused: a null field is then left
        // unbound, which SQLite reads as NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        // A null id leaves parameter 1 as NULL, and the NOT NULL constraint on ID makes SQLite
        // reject that row.
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }
 
        String dateTime = entity.getDateTime();
        if (dateTime != null) {
            stmt.bindString(3, dateTime);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(5, address);
        }
 
        String remarks = entity.getRemarks();
        if (remarks != null) {
            stmt.bindString(6, remarks);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }
    }

    /** @inheritdoc */
    @Override
    public String getKey(CalendarEvent entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    /** @inheritdoc */
    @Override
    public CalendarEvent readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, for example 0 for a plain
        // query on this table. Each column is checked for SQL NULL before being read, so missing
        // values become null fields.
        CalendarEvent entity = new CalendarEvent(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // date
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dateTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // address
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // remarks
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // description
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CalendarEvent entity, int offset) {
        // Overwrites every field of the given object, including setting fields to null where the
        // row holds NULL, so nothing from its earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDateTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemarks(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    public String updateKeyAfterInsert(CalendarEvent entity, long rowId) {
        // The rowId SQLite reports is ignored because the key is the text id already set on the
        // entity.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Only the key column is read, using the same offset convention as readEntity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Tells AbstractDao that CalendarEvent instances may be updated; the answer is fixed for
        // this table.
        return true;
    }
        
}
