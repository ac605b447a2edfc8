/*
 * Stand-in for ActiveAndroid's com.activeandroid.app.Application (the SQLite ORM the app uses;
 * no registry serves it): an android.app.Application that opens the ORM's database when the
 * process starts. Tables are made on first use of each Model class (see com.activeandroid.Model).
 */
package com.activeandroid.app;

import com.activeandroid.Model;

public class Application extends android.app.Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Model.openDatabase(this);
	}
}
