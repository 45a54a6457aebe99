/*
 * Parses the SKU and token out of the purchase JSON at construction and keeps the raw JSON and
 * signature for later use.
 */
package org.cocos2dx.cpp.iap.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, parsed from the purchase JSON that the store signed; keeps that JSON and its signature.
 */
public class Purchase {
    private final String mSku;
    private final String mToken;
    private final String mOriginalJson;
    private final String mSignature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        // Reads "token" first and falls back to "purchaseToken"; with neither present optString
        // gives an empty string instead of throwing.
        mToken = o.optString("token", o.optString("purchaseToken"));
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
