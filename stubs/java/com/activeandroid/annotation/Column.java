/*
 * Stand-in for ActiveAndroid's com.activeandroid.annotation.Column (the SQLite ORM the app uses;
 * no registry serves it). Marks a field of a Model subclass as a stored column of that name.
 * Written from the app's callers (@Column(name = "...")).
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	/**
	 * Required here. In ActiveAndroid it may be left out, and the field's own name is then used.
	 */
	String name();
}
