package com.dalnovex.ls.widget.input;

/**
 * Called with the property once its input value has been set.
 */
public interface InputCallback {
    void afterCallback(InputProperty fieldProperty);
}
