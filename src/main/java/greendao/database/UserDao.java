/*
 * Applies the same mapping pattern to User entities in a two-column table keyed by text, so the
 * key is a String supplied by the caller rather than a generated row id. Properties, createTable,
 * bindValues and the cursor reads share one column order: ID at 0 and USERNAME at 1.
 */
package greendao.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import pl.zenteno.android.mojaciaza.DaoSession;
import de.greenrobot.dao.Property;
import pl.zenteno.android.mojaciaza.User;

/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, String> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public static final Property Id = new Property(0, String.class, "id", true, "ID");
        public static final Property Username = new Property(1, String.class, "username", false, "USERNAME");
    }


    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is TEXT PRIMARY KEY NOT NULL, so it is not a rowid alias; an insert with a null id
        // fails the NOT NULL constraint instead of getting a generated key.
        db.execSQL("CREATE TABLE " + constraint + "'USER' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'USERNAME' TEXT);"); // 1: username
    }

    @Override
    public void bindValues(SQLiteStatement stmt, User entity) {
        // The reused statement is cleared so that a null username is written as NULL rather than
        // the value bound for the previous entity.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
    }

    /** @inheritdoc */
    @Override
    public String getKey(User entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Column offset + 0 holds the id and offset + 1 the username; a NULL column yields a null
        // field.
        User entity = new User(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // username
        );
        return entity;
    }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    public String updateKeyAfterInsert(User entity, long rowId) {
        // String keys are not assigned from the row id
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key from the first column at the offset, for lookups that need no other
        // field.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
        
}
