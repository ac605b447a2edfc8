/*
 * Pairs a hall id with its hall name in two public fields that the constructor sets.
 */
package com.dalnovex.ls.model.download;

public class HallVideoList {
    public String hallId, hallName;

    public HallVideoList(String hallId, String hallName) {
        this.hallId = hallId;
        this.hallName = hallName;
    }
}
