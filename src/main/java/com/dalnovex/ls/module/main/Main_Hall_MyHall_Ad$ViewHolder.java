/*
 * Holds the image, name and count views of one my-hall grid cell, filled by Main_Hall_MyHall_Ad.
 */
package com.dalnovex.ls.module.main;

import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovex.app.widget.adapter.ViewHolder;

class Main_Hall_MyHall_Ad$ViewHolder
 implements ViewHolder
{

  ImageView iv_my_class_item;
  TextView tv_my_class_item;
  TextView tv_num_my_class;
}
