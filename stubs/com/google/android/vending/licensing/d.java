package com.google.android.vending.licensing;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the licence library's checker. The licence server is not rebuilt: every check
 * is answered "not licensed", whatever the key, policy or device.
 */
public class d {
    public d(Context context, l policy, String encodedPublicKey) {
    }

    /** Checks the licence: the callback gets the refusal. */
    public void a(e callback) {
        Log.i("LicenseChecker", "licence server stand-in: not licensed");
        callback.b(l.NOT_LICENSED);
    }

    /** Releases the checker. */
    public void a() {
    }
}
