/*
 * Stand-in for ActiveAndroid's com.activeandroid.query.From (the SQLite ORM the app uses; no
 * registry serves it): the query Select.from(..) builds. where(..) clauses are joined with AND and
 * their values are bound as arguments; executeSingle() returns the first matching row or null.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From {
	private final Class<? extends Model> type;
	private String where;
	private final List<Object> args = new ArrayList<Object>();

	From(Class<? extends Model> type) {
		this.type = type;
	}

	public From where(String clause, Object... args) {
		where = where == null ? "(" + clause + ")" : where + " AND (" + clause + ")";
		if (args != null) {
			this.args.addAll(Arrays.asList(args));
		}
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T extends Model> T executeSingle() {
		return (T) Model.findFirst(type, where, args.toArray());
	}
}
