/*
 * Holds the name and icon views of one home-page public-course cell, plus a kcid string.
 */
package com.dalnovex.ls.module.main;

import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovex.app.widget.adapter.ViewHolder;

class Main_HomePage_PublicCourse_Ad$ViewHolder
 implements ViewHolder
{

  TextView name;
  ImageView icon;
  String kcid;
}
