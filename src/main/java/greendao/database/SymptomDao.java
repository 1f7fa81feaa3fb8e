/*
 * Maps SymptomRecord objects to rows of a SQLite table with an integer key and six text columns,
 * for use by the greenDAO AbstractDao base class. createTable builds the schema, bindValues writes
 * an entity into a prepared statement in column order, and the two readEntity overloads and
 * readKey read a cursor row starting at a given offset. updateKeyAfterInsert copies the row id
 * that SQLite assigned back onto the entity. The ordinal in each Properties entry, the column
 * order in createTable, the bind index (ordinal + 1) and the cursor position (offset + ordinal)
 * must stay in step, so a column added or moved has to be changed in all of them.
 */
package greendao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import pl.zenteno.android.mojaciaza.DaoSession;
import de.greenrobot.dao.Property;
import pl.zenteno.android.mojaciaza.SymptomRecord;

/**
 * DAO for table "SYMPTOM".
 */
public class SymptomDao extends AbstractDao<SymptomRecord, Long> {

    public static final String TABLENAME = "SYMPTOM";

    /**
     * Properties of entity SymptomRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property maps to the "_id" column, not "ID", and its ordinal 0 puts it first in
         * every bind and read.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Mood = new Property(1, String.class, "mood", false, "MOOD");
        public static final Property Energy = new Property(2, String.class, "energy", false, "ENERGY");
        public static final Property Appetite = new Property(3, String.class, "appetite", false, "APPETITE");
        public static final Property Fainting = new Property(4, String.class, "fainting", false, "FAINTING");
        public static final Property OtherSymptoms = new Property(5, String.class, "otherSymptoms", false, "OTHER_SYMPTOMS");
        public static final Property SymDate = new Property(6, String.class, "symDate", false, "SYM_DATE");
    }


    public SymptomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS 'SYMPTOM'
        // (...)", so running it on a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // '_id' INTEGER PRIMARY KEY makes the column an alias for SQLite's rowid, so an insert
        // with a null id gets a fresh key from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "'SYMPTOM' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'MOOD' TEXT," + // 1: mood
                "'ENERGY' TEXT," + // 2: energy
                "'APPETITE' TEXT," + // 3: appetite
                "'FAINTING' TEXT," + // 4: fainting
                "'OTHER_SYMPTOMS' TEXT," + // 5: otherSymptoms
                "'SYM_DATE' TEXT);"); // 6: symDate
    }

    @Override
    public void bindValues(SQLiteStatement stmt, SymptomRecord entity) {
        // The statement is reused between entities, and a null field below is skipped rather than
        // bound, so without this clear it would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so each one is the property ordinal plus one; a null id is
            // left unbound, which lets SQLite assign the key.
            stmt.bindLong(1, id);
        }
 
        String mood = entity.getMood();
        if (mood != null) {
            stmt.bindString(2, mood);
        }
 
        String energy = entity.getEnergy();
        if (energy != null) {
            stmt.bindString(3, energy);
        }
 
        String appetite = entity.getAppetite();
        if (appetite != null) {
            stmt.bindString(4, appetite);
        }
 
        String fainting = entity.getFainting();
        if (fainting != null) {
            stmt.bindString(5, fainting);
        }
 
        String otherSymptoms = entity.getOtherSymptoms();
        if (otherSymptoms != null) {
            stmt.bindString(6, otherSymptoms);
        }
 
        String symDate = entity.getSymDate();
        if (symDate != null) {
            stmt.bindString(7, symDate);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(SymptomRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    /** @inheritdoc */
    @Override
    public SymptomRecord readEntity(Cursor cursor, int offset) {
        // Reads columns at offset + ordinal, so a row that carries this table's columns after
        // other ones can still be read; a NULL column becomes a null field rather than 0 or "".
        SymptomRecord entity = new SymptomRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mood
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // energy
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // appetite
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fainting
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // otherSymptoms
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // symDate
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SymptomRecord entity, int offset) {
        // Fills an existing entity in place, using the same column mapping as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMood(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEnergy(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppetite(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFainting(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOtherSymptoms(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSymDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(SymptomRecord entity, long rowId) {
        // Receives the rowid returned by the insert, which is the _id value for this table, so the
        // entity holds its new key; for example rowId 42 sets id to 42 and returns 42.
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
        // Returning true lets the base class update rows for existing entities of this type.
        return true;
    }
        
}
