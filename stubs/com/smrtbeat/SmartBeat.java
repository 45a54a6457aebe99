package com.smrtbeat;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the SmartBeat crash reporter, whose server is not rebuilt: the session and the
 * log capture are only logged.
 */
public class SmartBeat {
    private static final String TAG = "SmartBeat";

    private static String sSession = null;

    public static void initAndStartSession(Application app, String apiKey) {
        sSession = app.getPackageName() + "/" + apiKey;
        Log.i(TAG, "session started for " + sSession);
    }

    public static void enableLogCat() {
        Log.i(TAG, "logcat capture on for " + sSession);
    }
}
