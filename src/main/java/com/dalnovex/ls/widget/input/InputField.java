/*
 * A TextView that acts as a tappable form field. Its XML attributes become an InputProperty whose
 * options come from a packed string. When tapped, the radio and text types open an InputDialog on
 * that property, and the date type opens a date picker. The property's default callback copies the
 * property's text back into this view, so a confirmed edit shows up as the field's text.
 */
package com.dalnovex.ls.widget.input;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dalnovex.app.BaseApplication;
import com.dalnovex.app.StyleableRes;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.input.InputOption;
import com.dalnovex.app.widget.input.InputProperty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InputField extends TextView {
    String name;
    String label;
    String tips;
    int propertyType;
    String radioValues;
    InputProperty inputProperty;
    String customerRender;


    public InputField(Context context) {
        this(context, null);
    }

    public InputField(final Context context, AttributeSet attrs) {
        super(context, attrs);

        _init_attrs_(context,attrs);
        _init_listener();
    }
    public InputField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _init_attrs_(context,attrs);
        _init_listener();
    }
    /**
     * Reads attributes by index from StyleableRes.InputField: 0 is the name, 1 the label, 2 the
     * tips, 3 the property type (SINGLE_LINE when absent), 4 the custom editor class and 5 the
     * packed options.
     */
    void _init_attrs_(Context context, AttributeSet attrs){
        TypedArray nsArray = context.obtainStyledAttributes(
                attrs,
                StyleableRes.InputField);

        name = nsArray.getString(0);
        label = nsArray.getString(1);
        tips = nsArray.getString(2);
        propertyType = nsArray.getInt(3,PropertyType.SINGLE_LINE);
        customerRender = nsArray.getString(4);
        radioValues = nsArray.getString(5);
        List options = new ArrayList();
        if(!StringUtils.isBlank(radioValues)){
            // A parse failure is swallowed, which stops parsing but keeps the options already
            // added.
            try {
                // Options are comma-separated, each written as value|label|drawable-name with the
                // trailing parts optional. For example, "m|Male,f|Female" gives two options with
                // values m and f and labels Male and Female.
                String[] values = radioValues.split(",");
                for (String value : values) {
                    String[] kvPair = value.split("\\|");
                    InputOption option = new InputOption();
                    if(kvPair.length >= 1){
                        option.setValue(kvPair[0]);
                    }
                    if(kvPair.length >= 2){
                        option.setLabel(kvPair[1]);
                    }
                    if(kvPair.length >= 3){
                        // The drawable is looked up by name in the app package. getIdentifier
                        // returns 0 when nothing matches, so the option then keeps no image.
                        int rid = BaseApplication.getInstance().getResources().getIdentifier(kvPair[2], "drawable",
                                BaseApplication.getInstance().getPackageName());
                        if(rid > 0) {
                            option.setImageRes(rid);
                        }
                    }
                    options.add(option);
                }
            }catch(Exception e){

            }
        }

        // The text set in XML becomes the property's default text.
        String defaultText = this.getText().toString();
        // Default callback: whatever text the dialog commits is shown in this view.
        inputProperty = new InputProperty(name,label, defaultText, getInputType(),getPropertyType(), tips,null,getMaxEms(),new InputCallback(){
            @Override
            public void afterCallback(InputProperty fieldProperty) {
                setText(fieldProperty.getText());
            }
        });
        inputProperty.setOptions(options);
        inputProperty.setCustomClassName(customerRender);
    }

    void _init_listener(){
   }



    public InputProperty getInputProperty() {
        return inputProperty;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public int getPropertyType() {
        return propertyType;
    }

    public String getTips() {
        return tips;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The listener is set each time the view is attached. It branches on the property's type,
        // not on this view's propertyType field, so setPropertyType alone does not change which
        // editor opens. Each tap creates a fresh InputDialog.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(inputProperty.getPropertyType() == PropertyType.RADIO){
                    InputDialog dialog = InputDialog.create(getContext());
                    dialog.editField(inputProperty);
                }
                else if(inputProperty.getPropertyType() == PropertyType.DATE){
                    String defVal = getText().toString();
                    Date date = null;
                    int defYear=0,defMonth=0,defDay=0;
                    try{
                        // Expects year-month-day text. Empty or malformed text throws, through a
                        // missing part or a non-number, and the picker starts at today instead.
                        String[] datePart = defVal.split("-");
                        defYear = Integer.parseInt(datePart[0]);
                        defMonth = Integer.parseInt(datePart[1]);
                        defDay = Integer.parseInt(datePart[2]);

                    }catch (Exception e){
                        date = new Date();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        String dateString = formatter.format(date);
                        String[] datePart = dateString.split("-");
                        defYear = Integer.parseInt(datePart[0]);
                        defMonth = Integer.parseInt(datePart[1]);
                        defDay = Integer.parseInt(datePart[2]);

                    }
                    // the picker expects a zero-based month
                    final DatePickerDialog datePickdialog = new DatePickerDialog(getContext(),
                            new DatePickerDialog.OnDateSetListener() {

                                public void onDateSet(DatePicker view, int mYear,
                                                      int mMonth, int mDay) {
                                    // The month is written back one-based and unpadded, so picker
                                    // month 2 and day 5 become year-3-5. Only this view's text
                                    // changes; the property and its callback are not touched.
                                    setText(mYear + "-" + (mMonth+1) + "-" + mDay  );

                                }
                            }, defYear, defMonth - 1, defDay);
                    datePickdialog.show();
                }
                else{
                    // The current text becomes the property's value so the dialog prefills it.
                    inputProperty.setValue(getText().toString());
                    InputDialog dialog = InputDialog.create(getContext());
                    dialog.editField(inputProperty);
                }


            }
        });
    }
    public void setInputProperty(InputProperty inputProperty) {
        this.inputProperty = inputProperty;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPropertyType(int propertyType) {
        this.propertyType = propertyType;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    /**
     * Does nothing when no property exists, for example after setInputProperty(null).
     */
    public void setCallback(InputCallback callback){
        if(inputProperty != null) {
            inputProperty.setCallback(callback);
        }
    }
}
