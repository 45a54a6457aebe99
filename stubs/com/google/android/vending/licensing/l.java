package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the licence library's policy (the licence server is not rebuilt here).
 */
public class l {
    /** The reason given with a refusal: the server says the app is not licensed. */
    public static final int NOT_LICENSED = 0x0231;

    public l(Context context, a_2 obfuscator) {
    }
}
