/*
 * Maps Vendor objects to rows of the VENDOR table through greenDAO, with columns 0 to 3 for id,
 * serverId, name and productId. createTable, the Properties ordinals, the 1-based indexes in
 * bindValues and the offset-based reads in readEntity all depend on that same column order. Each
 * loaded entity gets this DAO's session so it can resolve its own relations. Product's to-many
 * "vendors" relation is loaded through one filter query that is built once and then reused.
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
 * DAO for table "VENDOR".
*/
public class VendorDao extends AbstractDao<Vendor, Long> {

    public static final String TABLENAME = "VENDOR";

    /**
     * Properties of entity Vendor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 must match the column order in createTable and the cursor offsets in
         * readEntity; Id is the primary key and maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ServerId = new Property(1, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * productId is a primitive long, so its column is NOT NULL and it is bound and read with
         * no null check.
         */
        public final static Property ProductId = new Property(3, long.class, "productId", false, "PRODUCT_ID");
    }

    /**
     * Set only by the two-argument constructor; after the one-argument constructor it stays null,
     * and attachEntity passes that null on.
     */
    private DaoSession daoSession;

    /**
     * Built on first use and then shared by all callers; each call works on a per-thread copy of
     * it.
     */
    private Query<Vendor> product_VendorsQuery;

    public VendorDao(DaoConfig config) {
        super(config);
    }
    
    public VendorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists is skipped instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'VENDOR' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SERVER_ID' INTEGER," + // 1: serverId
                "'NAME' TEXT," + // 2: name
                "'PRODUCT_ID' INTEGER NOT NULL );"); // 3: productId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'VENDOR'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Vendor entity) {
        // Null fields below are skipped rather than bound, so clearing first keeps them NULL
        // instead of holding a value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, so index 1 is column 0; with a null id SQLite picks the
            // row id, and updateKeyAfterInsert then stores it.
            stmt.bindLong(1, id);
        }
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(2, serverId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getProductId());
    }

    @Override
    protected void attachEntity(Vendor entity) {
        super.attachEntity(entity);
        // Lets the entity reach other DAOs to load its relations.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Vendor readEntity(Cursor cursor, int offset) {
        // The offset lets the columns start anywhere in a wider cursor; with offset 4, id is read
        // from column 4 and productId from column 7.
        Vendor entity = new Vendor(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // serverId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getLong(offset + 3) // productId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Vendor entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProductId(cursor.getLong(offset + 3));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Vendor entity, long rowId) {
        // The new row id becomes the entity's key; an insert that gets row 12 leaves getId() at
        // 12.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Vendor entity) {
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
    
    /** Internal query to resolve the "vendors" to-many relationship of Product. */
    public List<Vendor> _queryProduct_Vendors(long productId) {
        synchronized (this) {
            // The lock only guards creation, so two threads cannot both build the query.
            if (product_VendorsQuery == null) {
                QueryBuilder<Vendor> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; each call fills it with the product id
                // before listing.
                queryBuilder.where(Properties.ProductId.eq(null));
                product_VendorsQuery = queryBuilder.build();
            }
        }
        // The per-thread copy keeps one thread's setParameter from changing another thread's
        // query.
        Query<Vendor> query = product_VendorsQuery.forCurrentThread();
        query.setParameter(0, productId);
        return query.list();
    }
}
