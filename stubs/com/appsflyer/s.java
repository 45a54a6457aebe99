package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Stand-in for the AppsFlyer SDK's activity-lifecycle callbacks: a resumed activity is passed to
 * the foreground listener.
 */
public class s implements Application.ActivityLifecycleCallbacks {
    public static s a = null;

    public k b = null;

    public static void a() {
        a = new s();
    }

    public static s b() {
        return a;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (b != null) {
            b.a(activity);
        }
    }

    @Override public void onActivityCreated(Activity activity, Bundle state) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
    @Override public void onActivityDestroyed(Activity activity) {}
}
