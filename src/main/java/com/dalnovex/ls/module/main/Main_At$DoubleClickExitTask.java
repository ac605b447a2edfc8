/*
 * Sleeps for two seconds on its own thread, then clears Main_At.isExit, so a back press after that
 * window counts as a first press again.
 */
package com.dalnovex.ls.module.main;

import java.lang.ref.WeakReference;

class Main_At$DoubleClickExitTask
 implements Runnable
{

 public void run()
 {
     try
     {
         Thread.currentThread().sleep(2000L);
     }
     catch(Exception e) { }
     Main_At.isExit = false;
 }

 WeakReference reference;

 public Main_At$DoubleClickExitTask(Main_At activity)
 {
     reference = new WeakReference(activity);
 }
}
