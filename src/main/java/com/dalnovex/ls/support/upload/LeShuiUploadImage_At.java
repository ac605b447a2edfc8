/*
 * Android screen whose creation runs only the base Activity setup; it sets no layout and keeps no
 * state.
 */
package com.dalnovex.ls.support.upload;

import android.app.Activity;
import android.os.Bundle;

public class LeShuiUploadImage_At extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
