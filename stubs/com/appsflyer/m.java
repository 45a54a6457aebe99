package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Stand-in for the AppsFlyer SDK's purchase validation task. The validation server is not
 * rebuilt: run() logs the request that would be sent.
 */
public class m implements Runnable {
    private final String mRequest;

    public m(Context context, String devKey, String publicKey, String signature, String purchaseData,
             String price, String currency, ScheduledExecutorService executor) {
        mRequest = "validate purchase of " + context.getPackageName() + " (dev key " + devKey + "): "
                + purchaseData + " signature " + signature + " " + price + " " + currency;
    }

    @Override
    public void run() {
        Log.i(k.TAG, mRequest);
    }
}
