package com.dalnovex.app;

import com.dcitis.ls.R;

/**
 * 框架字符串资源 id, 取自应用的 R
 */
public final class StringRes {
    /**
     * The id is copied from the app's R, so renaming the string there must be mirrored here.
     */
    public static final int hold_on = R.string.hold_on;
}
