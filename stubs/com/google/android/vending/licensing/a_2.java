package com.google.android.vending.licensing;

/**
 * Stand-in for the licence library's obfuscator (the licence server is not rebuilt here):
 * it only keeps what it was built from.
 */
public class a_2 {
    final byte[] salt;
    final String packageName;
    final String deviceId;

    public a_2(byte[] salt, String packageName, String deviceId) {
        this.salt = salt;
        this.packageName = packageName;
        this.deviceId = deviceId;
    }
}
