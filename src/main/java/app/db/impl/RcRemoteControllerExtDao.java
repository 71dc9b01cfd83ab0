/*
 * Loads rows of the RcRemoteControllerExt table as RcRemoteControllerExt objects. query builds the
 * SELECT from selectSql with an optional WHERE, ordering text and LIMIT, binds the WHERE arguments
 * and then the paging values, and runs it on the given DbSession. The resulting cursor goes to
 * readAll, which fills one object per row through readRow.
 */
package app.db.impl;

import android.database.Cursor;

import app.db.query.RcRemoteControllerExtQuery;
import base.db.session.DbSession;

import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.util.IOUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import peace.org.db.dto.RcRemoteControllerExt;

public class RcRemoteControllerExtDao implements RcRemoteControllerExtQuery {

	protected final String selectSql = "SELECT remote_id, tag, value FROM "
			+ getTableName();

	/**
	 * Reads the cursor to its end and closes it in the finally block even when readRow throws, so
	 * callers must not reuse it. An empty cursor yields a zero-length array, never null.
	 */
	protected RcRemoteControllerExt[] readAll(final Cursor cursor)
			throws Exception {
		Collection<RcRemoteControllerExt> result = new ArrayList<RcRemoteControllerExt>();
		try {
			RcRemoteControllerExt dbo;
			while (cursor.moveToNext()) {
				dbo = new RcRemoteControllerExt();
				readRow(dbo, cursor);
				result.add(dbo);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			IOUtils.closeQuietly(cursor);
		}

		RcRemoteControllerExt[] array = new RcRemoteControllerExt[result
				.size()];
		return result.toArray(array);
	}

	/**
	 * Columns are read by position in selectSql order, so reordering that SELECT list changes what
	 * each setter receives.
	 */
	protected void readRow(final RcRemoteControllerExt dbo, final Cursor rs)
			throws SQLException {
		dbo.setId(rs.getInt(0));
		dbo.setSortIndex(rs.getInt(1));
		dbo.setRemoteCode(rs.getString(2));
	}

	@Override
	public RcRemoteControllerExt[] query(DbSession dbSession, String whereClause, Object whereArgs,
                                         String orderKey, int current, int maxRecords) throws Exception {

		StringBuilder sb = new StringBuilder(64);
		sb.append(selectSql);

		if (whereClause != null) {
			sb.append(" WHERE ");
			sb.append(whereClause);
			sb.append(" ");
		}

		if (orderKey != null) {
			// Appended verbatim after a space, so it must bring its own ORDER BY.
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
		return "RcRemoteControllerExt";
	}

}
