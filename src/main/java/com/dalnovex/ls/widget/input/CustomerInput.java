/*
 * A custom editor that InputDialog builds from a class name and then calls show() on.
 */
package com.dalnovex.ls.widget.input;

public interface CustomerInput {
    void show();
}
