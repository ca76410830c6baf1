// Stand-in for the app's base library (com.yxy.lib.base): the stack of running activities that
// LibApplication fills, written from its callers.
package com.yxy.lib.base.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    void push(Activity activity) {
        activities.add(activity);
    }

    /** Forgets an activity that is going away. */
    public void popMainAfterActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every running activity, so that the next screen starts on an empty stack. */
    public void exitMainAfterActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
