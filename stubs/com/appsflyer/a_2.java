package com.appsflyer;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Stand-in for the AppsFlyer SDK's executor holder: the SDK's one scheduled thread pool.
 */
public class a_2 {
    private static final a_2 sInstance = new a_2();

    private final ScheduledThreadPoolExecutor mExecutor = new ScheduledThreadPoolExecutor(1);

    public static a_2 a() {
        return sInstance;
    }

    public ScheduledThreadPoolExecutor b() {
        return mExecutor;
    }
}
