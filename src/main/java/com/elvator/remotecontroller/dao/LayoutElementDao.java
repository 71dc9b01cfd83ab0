/*
 * Maps LayoutElement objects to rows of the LAYOUT_ELEMENT SQLite table through greenDAO's
 * AbstractDao, and handles the link from each element to its Product. On write, bindValues fills a
 * reused statement in the table's column order. On read, readKey and both readEntity methods pull
 * values from a cursor starting at an offset. The "deep" methods join PRODUCT so one cursor row
 * holds the element's columns followed by the product's columns, and loadCurrentDeep splits that
 * row at the element's column count. A DaoSession, when supplied, is shared with every attached
 * entity and used to reach ProductDao.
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
 * DAO keyed by the Long id column; the element's other columns come after the key column.
 */
public class LayoutElementDao extends AbstractDao<LayoutElement, Long> {

    public static final String TABLENAME = "LAYOUT_ELEMENT";

    /**
     * Properties of entity LayoutElement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property ordinal equals the column's position in createTable and in every cursor
         * read, and is one less than its bind index in bindValues; changing one place means
         * changing all of them.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property KeyFunction = new Property(2, Integer.class, "keyFunction", false, "KEY_FUNCTION");
        public final static Property Action = new Property(3, Integer.class, "action", false, "ACTION");
        public final static Property Row = new Property(4, Integer.class, "row", false, "ROW");
        public final static Property RowSize = new Property(5, Integer.class, "rowSize", false, "ROW_SIZE");
        public final static Property Column = new Property(6, Integer.class, "column", false, "COLUMN");
        public final static Property ColumnSize = new Property(7, Integer.class, "columnSize", false, "COLUMN_SIZE");
        public final static Property Level = new Property(8, Integer.class, "level", false, "LEVEL");
        public final static Property DstLevel = new Property(9, Integer.class, "dstLevel", false, "DST_LEVEL");
        /**
         * Stored as an INTEGER column holding 1 or 0, since SQLite has no boolean type.
         */
        public final static Property Loop = new Property(10, Boolean.class, "loop", false, "LOOP");
        public final static Property Suffix = new Property(11, String.class, "suffix", false, "SUFFIX");
        /**
         * Join column matched against PRODUCT's _id in getSelectDeep, and the filter for
         * _queryProduct_Layouts.
         */
        public final static Property ProductId = new Property(12, Long.class, "productId", false, "PRODUCT_ID");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity, loadCurrentDeep and
     * getSelectDeep all read it.
     */
    private DaoSession daoSession;

    /**
     * Cached deep SELECT prefix, built on first use by getSelectDeep.
     */
    private String selectDeep;


    public LayoutElementDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so attached entities and deep loads can reach ProductDao.
     */
    public LayoutElementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads "CREATE TABLE IF NOT EXISTS 'LAYOUT_ELEMENT' (...",
        // so a repeated call does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'LAYOUT_ELEMENT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT NOT NULL ," + // 1: name
                "'KEY_FUNCTION' INTEGER," + // 2: keyFunction
                "'ACTION' INTEGER," + // 3: action
                "'ROW' INTEGER," + // 4: row
                "'ROW_SIZE' INTEGER," + // 5: rowSize
                "'COLUMN' INTEGER," + // 6: column
                "'COLUMN_SIZE' INTEGER," + // 7: columnSize
                "'LEVEL' INTEGER," + // 8: level
                "'DST_LEVEL' INTEGER," + // 9: dstLevel
                "'LOOP' INTEGER," + // 10: loop
                "'SUFFIX' TEXT," + // 11: suffix
                "'PRODUCT_ID' INTEGER);"); // 12: productId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LAYOUT_ELEMENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LayoutElement entity) {
        // The statement is reused across entities, so old values are cleared first; a null field
        // is then left unbound, and an unbound parameter is written as NULL.
        stmt.clearBindings();

        // A null id stays unbound, so on insert SQLite picks the rowid, which updateKeyAfterInsert
        // then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Name is bound without a null check, matching the NOT NULL column; Android's bindString
        // throws IllegalArgumentException on null.
        stmt.bindString(2, entity.getName());

        Integer keyFunction = entity.getKeyFunction();
        if (keyFunction != null) {
            stmt.bindLong(3, keyFunction);
        }

        Integer action = entity.getAction();
        if (action != null) {
            stmt.bindLong(4, action);
        }

        Integer row = entity.getRow();
        if (row != null) {
            stmt.bindLong(5, row);
        }

        Integer rowSize = entity.getRowSize();
        if (rowSize != null) {
            stmt.bindLong(6, rowSize);
        }

        Integer column = entity.getColumn();
        if (column != null) {
            stmt.bindLong(7, column);
        }

        Integer columnSize = entity.getColumnSize();
        if (columnSize != null) {
            stmt.bindLong(8, columnSize);
        }

        Integer level = entity.getLevel();
        if (level != null) {
            stmt.bindLong(9, level);
        }

        Integer dstLevel = entity.getDstLevel();
        if (dstLevel != null) {
            stmt.bindLong(10, dstLevel);
        }

        Boolean loop = entity.getLoop();
        if (loop != null) {
            // Example: Boolean.TRUE is bound as 1, Boolean.FALSE as 0, and null leaves the column
            // NULL.
            stmt.bindLong(11, loop ? 1L : 0L);
        }

        String suffix = entity.getSuffix();
        if (suffix != null) {
            stmt.bindString(12, suffix);
        }

        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(13, productId);
        }
    }

    @Override
    protected void attachEntity(LayoutElement entity) {
        // Runs when an entity is loaded or inserted; handing over the session lets the entity
        // resolve its relations lazily.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is the index of this entity's first column in the cursor, which is 0 for plain
        // queries.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LayoutElement readEntity(Cursor cursor, int offset) {
        // Reads columns in createTable order from offset; name skips the null check because its
        // column is NOT NULL. Loop is true for any non-zero value.
        LayoutElement entity = new LayoutElement( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // keyFunction
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // action
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // row
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // rowSize
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // column
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // columnSize
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // level
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // dstLevel
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // loop
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // suffix
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12) // productId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LayoutElement entity, int offset) {
        // Same mapping as the constructor-based readEntity, but it overwrites fields of an
        // existing instance, as used when refreshing.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setKeyFunction(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAction(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setRow(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setRowSize(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setColumn(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setColumnSize(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setLevel(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setDstLevel(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setLoop(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setSuffix(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setProductId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LayoutElement entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY it aliases SQLite's rowid, so the insert's rowId
        // becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LayoutElement entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets AbstractDao run update() on these entities.
        return true;
    }
    
    /** Internal query to resolve the "layouts" to-many relationship of Product. */
    public List<LayoutElement> _queryProduct_Layouts(Long productId) {
        // The query is built once per DAO under a lock, so concurrent first callers do not each
        // build one.
        synchronized (this) {
            if (product_LayoutsQuery == null) {
                QueryBuilder<LayoutElement> queryBuilder = queryBuilder();
                // The null value is only a placeholder for parameter 0, which is set on each call.
                queryBuilder.where(Properties.ProductId.eq(null));
                product_LayoutsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setParameter on one thread cannot
        // change another thread's pending query.
        Query<LayoutElement> query = product_LayoutsQuery.forCurrentThread();
        query.setParameter(0, productId);
        return query.list();
    }

    private Query<LayoutElement> product_LayoutsQuery;

    /** Loads the entity with the given key together with its related Product. */
    public LayoutElement loadDeep(Long key) {
        // loadDeep needs exactly one primary key column, because only one key value is bound
        // below.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the condition on T's primary key with a ? placeholder; here that is the _id
        // column.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery takes only string arguments, so the key is passed as text and compared by
        // SQLite.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row returns null, and more than one row throws, so the result is unique.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock true because this single load does not already hold the identity scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    protected LayoutElement loadCurrentDeep(Cursor cursor, boolean lock) {
        LayoutElement entity = loadCurrent(cursor, 0, lock);
        // The element's own columns come first in the joined row, so Product's columns start right
        // after them: with 13 element columns, the product's columns begin at index 13.
        int offset = getAllColumns().length;

        Product product = loadCurrentOther(daoSession.getProductDao(), cursor, offset);
        entity.setProduct(product);

        return entity;    
    }

    /**
     * Reads every row of a deep cursor, leaving the cursor open for the caller.
     */
    public List<LayoutElement> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<LayoutElement> list = new ArrayList<LayoutElement>(count);
        
        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the whole batch and reserves space for count
            // entries; each row is then loaded with lock false because the lock is already held.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // The unlock runs in finally, so an exception while reading rows still releases
                // the scope.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<LayoutElement> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Closes the cursor in finally, even when reading fails.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<LayoutElement> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the deep SELECT, so it must itself begin with
        // "WHERE" or another clause, and it may name columns through the T or T0 aliases.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    protected String getSelectDeep() {
        // Built lazily because it needs ProductDao's column list from the session.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getProductDao().getAllColumns());
            builder.append(" FROM LAYOUT_ELEMENT T");
            // LEFT JOIN keeps elements whose PRODUCT_ID has no match; their Product columns come
            // back NULL.
            builder.append(" LEFT JOIN PRODUCT T0 ON T.'PRODUCT_ID'=T0.'_id'");
            // Trailing space separates the prefix from whatever clause callers append.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
}
