/*
 * TextView that acts as a tappable form field. Its construction reads the custom InputField
 * attributes and parses the radio options. The same step builds one InputProperty, whose callback
 * writes confirmed values back into this field's text. Attaching to a window installs
 * InputFieldClickListener, which opens the editor that matches the property type.
 */
package com.dalnovex.app.widget.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalnovex.app.BaseApplication;
import com.dalnovex.app.StyleableRes;
import com.dalnovex.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InputField extends TextView {

    String name;
    String label;
    String tips;
    int propertyType;
    String radioValues;
    String customRender;
    InputProperty inputProperty;

    /**
     * Without attributes the field gets the defaults, a single line text.
     */
    public InputField(Context context) {
        super(context);
        readAttributes(context, null);
        onInit();
    }

    public InputField(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        onInit();
    }

    public InputField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        onInit();
    }


    void onInit() {
    }

    /**
     * Runs once per constructor, so later setName, setLabel, setTips or setPropertyType calls
     * change only the fields, not the InputProperty that drives the editor.
     */
    void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.InputField);
        name = typedArray.getString(StyleableRes.InputField_field_name);
        label = typedArray.getString(StyleableRes.InputField_field_label);
        tips = typedArray.getString(StyleableRes.InputField_field_tips);
        // A missing or null attribute set gives type 1, a single-line text box.
        propertyType = typedArray.getInt(StyleableRes.InputField_field_propertyType, 1);
        radioValues = typedArray.getString(StyleableRes.InputField_field_radioValues);
        customRender = typedArray.getString(StyleableRes.InputField_field_customerRender);
        typedArray.recycle();
        List options = new ArrayList();
        if (!StringUtils.isBlank(radioValues)) {
            try {
                // Options are comma-separated entries of value, label and drawable name split by a
                // bar. An entry with a value and a label becomes an option with no image. An entry
                // that adds a drawable name gets that resource id when one is found.
                String[] arrSource = radioValues.split(",");
                for (String s : arrSource) {
                    String[] arrI = s.split("\\|");
                    InputOption option = new InputOption();
                    if (arrI.length >= 1) {
                        option.setValue(arrI[0]);
                    }
                    if (arrI.length >= 2) {
                        option.setLabel(arrI[1]);
                    }
                    if (arrI.length >= 3) {
                        // getIdentifier returns 0 when no drawable has the name, so the image
                        // stays unset.
                        int imageRes = BaseApplication.getInstance().getResources().getIdentifier(arrI[2], "drawable", BaseApplication.getInstance().getPackageName());
                        if (imageRes > 0) {
                            option.setImageRes(imageRes);
                        }
                    }
                    options.add(option);
                }
            } catch (Exception ex) {
            }
        }
        String text = getText().toString();
        // The current text becomes the initial value. The field's input type and its max ems
        // setting become the input type and max length, and the hint starts null.
        inputProperty = new InputProperty(name, label, text, getInputType(), getPropertyType(), tips, null, getMaxEms(), new InputFieldValueListener(this));
        inputProperty.setOptions(options);
        inputProperty.setCustomClassName(customRender);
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


    public String getTips() {
        return tips;
    }

    public void setPropertyType(int propertyType) {
        this.propertyType = propertyType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setInputProperty(InputProperty inputProperty) {
        this.inputProperty = inputProperty;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh listener is set on each attach, replacing the one set before.
        setOnClickListener(new InputFieldClickListener(this));
    }


    /**
     * Replaces the listener that copies values into this field's text, so after this call the
     * field no longer updates itself on confirm. Nothing happens if no property exists.
     */
    public void setCallback(InputValueListener callback) {
        if (inputProperty != null) {
            inputProperty.setCallback(callback);
        }
    }

    public InputProperty getInputProperty() {
        return inputProperty;
    }
}
