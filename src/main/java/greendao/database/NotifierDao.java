/*
 * Maps Notifier objects to rows of the NOTIFIER table through greenDAO's AbstractDao, with column
 * order shared by createTable, bindValues and readEntity. The Long key lives in _id, an INTEGER
 * PRIMARY KEY, so SQLite assigns it on insert when it is null, and updateKeyAfterInsert writes it
 * back to the entity. type (int) and enabled (boolean) are NOT NULL columns that are always bound.
 * enabled is stored as the integer 1 or 0.
 */
package greendao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import pl.zenteno.android.mojaciaza.DaoSession;
import de.greenrobot.dao.Property;
import pl.zenteno.android.mojaciaza.Notifier;

/**
 * DAO for table "NOTIFIER".
 */
public class NotifierDao extends AbstractDao<Notifier, Long> {

    public static final String TABLENAME = "NOTIFIER";

    /**
     * Properties of entity Notifier.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is _id, which SQLite treats as the rowid alias.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Text = new Property(2, String.class, "text", false, "TEXT");
        public static final Property Type = new Property(3, int.class, "type", false, "TYPE");
        public static final Property Time = new Property(4, String.class, "time", false, "TIME");
        /**
         * A boolean property that has no SQLite boolean type behind it; bindValues and readEntity
         * convert it to and from an integer.
         */
        public static final Property Enabled = new Property(5, boolean.class, "enabled", false, "ENABLED");
    }


    public NotifierDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // TYPE and ENABLED are NOT NULL because their Java fields are primitives and are always
        // bound. The other columns allow NULL for unset strings.
        db.execSQL("CREATE TABLE " + constraint + "'NOTIFIER' (" +
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'TEXT' TEXT," + // 2: text
                "'TYPE' INTEGER NOT NULL," + // 3: type
                "'TIME' TEXT," + // 4: time
                "'ENABLED' INTEGER NOT NULL);"); // 5: enabled
    }

    @Override
    public void bindValues(SQLiteStatement stmt, Notifier entity) {
        // Without clearing, a reused statement would keep values from the previous notifier in
        // parameters left unbound for null fields.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }
 
        // The primitive type is bound without a null check, matching the NOT NULL column.
        stmt.bindLong(4, entity.getType());
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
 
        // true is stored as 1 and false as 0.
        stmt.bindLong(6, entity.isEnabled() ? 1L : 0L);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Notifier entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    /** @inheritdoc */
    @Override
    public Notifier readEntity(Cursor cursor, int offset) {
        // Fields are read from column offset onward, with NULL text columns becoming null fields.
        Notifier entity = new Notifier(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // text
            cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // time
            cursor.getShort(offset + 5) != 0 // enabled
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Notifier entity, int offset) {
        // Fills an existing object using the same column layout and conversions as the
        // constructor-based overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.getInt(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEnabled(cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(Notifier entity, long rowId) {
        // Copies the id SQLite assigned into the notifier, so a later update or delete of this
        // object targets the new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
        
}
