/*
 * Holder for attachMsg; rows is a raw, untyped list.
 */
package com.dalnovex.ls.model.main;

import java.util.ArrayList;
import java.util.List;

public class MainRulesDto$HallInfo {
    public String isExist;
    public List rows = new ArrayList();
}
