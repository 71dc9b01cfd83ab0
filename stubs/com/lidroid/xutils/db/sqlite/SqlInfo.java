package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Replacement for the xUtils class (not served): an SQL text with its bind values, in order.
 */
public class SqlInfo {
	private String sql;
	private final List<Object> bindArgs = new ArrayList<Object>();

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public void addBindArgs(Object... args) {
		if (args != null) {
			Collections.addAll(bindArgs, args);
		}
	}

	public Object[] getBindArgs() {
		return bindArgs.toArray();
	}
}
