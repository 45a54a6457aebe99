package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the AppsFlyer attribution SDK's singleton (an ad service, not rebuilt here):
 * properties are kept, launches and events are logged.
 */
public class f {
    private static final f sInstance = new f();

    /** The foreground listener, set once onCreate has registered the lifecycle callbacks. */
    public k g_2 = null;

    public static f a() {
        return sInstance;
    }

    public static void a(String key, String value) {
        g.a().a.put(key, value);
    }

    public static String a(String key) {
        Object value = g.a().a.get(key);
        return value == null ? null : value.toString();
    }

    /** Sets the currency of the events that follow. */
    public static void b(String currencyCode) {
        a("currencyCode", currencyCode);
    }

    /** Tracks an app launch. */
    public void b(Context context, String eventName, String eventValue) {
        Log.i(k.TAG, "launch of " + context.getPackageName() + " (dev key " + a("AppsFlyerKey") + ")");
    }

    /** Tracks an in-app event with its values. */
    public void a(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(k.TAG, "event " + eventName + " " + eventValues + " of " + context.getPackageName());
    }

    public static void a(ScheduledExecutorService executor, Runnable task, long delay, TimeUnit unit) {
        executor.schedule(task, delay, unit);
    }
}
