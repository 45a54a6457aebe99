package com.appsflyer;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK's properties: the map of values by key, and whether the saved
 * ones have been loaded.
 */
public class g {
    private static final g sInstance = new g();

    public final Map<String, Object> a = new HashMap<String, Object>();

    public boolean e = false;

    public static g a() {
        return sInstance;
    }
}
