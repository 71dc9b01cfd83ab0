package lib.db.sqlite;

import android.database.sqlite.SQLiteDatabase;

import base.db.session.DbSession;

/**
 * The IR-code database file the servlets answer from.
 */
public class Database extends DbSession {
	public Database(SQLiteDatabase db) {
		super(db);
	}

	public void close() {
		db.close();
	}
}
