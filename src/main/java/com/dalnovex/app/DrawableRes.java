package com.dalnovex.app;

import com.dcitis.ls.R;

/**
 * 框架图片资源 id, 取自应用的 R
 */
public final class DrawableRes {
    /**
     * The id is copied from the app's R, so renaming the drawable there must be mirrored here.
     */
    public static final int fw_dialog_raido_sel = R.drawable.fw_dialog_raido_sel;
}
