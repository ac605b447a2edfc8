/*
 * Typed put, get and remove for one fixed private SharedPreferences file, each saving through
 * EditorCompat. put picks the editor method from the value's runtime type, and get picks the
 * getter from the default value's type. A value must therefore be read back with a default of the
 * type it was stored as.
 */
package com.dalnovex.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    public PrefsUtils() {
    }

    public static void remove(Context context, String key) {
        SharedPreferences sharedPref = context.getSharedPreferences("lvmofang_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(key);
        EditorCompat.applyEdits(editor);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences sharedPref = context.getSharedPreferences("lvmofang_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Other types are stored as their toString text, so a Double 1.5 is saved as "1.5" and
            // needs a String default to read back. A null value throws here.
            editor.putString(key, object.toString());
        }

        EditorCompat.applyEdits(editor);
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sharedPref = context.getSharedPreferences("lvmofang_sp", Context.MODE_PRIVATE);
        // A default of any other type, null included, returns null without reading the file.
        return defaultObject instanceof String ? sharedPref.getString(key, (String) defaultObject) : (defaultObject instanceof Integer ? Integer.valueOf(sharedPref.getInt(key, (Integer) defaultObject)) : (defaultObject instanceof Boolean ? Boolean.valueOf(sharedPref.getBoolean(key, (Boolean) defaultObject)) : (defaultObject instanceof Float ? Float.valueOf(sharedPref.getFloat(key, (Float) defaultObject)) : (defaultObject instanceof Long ? Long.valueOf(sharedPref.getLong(key, (Long) defaultObject)) : null))));
    }
}
