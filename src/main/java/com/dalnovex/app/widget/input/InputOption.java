/*
 * One choice in a radio list: a value, a display label, a checked state and an optional drawable
 * id.
 */
package com.dalnovex.app.widget.input;

public class InputOption {

    String label;
    boolean checked;
    String value;
    /**
     * -1 means no image; the row adapter draws an image only for ids above zero.
     */
    int imageRes = -1;

    public String getLabel() {
        return label;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getImageRes() {
        return imageRes;
    }


    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isChecked() {
        return checked;
    }
}
