package com.dalnovex.app.widget.input;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Writes a date chosen in the picker back into the field as year-month-day. The picker's
 * zero-based month index 2 becomes 3, and no zero padding is added.
 */
class DatePickerListener implements DatePickerDialog.OnDateSetListener {

    final InputFieldClickListener parent;

    DatePickerListener(InputFieldClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        parent.field.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
    }
}
