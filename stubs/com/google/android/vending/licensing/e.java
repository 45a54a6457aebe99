package com.google.android.vending.licensing;

/**
 * Stand-in for the licence library's checker callback: the stand-in server only ever refuses.
 */
public interface e {
    /** The app is not allowed to run; reason is a policy code such as l.NOT_LICENSED. */
    void b(int reason);
}
