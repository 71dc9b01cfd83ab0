package app.util;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import base.db.session.DbSession;

/**
 * Runs a query and hands each row on; the cursor is closed afterwards.
 */
public class SqlHelper {
	public abstract static class CursorCallback {
		public abstract void op(Cursor c) throws Exception;

		public void exec(DbSession session, String sql, Object[] args) throws Exception {
			Cursor c = session.rawQuery(sql, args);
			try {
				while (c.moveToNext()) {
					op(c);
				}
			} finally {
				c.close();
			}
		}
	}

	public abstract static class RowHandler extends CursorCallback {
	}

	/** Column 0 of each row as int. */
	public static int[] queryInts(DbSession session, String sql, Object[] args) throws Exception {
		final List<Integer> values = new ArrayList<Integer>();
		new CursorCallback() {
			@Override
			public void op(Cursor c) {
				values.add(c.getInt(0));
			}
		}.exec(session, sql, args);
		int[] result = new int[values.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = values.get(i);
		}
		return result;
	}

	/** Column 0 of each row, added to out; args is null, one value or an Object[]. */
	public static void queryStrings(DbSession session, String sql, Object args, final List<String> out) throws Exception {
		Object[] binds = args == null ? null : args instanceof Object[] ? (Object[]) args : new Object[]{args};
		new CursorCallback() {
			@Override
			public void op(Cursor c) {
				out.add(c.getString(0));
			}
		}.exec(session, sql, binds);
	}
}
