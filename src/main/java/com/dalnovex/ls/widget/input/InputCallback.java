package com.dalnovex.ls.widget.input;

import com.dalnovex.app.widget.input.InputProperty;
import com.dalnovex.app.widget.input.InputValueListener;

/**
 * Called with the property once its input value has been set. It is the property's
 * InputValueListener: onValueChanged passes on to afterCallback.
 */
public interface InputCallback extends InputValueListener {
    void afterCallback(InputProperty fieldProperty);

    default void onValueChanged(InputProperty fieldProperty) {
        afterCallback(fieldProperty);
    }
}
