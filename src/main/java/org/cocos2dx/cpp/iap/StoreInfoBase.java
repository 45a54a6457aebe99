/*
 * Abstract source of store settings, a public key and the expansion file list, reached through one
 * shared instance that a subclass creates.
 */
package org.cocos2dx.cpp.iap;

public abstract class StoreInfoBase {
    protected static StoreInfoBase mInstance = null;

    public static StoreInfoBase getInstance() {
        return mInstance;
    }

    public abstract String getSoftPublicKey();

    public abstract ObbConfig.XAPKFile[] getXAPKFiles();
}
