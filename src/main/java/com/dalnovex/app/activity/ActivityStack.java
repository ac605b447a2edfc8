/*
 * Keeps three static lists of TitleBarActivity instances, one per lifecycle stage: created,
 * started and resumed. TitleBarActivity's lifecycle callbacks add and remove each page, so other
 * code can find the pages in any stage.
 */
package com.dalnovex.app.activity;

import java.util.ArrayList;

/**
 * 储存 TitleBarActivity,在需要的地方通过 ActivityStack 类来找页面
 *
 */
public class ActivityStack {
    public static ArrayList createdActivities = new ArrayList();
    public static ArrayList startedActivities = new ArrayList();
    public static ArrayList resumedActivities = new ArrayList();

    /**
     * Each add method skips an activity already in its list, so a list holds an instance at most
     * once even if a callback repeats.
     */
    public static void addCreated(TitleBarActivity act) {
        if (!createdActivities.contains(act))
            createdActivities.add(act);
    }

    /**
     * Called from onDestroy, so the activity leaves all three lists at once.
     */
    public static void removeActivity(TitleBarActivity act) {
    	createdActivities.remove(act);
    	startedActivities.remove(act);
    	resumedActivities.remove(act);
    }

    public static void addStarted(TitleBarActivity act) {
        if (!startedActivities.contains(act))
            startedActivities.add(act);
    }

    public static void removeStarted(TitleBarActivity act) {
    	startedActivities.remove(act);
    }

    public static void addResumed(TitleBarActivity act) {
        if (!resumedActivities.contains(act))
            resumedActivities.add(act);
    }

    public static void removeResumed(TitleBarActivity act) {
    	resumedActivities.remove(act);
    }
 
}
