/*
 * Declares a final class with no members, holding no state or behavior.
 */
package com.dalnovex.app;

public final class EmptyHolder {
}
