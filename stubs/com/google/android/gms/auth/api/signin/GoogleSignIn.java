package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for Google sign-in: the account signed in on this device is kept in the app's own
 * preferences, where the stand-in's sign-in screen puts it.
 */
public class GoogleSignIn {
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("google-sign-in", Context.MODE_PRIVATE);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String id = prefs(context).getString("account", null);
        return id == null ? null : new GoogleSignInAccount(id);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }
}
