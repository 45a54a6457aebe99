package com.google.android.vending.licensing;

/**
 * Stand-in for the licence library's obfuscator (the licence server is not rebuilt here): the
 * stand-in keeps nothing, so there is nothing to obfuscate.
 */
public class a_2 {
    public a_2(byte[] salt, String packageName, String deviceId) {
    }
}
