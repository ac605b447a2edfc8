/*
 * Resolves SharedPreferences.Editor.apply by reflection once, when the class loads. applyEdits
 * calls it, falling back to the synchronous commit when the method was not found or invoking it
 * threw.
 */
package com.dalnovex.app.util;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class EditorCompat {
    private static final Method applyMethod = findApplyMethod();

    private static Method findApplyMethod() {
        Method applyMethod = null;

        try {
            // A missing method leaves the field null, which applyEdits treats as the signal to
            // commit.
            applyMethod = SharedPreferences.Editor.class.getMethod("apply");
        } catch (NoSuchMethodException ex) {
            ;
        }

        return applyMethod;
    }

    // Uses apply() where available, otherwise falls back to commit()
    public static void applyEdits(SharedPreferences.Editor editor) {
        try {
            if (applyMethod != null) {
                applyMethod.invoke(editor);
                return;
            }
        } catch (IllegalArgumentException ex) {
            ;
        } catch (IllegalAccessException ex) {
            ;
        } catch (InvocationTargetException ex) {
            ;
        }

        editor.commit();
    }
}
