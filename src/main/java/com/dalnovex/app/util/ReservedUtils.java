/*
 * Declares an empty final class with no members.
 */
package com.dalnovex.app.util;

public final class ReservedUtils {
}
