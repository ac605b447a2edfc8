/*
 * Stand-in for ActiveAndroid's com.activeandroid.query.Select (the SQLite ORM the app uses; no
 * registry serves it), written from the app's callers: new Select().from(Type.class)
 * .where("col = ?", value).executeSingle().
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

	public Select() {
	}

	public From from(Class<? extends Model> table) {
		return new From(table);
	}
}
