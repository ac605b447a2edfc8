/*
 * Re-exports three layout ids from the app's R class: the input dialog, its radio row and the
 * upload-image dialog.
 */
package com.dalnovex.app;

import com.dcitis.ls.R;

/**
 * 框架布局资源 id, 取自应用的 R
 */
public final class LayoutRes {
    public static final int fw_dialog_input = R.layout.fw_dialog_input;
    public static final int fw_dialog_input_radio_item = R.layout.fw_dialog_input_radio_item;
    public static final int fw_uploadimage_dialog = R.layout.fw_uploadimage_dialog;
}
