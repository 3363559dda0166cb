// Stand-in for TUIKit's ServiceInitializer: keeps the application context, and the activity in
// front, for the other stand-ins (toasts, files, permission prompts).
package com.tencent.qcloud.tuicore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class ServiceInitializer {
    private static Context appContext;
    private static Application trackedApplication;
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    /**
     * TUIKit's ServiceInitializer is a ContentProvider that runs this at app start; here only an
     * explicit init or TUILogin.login does.
     */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (ServiceInitializer.class) {
            appContext = app;
            if (app instanceof Application && app != trackedApplication) {
                trackedApplication = (Application) app;
                trackedApplication.registerActivityLifecycleCallbacks(new ActivityTracker());
            }
        }
    }

    /**
     * The application context given to init or to TUILogin.login; null before either.
     */
    public static synchronized Context getAppContext() {
        return appContext;
    }

    /**
     * The last activity resumed since init, while it lives; null if none.
     */
    public static synchronized Activity getCurrentActivity() {
        return currentActivity.get();
    }

    private static class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (ServiceInitializer.class) {
                currentActivity = new WeakReference<>(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (ServiceInitializer.class) {
                if (currentActivity.get() == activity) {
                    currentActivity = new WeakReference<>(null);
                }
            }
        }
    }
}
