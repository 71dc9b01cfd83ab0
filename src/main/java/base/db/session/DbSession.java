/*
 * Runs read queries on one SQLite database. Values for ? placeholders are bound by Java type in
 * rawQuery; execQuery and execute take the SQL and values from a SqlInfo and go the same way.
 * Callers close the cursor.
 */
package base.db.session;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.SqlInfo;

/**
 * Read access to the IR-code database: queries with their bind values bound by type.
 */
public class DbSession {
	protected final SQLiteDatabase db;

	public DbSession(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * SQLite numbers placeholders from 1. A Number binds as its long value, so 2.7 binds as 2. A
	 * byte[] binds as a blob, and anything else binds as its toString text.
	 */
	public Cursor rawQuery(String sql, final Object[] args) {
		return db.rawQueryWithFactory((database, driver, editTable, query) -> {
			if (args != null) {
				for (int i = 0; i < args.length; i++) {
					Object arg = args[i];
					if (arg == null) {
						query.bindNull(i + 1);
					} else if (arg instanceof Number) {
						query.bindLong(i + 1, ((Number) arg).longValue());
					} else if (arg instanceof byte[]) {
						query.bindBlob(i + 1, (byte[]) arg);
					} else {
						query.bindString(i + 1, arg.toString());
					}
				}
			}
			return new SQLiteCursor(driver, editTable, query);
		}, sql, null, null);
	}

	public Cursor execQuery(SqlInfo info) {
		return rawQuery(info.getSql(), info.getBindArgs());
	}

	public Cursor execute(SqlInfo info) {
		return execQuery(info);
	}
}
