/*
 * Wraps the Play Store billing service for one-time ("inapp") products. startSetup() binds the
 * service and stores its proxy in mService, which launchPurchaseFlow(), queryInventory(),
 * consumeAsync() and the private query helpers call directly, so setup must have finished before
 * any of them runs. A purchase takes two steps: launchPurchaseFlow() saves a request code and
 * listener, and the host activity passes its onActivityResult() to handleActivityResult(), which
 * clears that state, checks the signed JSON and builds a Purchase. Inventory queries page through
 * owned purchases, checking each, then can fetch SKU details into an Inventory; the async variants
 * run on a new thread and report through mHandler on the main looper.
 */
package org.cocos2dx.cpp.iap.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (Play billing API version 3) of "inapp" items, over the Play Store's billing
 * service. Purchases are trusted only when their signature verifies against the app's public key.
 */
public class IabHelper {
    /**
     * Codes 0 and above are the billing service's own answers; the negative IABHELPER_ codes are
     * set by this class itself, so a listener can tell a local failure from a store reply.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    private static final String TAG = "IabHelper";
    /**
     * Every service call passes API version 3 and the item type "inapp"; no other item type is
     * requested.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Called from onServiceConnected with the setup outcome, or directly from startSetup() when
     * the bind itself fails.
     */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * Called on the main thread by queryInventoryAsync(); inv is null whenever result is a
     * failure.
     */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /**
     * info is non-null only when result is a success, since the Purchase is built only in that
     * branch of handleActivityResult().
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Application context, so the helper does not hold the Activity given to the constructor;
     * binding, unbinding and package-name lookups all go through it.
     */
    private final Context mContext;
    /**
     * Base64 of the app's X.509-encoded RSA public key; a null or empty key makes verifyPurchase()
     * reject every purchase.
     */
    private final String mSignatureBase64;
    /**
     * Bound to the main looper, so the async callbacks run on the UI thread whichever worker
     * thread posts them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;

    /**
     * Set in onServiceConnected and cleared on disconnect or dispose(); the billing calls use it
     * directly, so they need a connected service.
     */
    private IInAppBillingService mService = null;
    private ServiceConnection mServiceConn = null;

    /**
     * mRequestCode and mPurchaseListener together mark one pending purchase;
     * handleActivityResult() claims a result only when the code matches and the listener is still
     * set.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener = null;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Binds the Play Store's billing service and checks that it supports "inapp" items; the listener
     * gets the outcome. A missing service is a failed setup.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        final String packageName = mContext.getPackageName();
        // The connection outlives this call: onServiceConnected may arrive later, and dispose()
        // needs the same object to unbind.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // asInterface turns the raw binder into the AIDL proxy; a null proxy is reported
                // as billing unavailable (3) rather than thrown.
                mService = IInAppBillingService.Stub.asInterface(service);
                IabResult result;
                if (mService == null) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
                } else {
                    try {
                        // Any non-zero answer is passed on as the result code, so
                        // result.isFailure() is true and the message says the v3 check failed.
                        int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                        result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                                ? "Setup successful." : "Error checking for billing v3 support.");
                    } catch (RemoteException e) {
                        result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                    }
                }
                logDebug("Setup finished: " + result);
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the proxy is dropped; mServiceConn stays set so dispose() still unbinds it.
                mService = null;
            }
        };
        // The explicit package limits the bind to the Play Store app, since an implicit service
        // intent is not accepted by bindService on current Android.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // false means no matching service was found; the connection is dropped so dispose() won't
        // unbind it, and the listener is told at once on the calling thread.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /** Unbinds the billing service. */
    public void dispose() {
        // Guarded because unbinding a connection that was never bound throws
        // IllegalArgumentException.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        // Clearing the listener makes any late purchase result fall through handleActivityResult()
        // as not this helper's.
        mPurchaseListener = null;
    }

    /**
     * Asks for a buy intent for the SKU, carrying extraData as the developer payload, and starts its
     * purchase screen for result; handleActivityResult() finishes the purchase.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        try {
            // extraData is sent as the developer payload; the store answers with a bundle holding
            // RESPONSE_CODE and, on success, BUY_INTENT.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            // A bundle without RESPONSE_CODE counts as 0 (OK), see getResponseCode().
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                // The store's own code reaches the listener; nothing is launched and no pending
                // state is stored.
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // The pending state is stored before starting the intent, since the result can only be
            // matched back through these two fields.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
            // The purchase screen's outcome arrives in the activity's onActivityResult with this
            // requestCode, and the activity has to hand it to handleActivityResult().
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Undoes the pending state set above so a stray result is not matched; the
            // RemoteException branch needs no undo because only getBuyIntent can throw it, before
            // anything is stored.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Finishes the purchase that launchPurchaseFlow() started. Returns false for a result of
     * another request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: a result for code 9001 while 10001 is pending returns false, so the caller can
        // route it elsewhere, as AppActivity does with the sign-in; a matching code with no
        // listener (already finished or disposed) also returns false.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener is cleared before the callback, so each launch finishes at most once even
        // if the listener starts a new purchase.
        mPurchaseListener = null;

        // A null intent reads as response 0 with no data, which with RESULT_OK lands in the
        // problem branch below as -1006.
        int response = data == null ? BILLING_RESPONSE_RESULT_OK : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
        Purchase purchase = null;
        IabResult result;
        // Cancel is checked first, so a cancelled screen reports -1005 whatever RESPONSE_CODE the
        // intent carries.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK
                || purchaseData == null || dataSignature == null) {
            // The store's non-zero code wins; only when the store said 0 but RESULT_OK, the data
            // or the signature is missing is the helper's own -1006 used.
            result = new IabResult(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Problem purchasing item.");
        } else if (!verifyPurchase(purchaseData, dataSignature)) {
            // Checking runs before parsing, so a purchase whose signature fails is never built and
            // the listener gets null.
            result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
        } else {
            try {
                purchase = new Purchase(purchaseData, dataSignature);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        logDebug("Purchase finished: " + result);
        // Runs on the caller's thread, normally the UI thread of onActivityResult.
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Reads the owned purchases, each verified against the public key, and when querySkuDetails is
     * set the details of the owned SKUs and of moreSkus. Blocks until the store has answered.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        // Makes blocking binder calls, which is why queryInventoryAsync() runs it on a worker
        // thread.
        try {
            Inventory inv = new Inventory();
            // Owned purchases come first because querySkuDetails() reads their SKUs back out of
            // inv.
            int response = queryPurchases(inv);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                // Throws instead of returning a partial inventory; a failed signature on any page
                // arrives here as -1003.
                throw new IabException(response, "Error refreshing inventory (querying owned items).");
            }
            if (querySkuDetails) {
                response = querySkuDetails(inv, moreSkus);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(response, "Error refreshing inventory (querying prices of items).");
                }
            }
            return inv;
        } catch (RemoteException e) {
            // Remote and JSON errors are wrapped as IabException with the helper's negative codes,
            // so callers catch one exception type.
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
    }

    /** queryInventory() off the UI thread; the listener is called on the UI thread. */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        // A fresh thread per call; two calls can run at once and their callbacks are posted in the
        // order they finish.
        new Thread(new Runnable() {
            public void run() {
                // Starts as success and is replaced only by a thrown IabException, so inv is
                // non-null exactly when result is a success.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    inv = queryInventory(querySkuDetails, moreSkus);
                } catch (IabException e) {
                    result = e.getResult();
                }
                final IabResult resultF = result;
                final Inventory invF = inv;
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onQueryInventoryFinished(resultF, invF);
                    }
                });
            }
        }).start();
    }

    /** Consumes the purchase by its token off the UI thread; the listener is called on the UI thread. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // consumePurchase is a blocking binder call, so it runs on its own thread.
        new Thread(new Runnable() {
            public void run() {
                IabResult result;
                try {
                    // Consumption goes by token only; a Purchase whose JSON had no token sends an
                    // empty string and the store's answer is reported as it comes.
                    int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. " + purchase);
                }
                final IabResult resultF = result;
                mHandler.post(new Runnable() {
                    public void run() {
                        listener.onConsumeFinished(purchase, resultF);
                    }
                });
            }
        }).start();
    }

    /**
     * Pages through owned items: each reply may carry INAPP_CONTINUATION_TOKEN, and the loop asks
     * again with it until it is null or empty. The data and signature lists are parallel and
     * matched by index.
     */
    private int queryPurchases(Inventory inv) throws RemoteException, JSONException {
        String continueToken = null;
        do {
            Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCode(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                // One bad signature stops the whole query with -1003; purchases already added stay
                // in inv, but queryInventory() then throws, so inv is never returned.
                if (!verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
                    return IABHELPER_VERIFICATION_FAILED;
                }
                // Inventory keys by SKU, so two purchases with the same SKU keep only the later
                // one.
                inv.addPurchase(new Purchase(purchaseDataList.get(i), signatureList.get(i)));
            }
            continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Asks about every owned SKU plus moreSkus with duplicates dropped. Example: owned [gem_pack]
     * and moreSkus [gem_pack, gem_box] give the list [gem_pack, gem_box].
     */
    private int querySkuDetails(Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
        ArrayList<String> skuList = new ArrayList<String>(inv.getAllOwnedSkus());
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skuList.contains(sku)) {
                    skuList.add(sku);
                }
            }
        }
        // No SKUs means nothing to ask, which counts as success with no details added.
        if (skuList.isEmpty()) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, querySkus);
        ArrayList<String> detailsList = skuDetails.getStringArrayList("DETAILS_LIST");
        // A missing DETAILS_LIST still fails when the response is 0, as -1002, because SKUs were
        // asked for and none came back.
        if (detailsList == null) {
            int response = getResponseCode(skuDetails);
            return response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
        }
        for (String json : detailsList) {
            inv.addSkuDetails(new SkuDetails(json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * A missing key reads as 0 (OK), so a bundle counts as successful unless it carries a code.
     */
    private static int getResponseCode(Bundle b) {
        return b.getInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
    }

    /** True when signature is the SHA1withRSA signature of signedData under the app's public key. */
    private boolean verifyPurchase(String signedData, String signature) {
        // Empty data, key or signature returns false before any crypto is tried.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is decoded and rebuilt on every call; a malformed key throws here and is
            // reported as a failed check.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "Signature verification failed: " + e);
            return false;
        }
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
