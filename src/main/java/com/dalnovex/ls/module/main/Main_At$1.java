/*
 * Empty package-private class with no fields, methods or behaviour.
 */
package com.dalnovex.ls.module.main;

class Main_At$1
{
}
