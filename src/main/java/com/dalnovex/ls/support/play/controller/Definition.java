/*
 * Pairs a definition name with its numeric code. parse returns one entry per map entry, with the
 * key as name and the value as code, in the map's iteration order, and returns an empty list for a
 * null or empty map.
 */
package com.dalnovex.ls.support.play.controller;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Definition {

    public String name;
    public Integer code;

    public static List parse(Map videoDefinitionCodeMap) {
        List result = new ArrayList();

        if (videoDefinitionCodeMap == null || videoDefinitionCodeMap.isEmpty()) {
            return result;
        }

        Iterator it = videoDefinitionCodeMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry e = (Map.Entry) it.next();
            Definition definition = new Definition();
            definition.name = (String) e.getKey();
            definition.code = (Integer) e.getValue();
            result.add(definition);
        }

        return result;
    }
}
