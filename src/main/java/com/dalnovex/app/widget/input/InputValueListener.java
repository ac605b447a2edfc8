/*
 * Receives an InputProperty after the dialog writes its result into the text field.
 */
package com.dalnovex.app.widget.input;

public interface InputValueListener {

    public void onValueChanged(InputProperty inputProperty);
}
