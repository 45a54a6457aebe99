/*
 * Answers IabHelper's billing calls from a fixed price map, never checking the package name or
 * developer payload, unlike the Play Store.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Stand-in for the Play Store's billing service. It sells the products of the listing it is
 * created with and answers unpaid: nothing is owned, the purchase screen ends without payment
 * and a consume finds no item.
 */
public class PlayStore extends IInAppBillingService.Stub {
    static final int BILLING_OK = 0;
    static final int BILLING_UNAVAILABLE = 3;
    static final int ITEM_UNAVAILABLE = 4;
    static final int ITEM_NOT_OWNED = 8;

    private final Context mContext;
    private final Map<String, String> mPrices;

    /** @param prices the price of each product id on sale */
    public PlayStore(Context context, Map<String, String> prices) {
        mContext = context;
        mPrices = prices;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Subscriptions and any API version but 3 get BILLING_UNAVAILABLE here, whereas the Play
        // Store also supports subscriptions.
        return apiVersion == 3 && "inapp".equals(type) ? BILLING_OK : BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        try {
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                if (mPrices.containsKey(sku)) {
                    details.add(new JSONObject().put("productId", sku).put("type", type)
                            .put("price", mPrices.get(sku)).toString());
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle result = response(BILLING_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!mPrices.containsKey(sku)) {
            return response(ITEM_UNAVAILABLE);
        }
        Intent screen = new Intent(mContext, PurchaseScreen.class).putExtra("sku", sku);
        Bundle result = response(BILLING_OK);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = response(BILLING_OK);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return result;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // Every token gets ITEM_NOT_OWNED, even for a product sold here, since no purchase is ever
        // recorded.
        return ITEM_NOT_OWNED;
    }

    static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    /** The purchase screen: it takes no payment, so it ends as cancelled. */
    public static class PurchaseScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
