/*
 * Loads rows of the SpRemoteMap table as SpRemoteMap objects. query assembles the filtered,
 * ordered and optionally paged SELECT and runs it through the DbSession. readAll turns each cursor
 * row into an object via readRow before closing the cursor.
 */
package app.db.impl;

import android.database.Cursor;

import app.db.query.SpRemoteMapQuery;
import base.db.session.DbSession;

import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.util.IOUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import peace.org.db.dto.SpRemoteMap;

public class SpRemoteMapDao implements SpRemoteMapQuery {

	protected final String selectSql = "SELECT sp_id, city_id, area_id, remote_id, rank FROM "
			+ getTableName();

	/**
	 * Returns an empty array when no rows match; the cursor is closed whether or not reading
	 * fails.
	 */
	protected SpRemoteMap[] readAll(final Cursor cursor) throws Exception {
		Collection<SpRemoteMap> result = new ArrayList<SpRemoteMap>();
		try {
			SpRemoteMap dbo;
			while (cursor.moveToNext()) {
				dbo = new SpRemoteMap();
				readRow(dbo, cursor);
				result.add(dbo);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			IOUtils.closeQuietly(cursor);
		}

		SpRemoteMap[] array = new SpRemoteMap[result.size()];
		return result.toArray(array);
	}

	/**
	 * Five columns are copied by position from the selectSql order, and only rank is read as an
	 * int.
	 */
	protected void readRow(final SpRemoteMap dbo, final Cursor rs)
			throws SQLException {
		dbo.setName(rs.getString(0));
		dbo.setBrand(rs.getString(1));
		dbo.setRemoteCode(rs.getString(2));
		dbo.setCode(rs.getString(3));
		dbo.setType(rs.getInt(4));
	}

	@Override
	public SpRemoteMap[] query(DbSession dbSession, String whereClause, Object whereArgs,
                               String orderKey, int current, int maxRecords) throws Exception {

		StringBuilder sb = new StringBuilder(64);
		sb.append(selectSql);

		if (whereClause != null) {
			sb.append(" WHERE ");
			sb.append(whereClause);
			sb.append(" ");
		}

		// orderKey is concatenated rather than bound. With whereClause "city_id = ?" and orderKey
		// "ORDER BY rank", the SQL ends "WHERE city_id = ?  ORDER BY rank".
		if (orderKey != null) {
			sb.append(" ").append(orderKey);
		}

		if (maxRecords > 0) {
			sb.append(" LIMIT ? , ?");
		}

		SqlInfo parameters = new SqlInfo();

		if (whereArgs != null) {
			if (whereArgs.getClass().isArray()) {
				parameters.addBindArgs((Object[]) whereArgs);
			} else {
				parameters.addBindArgs(whereArgs);
			}
		}

		if (maxRecords > 0) {
			parameters.addBindArgs(current, maxRecords);
		}

		parameters.setSql(sb.toString());

		return readAll(dbSession.execute(parameters));
	}

	public String getTableName() {
		return "SpRemoteMap";
	}

}
