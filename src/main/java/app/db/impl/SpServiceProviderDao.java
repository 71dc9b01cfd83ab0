/*
 * Loads rows of the SpServiceProvider table as SpServiceProvider objects, either through a
 * free-form query or by id. findById reuses query with a fixed id filter. query builds the SQL and
 * bind arguments and executes them on the DbSession, and readAll maps each row through readRow.
 */
package app.db.impl;

import android.database.Cursor;

import app.db.query.SpServiceProviderQuery;
import base.db.session.DbSession;

import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.util.IOUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import peace.org.db.dto.SpServiceProvider;

public class SpServiceProviderDao implements SpServiceProviderQuery {

	protected final String selectSql = "SELECT id, type, name, letter, pinyin FROM "
			+ getTableName();

	/**
	 * Uses no paging (maxRecords 0), so every row with this id is read but only the first is
	 * returned, and zero rows give null. Without an ORDER BY, the database decides which of
	 * several matching rows comes first.
	 */
	@Override
	public SpServiceProvider findById(DbSession dbSession, String id) throws Exception {

		SpServiceProvider[] dbos = query(dbSession, "id = ?", id, null, 0, 0);
		return dbos.length == 0 ? null : dbos[0];
	}

	protected SpServiceProvider[] readAll(final Cursor cursor) throws Exception {
		Collection<SpServiceProvider> result = new ArrayList<SpServiceProvider>();
		try {
			SpServiceProvider dbo;
			while (cursor.moveToNext()) {
				dbo = new SpServiceProvider();
				readRow(dbo, cursor);
				result.add(dbo);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			IOUtils.closeQuietly(cursor);
		}

		SpServiceProvider[] array = new SpServiceProvider[result.size()];
		return result.toArray(array);
	}

	protected void readRow(final SpServiceProvider dbo, final Cursor rs)
			throws SQLException {
		dbo.setId(rs.getString(0));
		// type is read as a short; id and the text columns are read as strings.
		dbo.setType(rs.getShort(1));
		dbo.setName(rs.getString(2));
		dbo.setLetter(rs.getString(3));
		dbo.setPinyin(rs.getString(4));
	}

	@Override
	public SpServiceProvider[] query(DbSession dbSession, String whereClause, Object whereArgs,
                                     String orderKey, int current, int maxRecords) throws Exception {

		StringBuilder sb = new StringBuilder(64);
		sb.append(selectSql);

		if (whereClause != null) {
			sb.append(" WHERE ");
			sb.append(whereClause);
			sb.append(" ");
		}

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

		// The executed cursor is handed straight to readAll, which closes it.
		return readAll(dbSession.execute(parameters));
	}

	public String getTableName() {
		return "SpServiceProvider";
	}

}
