package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for a signed-in Google account: a local player's id.
 */
public class GoogleSignInAccount {
    final String mId;

    GoogleSignInAccount(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
