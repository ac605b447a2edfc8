package com.dalnovex.app;

import com.dcitis.ls.R;

/**
 * 框架 styleable, 取自应用的 R; 属性 id 在 public.xml 中固定, 下标依次为
 * name, label, tips, propertyType, customerRender, radioValues
 */
public final class StyleableRes {
    /**
     * The array and the indices below come from the same R. Each InputField_field_* value is an
     * index into this array, used with a TypedArray read from these attributes.
     */
    public static final int[] InputField = R.styleable.InputField;
    public static final int InputField_field_name = R.styleable.InputField_field_name;
    public static final int InputField_field_label = R.styleable.InputField_field_label;
    public static final int InputField_field_tips = R.styleable.InputField_field_tips;
    public static final int InputField_field_propertyType = R.styleable.InputField_field_propertyType;
    public static final int InputField_field_customerRender = R.styleable.InputField_field_customerRender;
    public static final int InputField_field_radioValues = R.styleable.InputField_field_radioValues;
}
