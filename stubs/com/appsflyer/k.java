package com.appsflyer;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the AppsFlyer SDK's log and, built with the SDK, its foreground listener, which
 * tracks a launch whenever an activity comes to the foreground.
 */
public class k {
    static final String TAG = "AppsFlyer";

    private final f mSdk;

    public k(f sdk) {
        mSdk = sdk;
    }

    public void a(Activity activity) {
        mSdk.b(activity.getApplicationContext(), null, null);
    }

    public static void a(Throwable t) {
        Log.e(TAG, t.toString(), t);
    }

    public static void b(String message) {
        Log.i(TAG, message);
    }

    public static void c(String message) {
        Log.d(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.v(TAG, message);
    }
}
