/*
 * Copies the property's confirmed text back into the field it was created for.
 */
package com.dalnovex.app.widget.input;

class InputFieldValueListener implements InputValueListener {

    final InputField field;

    InputFieldValueListener(InputField field) {
        this.field = field;
    }


    @Override
    public void onValueChanged(InputProperty inputProperty) {
//        关闭对话框之后设置Field的值
        field.setText(inputProperty.getText());
    }
}
