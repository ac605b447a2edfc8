package com.dalnovex.app;

import com.dcitis.ls.R;

/**
 * 框架样式资源 id, 取自应用的 R
 */
public final class StyleRes {
    /**
     * The id is copied from the app's R, so renaming the style there must be mirrored here.
     */
    public static final int Dialog_Input = R.style.Dialog_Input;
}
