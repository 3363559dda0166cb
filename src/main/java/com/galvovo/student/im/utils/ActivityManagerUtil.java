/*
 * Tracks open activities in one list so code can close a given activity, or every open activity of
 * a class, from elsewhere.
 */
package com.galvovo.student.im.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens that register, so one can be closed from another.
 */
public class ActivityManagerUtil {
    private static final ActivityManagerUtil instance = new ActivityManagerUtil();
    /**
     * Holds strong references, so an activity that is added and never passed to finishActivity
     * stays in the list.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManagerUtil getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        activities.remove(activity);
        // Removal happens even for an activity that was never added; finish() is skipped when the
        // activity is already finishing, so no second finish request is made.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    public void finishActivityclass(Class<?> cls) {
        // Iterates a copy because finishActivity removes from the live list, which would break
        // iteration over it. Matching uses class equality, so subclasses of cls are not closed.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }
}
