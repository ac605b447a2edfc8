/*
 * An empty final class that holds no fields or methods.
 */
package com.dalnovex.ls.navigation;

public final class PackageAnchor {
}
