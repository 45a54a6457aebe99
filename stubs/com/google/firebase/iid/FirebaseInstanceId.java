package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id. Google's servers can't be had here: the token is made
 * once for this install and kept.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    private final String mToken = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public String getToken() {
        return mToken;
    }
}
