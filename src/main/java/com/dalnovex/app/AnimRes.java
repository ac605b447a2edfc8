/*
 * Re-exports four push-left and push-right animation ids from the app's R class as int constants.
 */
package com.dalnovex.app;

import com.dcitis.ls.R;

/**
 * 框架动画资源 id, 取自应用的 R
 */
public final class AnimRes {
    public static final int fw_push_left_in = R.anim.fw_push_left_in;
    public static final int fw_push_left_out = R.anim.fw_push_left_out;
    public static final int fw_push_right_in = R.anim.fw_push_right_in;
    public static final int fw_push_right_out = R.anim.fw_push_right_out;
}
