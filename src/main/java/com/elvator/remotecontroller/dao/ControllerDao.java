/*
 * Maps Controller entities to the CONTROLLER SQLite table for greenDAO: createTable and dropTable
 * manage the schema, bindValues writes an entity into statement slots 1 to 15, and the two
 * readEntity methods build or refill an entity from a cursor row starting at a column offset. The
 * column order in Properties, createTable, bindValues and readEntity must stay identical, because
 * each is addressed purely by position. The deep-loading methods join each controller row with its
 * VENDOR row through VENDOR_ID, so one query returns controllers with their vendor attached. Those
 * methods, attachEntity and _queryVendor_Controllers rely on the DaoSession given to the
 * two-argument constructor.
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
import java.util.Date;
import java.util.List;

public class ControllerDao extends AbstractDao<Controller, Long> {

	/**
	 * Session handed to every attached entity and used to reach VendorDao for deep loads; it stays
	 * null when the one-argument constructor is used.
	 */
	private DaoSession daoSession;
	/**
	 * Cached "SELECT ... LEFT JOIN" prefix built once by getSelectDeep; it ends in a space so a
	 * WHERE clause can be appended directly.
	 */
	private String selectDeep;

	public static final String TABLENAME = "CONTROLLER";

	/**
	 * Properties of entity Controller.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * The first Property argument is the column's position, which equals the cursor offset in
		 * readEntity and is one less than the bind index in bindValues; the true flag marks "_id"
		 * as the primary key.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true,
				"_id");
		/**
		 * Declared with primitive long, so it is always written and read without a null check,
		 * matching the NOT NULL column.
		 */
		public final static Property VendorId = new Property(1, long.class,
				"vendorId", false, "VENDOR_ID");
		public final static Property ServerId = new Property(2, Long.class,
				"serverId", false, "SERVER_ID");
		public final static Property Name = new Property(3, String.class, "name",
				false, "NAME");
		public final static Property Note = new Property(4, String.class, "note",
				false, "NOTE");
		/**
		 * Booleans are stored as INTEGER 1 or 0.
		 */
		public final static Property Favourite = new Property(5, Boolean.class,
				"favourite", false, "FAVOURITE");
		public final static Property Model = new Property(6, String.class, "model",
				false, "MODEL");
		public final static Property Author = new Property(7, String.class, "author",
				false, "AUTHOR");
		/**
		 * Stored as the millisecond count from Date.getTime().
		 */
		public final static Property LastUpdateDate = new Property(8, Date.class,
				"lastUpdateDate", false, "LAST_UPDATE_DATE");
		public final static Property Air = new Property(9, Boolean.class, "air",
				false, "AIR");
		public final static Property TypeCode = new Property(10, Integer.class,
				"typeCode", false, "TYPE_CODE");
		public final static Property NoiseBase = new Property(11, Integer.class,
				"noiseBase", false, "NOISE_BASE");
		public final static Property SilentZero = new Property(12, Integer.class,
				"silentZero", false, "SILENT_ZERO");
		public final static Property SilentOne = new Property(13, Integer.class,
				"silentOne", false, "SILENT_ONE");
		public final static Property AirLastStatus = new Property(14,
				String.class, "airLastStatus", false,
				"AIR_LAST_STATUS");
	}

	/**
	 * Built lazily once in _queryVendor_Controllers and then reused through per-thread copies.
	 */
	private Query<Controller> vendor_ControllersQuery;

	public ControllerDao(DaoConfig config) {
		super(config);
	}

	public ControllerDao(DaoConfig config,
			DaoSession daoSession) {
		super(config, daoSession);
		this.daoSession = daoSession;
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// IF NOT EXISTS makes a repeated call harmless; DaoMaster.OpenHelper.onCreate passes false
		// because a fresh database has no table yet.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// "_id INTEGER PRIMARY KEY" aliases the SQLite rowid, so inserting with a null id lets
		// SQLite pick the key, which updateKeyAfterInsert then copies back.
		db.execSQL("CREATE TABLE " + constraint + "'CONTROLLER' (" + //
				"'_id' INTEGER PRIMARY KEY ," + // 0: id
				"'VENDOR_ID' INTEGER NOT NULL ," + // 1: vendorId
				"'SERVER_ID' INTEGER," + // 2: serverId
				"'NAME' TEXT NOT NULL ," + // 3: name
				"'NOTE' TEXT," + // 4: note
				"'FAVOURITE' INTEGER," + // 5: favourite
				"'MODEL' TEXT," + // 6: model
				"'AUTHOR' TEXT," + // 7: author
				"'LAST_UPDATE_DATE' INTEGER," + // 8: lastUpdateDate
				"'AIR' INTEGER," + // 9: air
				"'TYPE_CODE' INTEGER," + // 10: typeCode
				"'NOISE_BASE' INTEGER," + // 11: noiseBase
				"'SILENT_ZERO' INTEGER," + // 12: silentZero
				"'SILENT_ONE' INTEGER," + // 13: silentOne
				"'AIR_LAST_STATUS' TEXT);"); // 14: airLastStatus
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// With ifExists false, dropping a missing table raises an SQL error.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "")
				+ "'CONTROLLER'";
		db.execSQL(sql);
	}

	/**
	 * @inheritdoc
	 */
	@Override
	protected void bindValues(SQLiteStatement stmt, Controller entity) {
		// The statement is reused across entities and null fields are skipped rather than bound,
		// so clearing is what leaves those slots NULL instead of holding the previous entity's
		// values.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// Bind indexes are 1-based, so column n goes to slot n+1; a null id leaves slot 1 NULL
			// so SQLite assigns the key.
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getVendorId());

		Long serverId = entity.getServerId();
		if (serverId != null) {
			stmt.bindLong(3, serverId);
		}
		// Bound with no null check, in line with the NOT NULL name column.
		stmt.bindString(4, entity.getName());

		String note = entity.getNote();
		if (note != null) {
			stmt.bindString(5, note);
		}

		Boolean favourite = entity.getFavourite();
		if (favourite != null) {
			// true is bound as 1 and false as 0; readEntity reverses this with getShort(...) != 0.
			stmt.bindLong(6, favourite ? 1L : 0L);
		}

		String model = entity.getModel();
		if (model != null) {
			stmt.bindString(7, model);
		}

		String author = entity.getAuthor();
		if (author != null) {
			stmt.bindString(8, author);
		}

		Date lastUpdateDate = entity.getLastUpdateDate();
		if (lastUpdateDate != null) {
			stmt.bindLong(9, lastUpdateDate.getTime());
		}

		Boolean air = entity.getAir();
		if (air != null) {
			stmt.bindLong(10, air ? 1L : 0L);
		}

		Integer typeCode = entity.getTypeCode();
		if (typeCode != null) {
			stmt.bindLong(11, typeCode);
		}

		Integer noiseBase = entity.getNoiseBase();
		if (noiseBase != null) {
			stmt.bindLong(12, noiseBase);
		}

		Integer silentZero = entity.getSilentZero();
		if (silentZero != null) {
			stmt.bindLong(13, silentZero);
		}

		Integer silentOne = entity.getSilentOne();
		if (silentOne != null) {
			stmt.bindLong(14, silentOne);
		}

		String airLastStatus = entity.getAirLastStatus();
		if (airLastStatus != null) {
			stmt.bindString(15, airLastStatus);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The key is the first of this entity's columns, so it sits exactly at offset.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public Controller readEntity(Cursor cursor, int offset) {
		// The offset lets the same mapping read a joined row; for example, loadCurrentDeep reads
		// controller columns from 0 to 14 and vendor columns from 15 on.
		Controller entity = new Controller( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
				cursor.getLong(offset + 1), // vendorId
				cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // serverId
				cursor.getString(offset + 3), // name
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // note
				cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // favourite
				cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // model
				cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // author
				cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)), // lastUpdateDate
				cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // air
				cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // typeCode
				cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // noiseBase
				cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // silentZero
				cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // silentOne
				cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // airLastStatus
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, Controller entity, int offset) {
		// Overwrites every field of an existing instance using the same column mapping, including
		// setting nullable fields back to null.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor
				.getLong(offset + 0));
		entity.setVendorId(cursor.getLong(offset + 1));
		entity.setServerId(cursor.isNull(offset + 2) ? null : cursor
				.getLong(offset + 2));
		entity.setName(cursor.getString(offset + 3));
		entity.setNote(cursor.isNull(offset + 4) ? null : cursor
				.getString(offset + 4));
		entity.setFavourite(cursor.isNull(offset + 5) ? null : cursor
				.getShort(offset + 5) != 0);
		entity.setModel(cursor.isNull(offset + 6) ? null : cursor
				.getString(offset + 6));
		entity.setAuthor(cursor.isNull(offset + 7) ? null : cursor
				.getString(offset + 7));
		entity.setLastUpdateDate(cursor.isNull(offset + 8) ? null : new Date(
				cursor.getLong(offset + 8)));
		entity.setAir(cursor.isNull(offset + 9) ? null : cursor
				.getShort(offset + 9) != 0);
		entity.setTypeCode(cursor.isNull(offset + 10) ? null : cursor
				.getInt(offset + 10));
		entity.setNoiseBase(cursor.isNull(offset + 11) ? null : cursor
				.getInt(offset + 11));
		entity.setSilentZero(cursor.isNull(offset + 12) ? null : cursor
				.getInt(offset + 12));
		entity.setSilentOne(cursor.isNull(offset + 13) ? null : cursor
				.getInt(offset + 13));
		entity.setAirLastStatus(cursor.isNull(offset + 14) ? null : cursor
				.getString(offset + 14));
	}

	/** @inheritdoc */
	@Override
	protected Long updateKeyAfterInsert(Controller entity, long rowId) {
		// The rowid SQLite returns becomes the entity's id, so an entity inserted with a null id
		// leaves with its real key.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(Controller entity) {
		// A null entity yields a null key rather than an exception.
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	protected void attachEntity(Controller entity) {
		super.attachEntity(entity);
		// Hands each loaded or inserted entity the session, which is null when the one-argument
		// constructor was used.
		entity.__setDaoSession(daoSession);
	}

	@Override
	protected boolean isEntityUpdateable() {
		// Allowing updates is what lets DaoHelper.insertAfter call update() on existing
		// controllers.
		return true;
	}

	/** Internal query to resolve the "controllers" to-many relationship of Vendor. */
	public List<Controller> _queryVendor_Controllers(long vendorId) {
		// The lock only covers building the shared query, so it is created once even when several
		// threads call this together.
		synchronized (this) {
			if (vendor_ControllersQuery == null) {
				QueryBuilder<Controller> queryBuilder = queryBuilder();
				// eq(null) reserves parameter 0 as a placeholder, which each call fills with the
				// requested vendorId.
				queryBuilder.where(Properties.VendorId.eq(null));
				// Controllers of a vendor come back sorted by name.
				queryBuilder.orderRaw("NAME ASC");
				vendor_ControllersQuery = queryBuilder.build();
			}
		}
		// forCurrentThread returns a copy bound to this thread, so setting the parameter here does
		// not disturb other threads using the shared query.
		Query<Controller> query = vendor_ControllersQuery.forCurrentThread();
		query.setParameter(0, vendorId);
		return query.list();
	}

	protected String getSelectDeep() {
		if (selectDeep == null) {
			StringBuilder builder = new StringBuilder("SELECT ");
			// Controller columns come first under alias T and vendor columns follow under T0, so
			// vendor columns start at index 15, the count loadCurrentDeep uses as its offset.
			SqlUtils.appendColumns(builder, "T",
					getAllColumns());
			builder.append(',');
			SqlUtils.appendColumns(builder, "T0",
					daoSession.getVendorDao().getAllColumns());
			builder.append(" FROM CONTROLLER T");
			// LEFT JOIN keeps controllers with no matching vendor row; their vendor columns come
			// back as NULL.
			builder.append(" LEFT JOIN VENDOR T0 ON T.'VENDOR_ID'=T0.'_id'");
			builder.append(' ');
			selectDeep = builder.toString();
		}
		return selectDeep;
	}

	protected Controller loadCurrentDeep(Cursor cursor,
			boolean lock) {
		// lock is true when the caller holds no identity-scope lock and false when
		// loadAllDeepFromCursor already holds it.
		Controller entity = loadCurrent(cursor, 0, lock);
		// Equals the number of controller columns, 15, which is where the vendor columns begin in
		// the joined row.
		int offset = getAllColumns().length;

		Vendor vendor = loadCurrentOther(
				daoSession.getVendorDao(), cursor, offset);
		// A null result, as when the join found no vendor, leaves the entity's vendor unset.
		if (vendor != null) {
			entity.setVendor(vendor);
		}

		return entity;
	}

	public Controller loadDeep(Long key) {
		// A single-column key is required because exactly one value is bound to the WHERE
		// condition below.
		assertSinglePk();
		if (key == null) {
			return null;
		}

		StringBuilder builder = new StringBuilder(getSelectDeep());
		builder.append("WHERE ");
		// Appends an equality test on T's key column with a "?" placeholder, filled from keyArray.
		SqlUtils.appendColumnsEqValue(builder, "T",
				getPkColumns());
		String sql = builder.toString();

		String[] keyArray = new String[] { key.toString() };
		Cursor cursor = db.rawQuery(sql, keyArray);

		try {
			// No row gives null; more than one row means the key was not unique and raises an
			// exception with the row count.
			boolean available = cursor.moveToFirst();
			if (!available) {
				return null;
			} else if (!cursor.isLast()) {
				throw new IllegalStateException(
						"Expected unique result, but count was "
								+ cursor.getCount());
			}
			// Passes true because no identity-scope lock is held at this point.
			return loadCurrentDeep(cursor, true);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Reads all available rows from the given cursor and returns a list of new Controller objects.
	 */
	public List<Controller> loadAllDeepFromCursor(Cursor cursor) {
		// An empty cursor returns an empty list without touching the identity scope.
		int count = cursor.getCount();
		List<Controller> list = new ArrayList<Controller>(count);

		if (cursor.moveToFirst()) {
			// The identity scope is locked once for the whole loop and sized for count entries, so
			// each row is loaded with lock false.
			if (identityScope != null) {
				identityScope.lock();
				identityScope.reserveRoom(count);
			}
			try {
				do {
					list.add(loadCurrentDeep(cursor, false));
				} while (cursor.moveToNext());
			} finally {
				// The lock is released even if loading a row throws.
				if (identityScope != null) {
					identityScope.unlock();
				}
			}
		}
		return list;
	}

	protected List<Controller> loadDeepAllAndCloseCursor(
			Cursor cursor) {
		// The cursor is closed whether loading succeeds or throws.
		try {
			return loadAllDeepFromCursor(cursor);
		} finally {
			cursor.close();
		}
	}

	/**
	 * A raw-style query where you can pass any WHERE clause and arguments.
	 */
	public List<Controller> queryDeep(String where,
			String... selectionArg) {
		// The caller's text is appended straight after the join prefix, so it should start with
		// WHERE or another clause, use the T and T0 aliases, and supply one selectionArg per "?".
		Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
		return loadDeepAllAndCloseCursor(cursor);
	}

}
