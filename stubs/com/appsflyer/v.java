package com.appsflyer;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the AppsFlyer SDK's record of API calls: each call is logged.
 */
public class v {
    private static final v sInstance = new v();

    public static v a() {
        return sInstance;
    }

    public void a(String api, String... args) {
        Log.d(k.TAG, "API call " + api + " " + Arrays.toString(args));
    }
}
