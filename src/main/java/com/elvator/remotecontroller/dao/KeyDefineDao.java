/*
 * Maps KeyDefine entities to the KEY_DEFINE table, whose five columns are id, name, remark,
 * frequency and product id. bindValues and the two readEntity methods convert between entity
 * fields and columns in the order fixed by Properties. After an insert, the id that SQLite assigns
 * is written back into the entity. Each entity this DAO attaches receives the session so it can
 * resolve its Product. Deep loads LEFT JOIN PRODUCT and fill the Product from the columns that
 * follow KeyDefine's own. _queryProduct_KeyDefines lists the key defines of one product through a
 * query built once and reused per thread.
 */
package com.elvator.remotecontroller.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "KEY_DEFINE".
*/
public class KeyDefineDao extends AbstractDao<KeyDefine, Long> {

    public static final String TABLENAME = "KEY_DEFINE";

    /**
     * Properties of entity KeyDefine.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0–4 are the cursor offsets used in readEntity, and each ordinal plus one is the
         * parameter index in bindValues; "_id" is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Remark = new Property(2, String.class, "remark", false, "REMARK");
        public final static Property Frequency = new Property(3, Integer.class, "frequency", false, "FREQUENCY");
        /**
         * Declared as primitive long to match the NOT NULL PRODUCT_ID column.
         */
        public final static Property ProductId = new Property(4, long.class, "productId", false, "PRODUCT_ID");
    }

    private DaoSession daoSession;

    /**
     * Deep SELECT prefix, built lazily and cached by getSelectDeep.
     */
    private String selectDeep;

    /**
     * Without a session, daoSession stays null, so deep loading and attaching a session to
     * entities need the two-argument constructor.
     */
    public KeyDefineDao(DaoConfig config) {
        super(config);
    }
    
    public KeyDefineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, repeating the creation does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NAME and PRODUCT_ID are NOT NULL, which matches bindValues binding both without a null
        // check.
        db.execSQL("CREATE TABLE " + constraint + "'KEY_DEFINE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT NOT NULL ," + // 1: name
                "'REMARK' TEXT," + // 2: remark
                "'FREQUENCY' INTEGER," + // 3: frequency
                "'PRODUCT_ID' INTEGER NOT NULL );"); // 4: productId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'KEY_DEFINE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, KeyDefine entity) {
        // Nullable fields are bound only when non-null, so clearing first leaves their parameters
        // NULL rather than holding the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id binds nothing, so SQLite picks the row id for the INTEGER PRIMARY KEY on
            // insert.
            stmt.bindLong(1, id);
        }
        // Android's bindString rejects null, so the name must be set before an insert or update.
        stmt.bindString(2, entity.getName());
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(3, remark);
        }
 
        Integer frequency = entity.getFrequency();
        if (frequency != null) {
            stmt.bindLong(4, frequency);
        }
        stmt.bindLong(5, entity.getProductId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor: 0 for plain queries, and
        // further along when they follow other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public KeyDefine readEntity(Cursor cursor, int offset) {
        // Columns offset+0 to offset+4 follow the Properties ordinals; SQL NULL in id, remark or
        // frequency becomes Java null.
        KeyDefine entity = new KeyDefine(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // remark
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // frequency
            cursor.getLong(offset + 4) // productId
        );
        return entity;
    }
     
    /**
     * Same column mapping as above, but it fills an existing instance, as refresh does.
     */
    @Override
    public void readEntity(Cursor cursor, KeyDefine entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setRemark(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFrequency(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setProductId(cursor.getLong(offset + 4));
     }
    
    @Override
    protected Long updateKeyAfterInsert(KeyDefine entity, long rowId) {
        // Writing the row id back lets a newly inserted entity be updated, deleted or cached by
        // key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(KeyDefine entity) {
        if(entity != null) {
            return entity.getId(); 
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update and refresh calls on KeyDefine entities.
        return true;
    }
    
    @Override
    protected void attachEntity(KeyDefine entity) {
        super.attachEntity(entity);
        // Attaching the session lets the entity resolve its Product and run its own DAO
        // operations.
        entity.__setDaoSession(daoSession);
    }
    
    /** Internal query to resolve the key defines of a Product. */
    public List<KeyDefine> _queryProduct_KeyDefines(long productId) {
        // The lock ensures that concurrent first calls build the shared query only once.
        synchronized (this) {
            if (product_KeyDefinesQuery == null) {
                QueryBuilder<KeyDefine> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; each call fills it with the real product id.
                queryBuilder.where(Properties.ProductId.eq(null));
                product_KeyDefinesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy for this thread, so setting the parameter here cannot
        // change another thread's query; for example, productId 7 lists the rows with PRODUCT_ID
        // 7.
        Query<KeyDefine> query = product_KeyDefinesQuery.forCurrentThread();
        query.setParameter(0, productId);
        return query.list();
    }

    /** Internal query to resolve the key defines of a Product. */
    private Query<KeyDefine> product_KeyDefinesQuery;

    /**
     * Properly handles entities with multiple to-one relations. Load the entity with the given key, or null if no entity is present with the given key.
     */
    public KeyDefine loadDeep(Long key) {
        // This throws unless the table has exactly one primary-key column, which the single key
        // argument below relies on.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is bound as a string argument, so key 42 fills the placeholder with "42".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // Zero rows gives null; more than one row throws and reports the row count.
            if (!cursor.moveToFirst()) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /**
     * loadDeep passes lock true; loadAllDeepFromCursor passes false because it already holds the
     * identity scope lock for the whole batch.
     */
    protected KeyDefine loadCurrentDeep(Cursor cursor, boolean lock) {
        KeyDefine entity = loadCurrent(cursor, 0, lock);
        // Product columns start right after KeyDefine's five, so offset is 5.
        int offset = getAllColumns().length;

        Product product = loadCurrentOther(daoSession.getProductDao(), cursor, offset);
        // When loadCurrentOther yields null, for example because the join found no product, the
        // entity's product is left unset.
        if(product != null) {
            entity.setProduct(product);
        }

        return entity;    
    }

    public List<KeyDefine> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<KeyDefine> list = new ArrayList<KeyDefine>(count);
        
        // An empty cursor returns the empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole batch and pre-sized to the row count; the
                // finally block unlocks it even if one row fails.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<KeyDefine> loadDeepAllAndCloseCursor(Cursor cursor) {
        // The cursor is closed even when loading throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<KeyDefine> queryDeep(String where, String... selectionArg) {
        // where is appended directly after the SELECT prefix, so it must start with "WHERE" or
        // another clause and refer to columns through the aliases T and T0, for example "WHERE
        // T.NAME=?".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    protected String getSelectDeep() {
        // Built once and cached, and it needs daoSession to list the Product columns.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getProductDao().getAllColumns());
            builder.append(" FROM KEY_DEFINE T");
            // A LEFT JOIN keeps key defines that have no matching product, and their T0 columns
            // come back NULL.
            builder.append(" LEFT JOIN PRODUCT T0 ON T.'PRODUCT_ID'=T0.'_id'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
      
}
