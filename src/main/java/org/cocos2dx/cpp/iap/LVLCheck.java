/*
 * Builds a license checker from the device's ANDROID_ID, the package name, a fixed salt and the
 * public key from the StoreInfoBase singleton, and passes callbacks to it. The no-argument
 * constructor leaves no checker, so checkLicense() returns false and onDestroy() only clears the
 * field.
 */
package org.cocos2dx.cpp.iap;

import android.app.Activity;
import android.provider.Settings;

import com.google.android.vending.licensing.a_2;
import com.google.android.vending.licensing.d;
import com.google.android.vending.licensing.e;
import com.google.android.vending.licensing.l;

class LVLCheck {

    // ここはランダムな固定データを使う
    // Constants
    public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    private d mChecker;

    LVLCheck() {
        mChecker = null;
    }

    LVLCheck(Activity activity)
    {
        // Try to use more data here. ANDROID_ID is a single point of attack.
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Construct the LicenseChecker with a policy.
        a_2 obfuscator = new a_2(SALT, activity.getPackageName(), deviceId);
        l policy = new l(activity, obfuscator);
        mChecker = new d(activity, policy, getPublicKey());

    }

    /**
     * true means only that the callback was handed to the checker; false means no checker exists.
     */
    public boolean checkLicense(e callback) {
        boolean returnBool = true;
        if( mChecker == null ) {
            returnBool = false;
        } else {
            mChecker.a(callback);
        }
        return returnBool;
    }

    public void onDestroy() {
        if( mChecker != null ) {
            mChecker.a();
        }
        // Cleared afterwards, so a second onDestroy() or a later checkLicense() finds no checker.
        mChecker = null;
    }

    /**
     * StoreInfoBase.getInstance() returns an instance only after StoreInfo.getInstance() has
     * created it; before that this call throws NullPointerException.
     */
    public static String getPublicKey() {
        return StoreInfoBase.getInstance().getSoftPublicKey();
    }

}
