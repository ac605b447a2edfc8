/*
 * Handles taps in the radio list. It keeps at most one option checked, refreshes the rows and
 * reports the chosen label at once through the property's callback.
 */
package com.dalnovex.app.widget.input;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class RadioItemClickListener implements AdapterView.OnItemClickListener {

    final InputDialog dialog;

    RadioItemClickListener(InputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        final InputOption option = (InputOption) dialog.inputProperty.getOptions().get(position);
        if (dialog.inputProperty.getPropertyType() == 3) {//单选
            // Tapping the checked option clears it, leaving none. Any other tap first clears every
            // option, so with a, b and c and b checked, tapping c leaves only c.
            if (option.isChecked()) {
                option.setChecked(false);
            } else {
                for (InputOption o : (List<InputOption>) dialog.inputProperty.getOptions()) {
                    o.setChecked(false);
                }
                option.setChecked(true);
            }
            dialog.radioAdapter.notifyDataSetChanged();
            // An option just unchecked leaves no text.
            dialog.inputProperty.setText(option.isChecked() ? option.getLabel() : null);
            // Runs on every tap, before confirm, so the field text follows each selection even if
            // the dialog is then closed with back.
            dialog.inputProperty.getCallback().onValueChanged(dialog.inputProperty);
        }

    }
}
