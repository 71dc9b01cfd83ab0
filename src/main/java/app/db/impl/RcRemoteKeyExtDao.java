/*
 * Loads rows of the RcRemoteKeyExt table as RcRemoteKeyExt objects. query composes the SQL and its
 * bind arguments and executes them on the DbSession. readAll then drains the cursor, filling each
 * object through readRow.
 */
package app.db.impl;

import android.database.Cursor;

import app.db.query.RcRemoteKeyExtQuery;
import base.db.session.DbSession;

import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.util.IOUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import peace.org.db.dto.RcRemoteKeyExt;

public class RcRemoteKeyExtDao implements RcRemoteKeyExtQuery {

	protected final String selectSql = "SELECT remote_key_id, tag, value FROM "
			+ getTableName();

	protected RcRemoteKeyExt[] readAll(final Cursor cursor) throws Exception {
		Collection<RcRemoteKeyExt> result = new ArrayList<RcRemoteKeyExt>();
		try {
			RcRemoteKeyExt dbo;
			while (cursor.moveToNext()) {
				dbo = new RcRemoteKeyExt();
				readRow(dbo, cursor);
				result.add(dbo);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			IOUtils.closeQuietly(cursor);
		}

		RcRemoteKeyExt[] array = new RcRemoteKeyExt[result.size()];
		return result.toArray(array);
	}

	protected void readRow(final RcRemoteKeyExt dbo, final Cursor rs)
			throws SQLException {
		dbo.setId(rs.getInt(0));
		dbo.setSortIndex(rs.getInt(1));
		dbo.setRemoteCode(rs.getString(2));
	}

	@Override
	public RcRemoteKeyExt[] query(DbSession dbSession, String whereClause, Object whereArgs,
                                  String orderKey, int current, int maxRecords) throws Exception {

		StringBuilder sb = new StringBuilder(64);
		sb.append(selectSql);

		// A null whereClause selects every row; the trailing space keeps the next clause apart
		// from it.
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

		// An Object[] is spread so each element fills one placeholder in order, while any other
		// non-null value fills a single placeholder. Null binds nothing, so whereClause must then
		// have no ? markers.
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
		return "RcRemoteKeyExt";
	}

}
