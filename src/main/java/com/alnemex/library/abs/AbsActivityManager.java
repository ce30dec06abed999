package com.alnemex.library.abs;

import com.alnemex.library.interfaces.ActivityInterface;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 打开的Activity的管理: every AbsActivity is held from onCreate to onDestroy, keyed by its class
 * name, and the one in front is known. The map is shared by whichever subclass is the instance.
 */
public class AbsActivityManager {

    protected static AbsActivityManager instance;

    protected static final Map<String, ActivityInterface> mActivities = new LinkedHashMap<>();

    private static ActivityInterface currentActivity;

    protected AbsActivityManager() {
    }

    public static AbsActivityManager getInstance() {
        if (instance == null) {
            instance = new AbsActivityManager();
        }
        return instance;
    }

    /**
     * Called by the activity compat manager while an activity is created, before it is added.
     */
    public void onCreate(ActivityInterface activity) {
    }

    /**
     * @return the activity last resumed and not destroyed since, or null
     */
    public static ActivityInterface getCurrentActivity() {
        return currentActivity;
    }

    static void add(ActivityInterface activity) {
        mActivities.put(activity.getClass().getName(), activity);
    }

    static void resume(ActivityInterface activity) {
        currentActivity = activity;
    }

    static void remove(ActivityInterface activity) {
        String key = activity.getClass().getName();
        if (mActivities.get(key) == activity) {
            mActivities.remove(key);
        }
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
