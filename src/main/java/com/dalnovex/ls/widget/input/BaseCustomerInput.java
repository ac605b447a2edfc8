/*
 * Empty base with the (InputDialog, LinearLayout) constructor shape that InputDialog looks up for
 * custom editors.
 */
package com.dalnovex.ls.widget.input;

import android.widget.LinearLayout;

public class BaseCustomerInput {

    public BaseCustomerInput(InputDialog inputDialog, LinearLayout linearLayout){

    }
}
