package com.dalnovex.app.widget.input;

import android.app.DatePickerDialog;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Opens the editor for a tapped InputField. Type 3 shows the radio dialog and type 4 a date
 * picker. Every other type first copies the field's current text into the property value so the
 * dialog starts with it.
 */
class InputFieldClickListener implements View.OnClickListener {

    final InputField field;

    InputFieldClickListener(InputField field) {
        this.field = field;
    }

    @Override
    public void onClick(View view) {
        if (field.inputProperty.getPropertyType() == 3) {//单选
            InputDialog.create(field.getContext()).
                    showWithProperty(field.inputProperty);
        } else if (field.inputProperty.getPropertyType() == 4) {//日期
            String text = field.getText().toString();
            int year;
            int mouth;
            int day;
            try {
                // Expects the text as three dash-separated numbers. Empty text, fewer parts or a
                // non-number throws, and the catch fills in today's date instead.
                String[] params = text.split("-");
                year = Integer.parseInt(params[0]);
                mouth = Integer.parseInt(params[1]);
                day = Integer.parseInt(params[2]);
            } catch (Exception ex) {
                //如果发生异常使用当前日期设置弹窗
                Date date = new Date();
                // Formatting today's date as yyyy-MM-dd gives text that the same split and parse
                // always accept.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                text = format.format(date);
                String[] params = text.split("-");
                year = Integer.parseInt(params[0]);
                mouth = Integer.parseInt(params[1]);
                day = Integer.parseInt(params[2]);
            }
            //DatePickerDialog的月份从0开始
            DatePickerDialog dialog = new DatePickerDialog(field.getContext(),
                    new DatePickerListener(this), year, mouth - 1, day);
            dialog.show();
        } else {
            field.inputProperty.setValue(field.getText().toString());
            InputDialog.create(field.getContext()).
                    showWithProperty(field.inputProperty);
        }
    }

}
