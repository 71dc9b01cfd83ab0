/*
 * Loads rows of the RcRemoteKey table as RcRemoteKey objects, including one binary column. query
 * appends optional WHERE, ordering and LIMIT parts to selectSql and collects bind arguments in the
 * same order. It executes them through the DbSession and passes the cursor to readAll, which maps
 * each row with readRow.
 */
package app.db.impl;

import android.database.Cursor;

import app.db.query.RcRemoteKeyQuery;
import base.db.session.DbSession;

import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.util.IOUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import peace.org.db.dto.RcRemoteKey;

public class RcRemoteKeyDao implements RcRemoteKeyQuery {

    protected final String selectSql = "SELECT remote_key_id,remote_id,function_id,format_id,"
            + "system_code,data_code,pulse_data from " + getTableName();

    protected RcRemoteKey[] readAll(final Cursor cursor) throws Exception {
        Collection<RcRemoteKey> result = new ArrayList<RcRemoteKey>();
        try {
            RcRemoteKey dbo;
            while (cursor.moveToNext()) {
                dbo = new RcRemoteKey();
                readRow(dbo, cursor);
                result.add(dbo);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            IOUtils.closeQuietly(cursor);
        }

        RcRemoteKey[] array = new RcRemoteKey[result.size()];
        return result.toArray(array);
    }

    /**
     * Seven columns are mapped by position, in the order selectSql lists them.
     */
    protected void readRow(final RcRemoteKey dbo, final Cursor rs)
            throws SQLException {
        dbo.setId(rs.getInt(0));
        dbo.setDescription(rs.getString(1));
        dbo.setKeyType(rs.getInt(2));
        dbo.setCode(rs.getString(3));
        dbo.setName(rs.getString(4));
        dbo.setExtra(rs.getString(5));
        // pulse_data is read as raw bytes with getBlob, unlike the other columns.
        dbo.setKeyData(rs.getBlob(6));
    }

    @Override
    public RcRemoteKey[] query(DbSession dbSession, String whereClause, Object whereArgs,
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

        // SQLite reads this as LIMIT offset, count. For example, current 20 and maxRecords 10
        // return the 21st to 30th rows. With maxRecords 0 or less no limit is added and current is
        // ignored.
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

        // Limit values are bound after the WHERE arguments because their placeholders come last in
        // the SQL.
        if (maxRecords > 0) {
            parameters.addBindArgs(current, maxRecords);
        }

        parameters.setSql(sb.toString());

        return readAll(dbSession.execute(parameters));
    }

    public String getTableName() {
        return "RcRemoteKey";
    }

}
