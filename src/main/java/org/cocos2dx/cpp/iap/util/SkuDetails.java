/*
 * Reads only productId from the details JSON and keeps the whole string for callers that need more
 * fields.
 */
package org.cocos2dx.cpp.iap.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details, parsed from the store's details JSON.
 */
public class SkuDetails {
    private final String mSku;
    private final String mJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        // Malformed JSON throws JSONException; a missing productId gives an empty SKU.
        mSku = new JSONObject(jsonSkuDetails).optString("productId");
        mJson = jsonSkuDetails;
    }

    public String getSku() {
        return mSku;
    }

    public String getJson() {
        return mJson;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
