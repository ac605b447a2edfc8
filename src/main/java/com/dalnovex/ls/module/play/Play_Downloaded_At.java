/*
 * Reuses Play_At's player screen unchanged under its own activity class.
 */
package com.dalnovex.ls.module.play;

public class Play_Downloaded_At extends Play_At {
}
