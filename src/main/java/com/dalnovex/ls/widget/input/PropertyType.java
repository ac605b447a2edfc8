/*
 * Integer codes for a property's type, which InputDialog and InputField compare to choose an
 * editor.
 */
package com.dalnovex.ls.widget.input;

public interface PropertyType {
    public static final int SINGLE_LINE = 1;
    public static final int MULTI_LINE = 2;
    public static final int RADIO = 3;
    public static final int CUSTOMER = 5;
    public static final int DATE = 4;
    public static final int MONTH = 6;
}
