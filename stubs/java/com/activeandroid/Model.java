/*
 * Stand-in for ActiveAndroid's com.activeandroid.Model (the SQLite ORM the app uses; no registry
 * serves it), written from the app's callers: a row of the table named by the subclass's @Table,
 * whose @Column fields are its columns. save() inserts the row the first time and updates that
 * same row (by its Id) afterwards. The table is created from the annotations on first use.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class Model {
	/**
	 * Fixed here. ActiveAndroid reads the name from the AA_DB_NAME manifest meta-data and uses
	 * this one only as its default.
	 */
	static final String DATABASE_NAME = "Application.db";
	static final String ID = "Id";

	private static SQLiteDatabase database;
	/** Model classes whose table exists in the open database */
	private static final Set<Class<?>> tables = new HashSet<Class<?>>();

	private Long mId = null;

	public Model() {
	}

	/**
	 * Opens (or reopens) the database; called by com.activeandroid.app.Application.onCreate.
	 */
	public static synchronized void openDatabase(Context context) {
		if (database != null && database.isOpen()) {
			database.close();
		}
		database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		tables.clear();
	}

	/**
	 * Inserts this object as a new row, or updates its row when it was saved or loaded before.
	 * Returns the row id, or null when the insert failed.
	 */
	public final Long save() {
		Class<?> type = getClass();
		SQLiteDatabase db = database(type);
		ContentValues values = new ContentValues();
		try {
			for (Field field : columns(type)) {
				put(values, field.getAnnotation(Column.class).name(), field.get(this));
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		if (mId == null) {
			long id = db.insert(tableName(type), null, values);
			mId = id == -1 ? null : Long.valueOf(id);
		} else {
			db.update(tableName(type), values, ID + " = ?", new String[]{mId.toString()});
		}
		return mId;
	}

	/**
	 * First row of the type's table matching the clause (with ? bound to args), or null.
	 * Used by com.activeandroid.query.From.
	 */
	public static <T extends Model> T findFirst(Class<T> type, String where, Object[] args) {
		SQLiteDatabase db = database(type);
		String[] bound = new String[args == null ? 0 : args.length];
		for (int i = 0; i < bound.length; i++) {
			bound[i] = args[i] == null ? null : String.valueOf(args[i]);
		}
		String sql = "SELECT * FROM " + tableName(type) + (where == null ? "" : " WHERE " + where) + " LIMIT 1";
		Cursor cursor = db.rawQuery(sql, bound);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			T row = type.newInstance();
			Model model = row;
			model.mId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
			for (Field field : columns(type)) {
				int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
				if (index >= 0 && !cursor.isNull(index)) {
					field.set(row, read(cursor, index, field.getType()));
				}
			}
			return row;
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
	}

	static synchronized SQLiteDatabase database(Class<?> type) {
		if (database == null) {
			throw new IllegalStateException("database not open: the Application must extend com.activeandroid.app.Application");
		}
		if (!tables.contains(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
					.append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : columns(type)) {
				sql.append(", ").append(field.getAnnotation(Column.class).name()).append(' ').append(sqlType(field.getType()));
			}
			database.execSQL(sql.append(')').toString());
			tables.add(type);
		}
		return database;
	}

	static String tableName(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		return table == null ? type.getSimpleName() : table.name();
	}

	/** The @Column fields of the class and of its superclasses below Model */
	static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	static String sqlType(Class<?> t) {
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		return "TEXT";
	}

	static void put(ContentValues values, String key, Object value) {
		if (value == null) {
			values.putNull(key);
		} else if (value instanceof Boolean) {
			values.put(key, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Double || value instanceof Float) {
			values.put(key, ((Number) value).doubleValue());
		} else if (value instanceof Number) {
			values.put(key, ((Number) value).longValue());
		} else {
			values.put(key, String.valueOf(value));
		}
	}

	static Object read(Cursor cursor, int index, Class<?> t) {
		if (t == int.class || t == Integer.class) return cursor.getInt(index);
		if (t == long.class || t == Long.class) return cursor.getLong(index);
		if (t == short.class || t == Short.class) return cursor.getShort(index);
		if (t == byte.class || t == Byte.class) return (byte) cursor.getInt(index);
		if (t == boolean.class || t == Boolean.class) return cursor.getInt(index) != 0;
		if (t == double.class || t == Double.class) return cursor.getDouble(index);
		if (t == float.class || t == Float.class) return cursor.getFloat(index);
		return cursor.getString(index);
	}
}
