/*
 * Stand-in for ActiveAndroid's com.activeandroid.annotation.Table (the SQLite ORM the app uses;
 * no registry serves it). Names the table that rows of a Model subclass are stored in.
 * Written from the app's callers (@Table(name = "...")).
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	String name();
}
