/*
 * One row entry, holding an article id and a title.
 */
package com.dalnovex.ls.model.main;

public class MainRulesDto$Rules {
    public String articleId;

    public String articleTitle;
}
