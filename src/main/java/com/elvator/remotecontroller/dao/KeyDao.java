/*
 * Maps Key entities to rows of the KEY table for greenDAO. bindValues writes an entity's fields
 * into a reused insert or update statement, and readEntity and readKey turn a cursor row back into
 * a Key. attachEntity hands each attached entity the session, so its own update and delete work.
 * The column order in createTable, the Properties ordinals, the bind indexes (ordinal plus one)
 * and the cursor offsets must stay in step, so changing one means changing all.
 * _queryController_Keys serves the controller-to-keys relation.
 */
package com.elvator.remotecontroller.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/** 
 * DAO for table "KEY".
*/
public class KeyDao extends AbstractDao<Key, Long> {

    public static final String TABLENAME = "KEY";

    /**
     * Properties of entity Key.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position, used as the cursor offset; id maps to _id,
         * so the table's primary key is SQLite's row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Remark = new Property(2, String.class, "remark", false, "REMARK");
        public final static Property Frequency = new Property(3, Integer.class, "frequency", false, "FREQUENCY");
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
        public final static Property InfraredValue = new Property(5, String.class, "infraredValue", false, "INFRARED_VALUE");
        public final static Property InfraredWav = new Property(6, String.class, "infraredWav", false, "INFRARED_WAV");
        public final static Property Note = new Property(7, String.class, "note", false, "NOTE");
        public final static Property ControllerId = new Property(8, long.class, "controllerId", false, "CONTROLLER_ID");
    }

    private DaoSession daoSession;

    /**
     * Built once on first use and then reused for every controller id.
     */
    private Query<Key> controller_KeysQuery;

    public KeyDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is kept so that attachEntity can give it to each Key, which then gets its own
     * KeyDao through it.
     */
    public KeyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, creating a table that already exists does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'KEY' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'REMARK' TEXT," + // 2: remark
                "'FREQUENCY' INTEGER," + // 3: frequency
                "'TYPE' INTEGER," + // 4: type
                "'INFRARED_VALUE' TEXT," + // 5: infraredValue
                "'INFRARED_WAV' TEXT," + // 6: infraredWav
                "'NOTE' TEXT," + // 7: note
                "'CONTROLLER_ID' INTEGER NOT NULL );"); // 8: controllerId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'KEY'";
        db.execSQL(sql);
    }

    /**
     * A null value is left unbound, which after clearBindings stores SQL NULL.
     */
    private static void bindString(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /**
     * Takes any Number, so both the Long id and the Integer columns bind as a 64-bit value.
     */
    private static void bindInteger(SQLiteStatement stmt, int index, Number value) {
        if (value != null) {
            stmt.bindLong(index, value.longValue());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Key entity) {
        // The statement is reused for every entity; without clearing it, a null field would keep
        // the previous entity's value.
        stmt.clearBindings();
        bindInteger(stmt, 1, entity.getId());
        bindString(stmt, 2, entity.getName());
        bindString(stmt, 3, entity.getRemark());
        bindInteger(stmt, 4, entity.getFrequency());
        bindInteger(stmt, 5, entity.getType());
        bindString(stmt, 6, entity.getInfraredValue());
        bindString(stmt, 7, entity.getInfraredWav());
        bindString(stmt, 8, entity.getNote());
        // controllerId is a primitive and the column is NOT NULL, so it is always bound; an unset
        // controller id stores 0.
        stmt.bindLong(9, entity.getControllerId());
    }

    @Override
    protected void attachEntity(Key entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Key readEntity(Cursor cursor, int offset) {
        Key entity = new Key();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Key entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRemark(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFrequency(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setInfraredValue(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setInfraredWav(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNote(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Read without a null check because the column is NOT NULL.
        entity.setControllerId(cursor.getLong(offset + 8));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Key entity, long rowId) {
        // _id is the row id, so the value SQLite returns after an insert becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Key entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "keys" to-many relationship of Controller. */
    public List<Key> _queryController_Keys(Long controllerId) {
        // Locks only the lazy build, so two threads cannot both create the cached query.
        synchronized (this) {
            if (controller_KeysQuery == null) {
                QueryBuilder<Key> queryBuilder = queryBuilder();
                // The null is a placeholder; the real controller id is set as parameter 0 on each
                // call.
                queryBuilder.where(Properties.ControllerId.eq(null));
                controller_KeysQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not
        // disturb a list running on another thread.
        Query<Key> query = controller_KeysQuery.forCurrentThread();
        query.setParameter(0, controllerId);
        return query.list();
    }
}
