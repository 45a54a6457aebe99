/*
 * Stores string settings for the game. The native methods are implemented in native code.
 * putString() and getString() keep values in a private SharedPreferences file named after this
 * class, and getString() returns an empty string for a missing key.
 */
package org.cocos2dx.cpp.iap;

import android.content.Context;
import android.content.SharedPreferences;

public class TunePreferences {
    public static native String userPreferencesGetString(String key);


    public static native void userPreferencesSetString(String key, String value);


    public static native void userPreferencesSave();


    public static void putString(Context context, String key, String value) {
        SharedPreferences prefer = context.getSharedPreferences(TunePreferences.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefer.edit();
        editor.putString(key, value);
        // commit() writes synchronously, so the value is on disk when the method returns.
        editor.commit();
    }


    public static String getString(Context context, String key) {
        SharedPreferences prefer = context.getSharedPreferences(TunePreferences.class.getSimpleName(), Context.MODE_PRIVATE);
        return prefer.getString(key, "");
    }

}
