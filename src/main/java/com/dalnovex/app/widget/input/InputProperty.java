/*
 * Holds everything InputDialog needs to edit one field: its type, texts, limits, options and
 * callback. value is the starting content loaded into the edit box. text is the result the dialog
 * or radio click writes before calling the callback.
 */
package com.dalnovex.app.widget.input;

import java.util.ArrayList;
import java.util.List;

public class InputProperty {

    String name;
    int propertyType;
    String tips;
    String hint;
    /**
     * Kept only by the no-argument constructor; the full constructor overwrites it, possibly with
     * a non-positive value that the dialog turns into a limit of 20.
     */
    int maxLength = 20;
    String label;
    /**
     * setOptions stores the given list itself, so checked flags changed in the dialog are seen by
     * everyone holding it.
     */
    List options = new ArrayList();
    InputValueListener callback;
    String customClassName;
    String value;
    int inputType;

    /**
     * Null until confirmed or until a radio choice is made; an unchecked radio choice sets it back
     * to null.
     */
    String text = null;


    public InputProperty() {

    }

    public InputProperty(String name, String label, String value, int inputType, int propertyType, String tips, String hint, int maxLength, InputValueListener callback) {
        this.name = name;
        this.label = label;
        this.inputType = inputType;
        this.propertyType = propertyType;
        this.tips = tips;
        this.hint = hint;
        this.maxLength = maxLength;
        this.callback = callback;
        this.value = value;
    }


    public int getInputType() {
        return inputType;
    }

    public void setCallback(InputValueListener callback) {
        this.callback = callback;
    }


    public void setText(String text) {
        this.text = text;
    }

    public void setOptions(List options) {
        this.options = options;
    }

    public String getTips() {
        return tips;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getHint() {
        return hint;
    }

    public void setCustomClassName(String customClassName) {
        this.customClassName = customClassName;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public List getOptions() {
        return options;
    }

    public int getPropertyType() {
        return propertyType;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }


    public InputValueListener getCallback() {
        return callback;
    }

    public String getText() {
        return text;
    }


    public String getValue() {
        return value;
    }

    public String getCustomClassName() {
        return customClassName;
    }
}
