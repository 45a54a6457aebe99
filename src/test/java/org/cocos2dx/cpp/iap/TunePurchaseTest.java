/*
 * Drives TunePurchase through its n2j entry points against a PlayStore bound in place of the
 * billing service, and checks the j2n answers recorded by ShadowTunePurchase. The plain store
 * covers init, refresh and a cancelled purchase screen. PaidPlayStore has owned and consumable
 * purchases, but its test signature fails verification, so the successful paths are reached by
 * calling TunePurchase's listeners and helper directly.
 */
package org.cocos2dx.cpp.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.PlayStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.StartApp;
import org.cocos2dx.cpp.iap.util.IabResult;
import org.cocos2dx.cpp.iap.util.Purchase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TunePurchaseTest {
    /**
     * A purchase of gem_pack with token tok-1, the one token that PaidPlayStore consumes.
     */
    private static final String JSON = "{\"productId\":\"gem_pack\",\"orderId\":\"GPA.1\",\"purchaseToken\":\"tok-1\"}";

    /** The store set to paid, by the tests alone: it consumes gem_pack, and owns it from the start when so told. */
    static class PaidPlayStore extends PlayStore {
        private final boolean mOwnsAtStart;

        PaidPlayStore(Map<String, String> prices, boolean ownsAtStart) {
            super(RuntimeEnvironment.getApplication(), prices);
            mOwnsAtStart = ownsAtStart;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // The base answer already carries RESPONSE_CODE 0 and empty lists; when owning from
            // the start, those lists are replaced with one purchase and its signature.
            Bundle owned = super.getPurchases(apiVersion, packageName, type, continuationToken);
            if (!mOwnsAtStart) {
                return owned;
            }
            owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(Arrays.asList(JSON)));
            owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>(Arrays.asList("c2lnbmVk")));
            return owned;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // Only tok-1 is consumed with 0; any other token falls back to PlayStore's
            // ITEM_NOT_OWNED.
            return "tok-1".equals(purchaseToken) ? 0 : super.consumePurchase(apiVersion, packageName, purchaseToken);
        }
    }

    private static Map<String, String> prices() {
        // LinkedHashMap keeps gem_pack ahead of gem_box, as inserted.
        Map<String, String> prices = new LinkedHashMap<String, String>();
        prices.put("gem_pack", "¥120");
        prices.put("gem_box", "¥980");
        return prices;
    }

    @Before
    public void clearCalls() {
        // calls is static and outlives each test, so it is emptied here so that calls.get(0) is
        // this test's first call.
        ShadowTunePurchase.calls.clear();
    }

    private AppActivity startInitialized(PlayStore store) throws Exception {
        // A null store skips the bind, so no billing service answers and init reports false.
        if (store != null) {
            StartApp.servePlayStore(store);
        }
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        TunePurchase.n2jInit();
        // n2jInit answers asynchronously, so the test waits for the recorded result before going
        // on.
        ShadowTunePurchase.await("j2nOnInitialized");
        return activity;
    }

    @Test
    public void initAndRefreshGiveTheListedProducts() throws Exception {
        startInitialized(new PlayStore(RuntimeEnvironment.getApplication(), prices()));
        assertEquals("j2nOnInitialized[true]", ShadowTunePurchase.calls.get(0));

        // "Gem_Pack" still comes back as gem_pack. PlayStore matches ids exactly, so the id must
        // reach the store in lower case.
        TunePurchase.n2jRefresh(new String[] {"Gem_Pack", "gem_box"});
        // The details follow the requested order, and the second array, purchase data, is empty
        // because nothing is owned.
        assertEquals("j2nOnProductRequestSuccess[[{\"productId\":\"gem_pack\",\"type\":\"inapp\",\"price\":\"¥120\"}, "
                + "{\"productId\":\"gem_box\",\"type\":\"inapp\",\"price\":\"¥980\"}], []]",
                ShadowTunePurchase.await("j2nOnProductRequest"));
        assertEquals(0, TunePurchase.n2jGetReceipts().length);

        // Nothing is owned, so there is nothing to consume.
        TunePurchase.n2jConsume("gem_pack");
        assertEquals("j2nOnConsumeFailure[]", ShadowTunePurchase.await("j2nOnConsume"));
    }

    @Test
    public void initFailsWithoutBillingService() throws Exception {
        startInitialized(null);
        assertEquals("j2nOnInitialized[false]", ShadowTunePurchase.calls.get(0));
    }

    @Test
    public void cancelledPurchaseScreenIsReportedAsCancel() throws Exception {
        AppActivity activity = startInitialized(new PlayStore(RuntimeEnvironment.getApplication(), prices()));
        TunePurchase.n2jPurchase("gem_pack");
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        // 1001 is the request code of the buy screen. AppActivity hands that result to the
        // purchase helper.
        assertEquals(1001, request.requestCode);

        // Robolectric records the started activity instead of running it, so the test builds
        // PurchaseScreen from that intent itself. The screen ends as cancelled, and that result
        // goes back to the game activity as a cancel.
        request.send();
        Intent screenIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(PlayStore.PurchaseScreen.class, screenIntent).setup().get();
        shadowOf(activity).callOnActivityResult(1001, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(ShadowTunePurchase.await("j2nOnPayment").startsWith("j2nOnPaymentCanceled[User canceled."));
    }

    @Test
    public void purchaseSucceedsOnlyBehindTheSignatureCheck() throws Exception {
        AppActivity activity = startInitialized(new PaidPlayStore(prices(), false));
        // Waiting for the refresh ensures the inventory query, which finds nothing owned, is done
        // before buying.
        TunePurchase.n2jRefresh();
        ShadowTunePurchase.await("j2nOnProductRequestSuccess");
        TunePurchase.n2jPurchase("gem_pack");
        // A hand-made buy result with RESPONSE_CODE 0, the purchase JSON and its test signature.
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", JSON).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVk");
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, data);
        // The signature does not verify against the app's key, so the purchase is reported as a
        // failure with -1003.
        assertTrue(ShadowTunePurchase.await("j2nOnPayment").startsWith("j2nOnPaymentFailure[-1003, "));

        // Calling the finished listener directly with a success skips verification and reaches
        // j2nOnPaymentSuccess. The product id reported, gem_pack, comes from the JSON.
        TunePurchase.mPurchase.mPurchaseFinishedListener.onIabPurchaseFinished(
                new IabResult(0, "Success"), new Purchase(JSON, "c2lnbmVk"));
        assertEquals("j2nOnPaymentSuccess[gem_pack, " + JSON + ", c2lnbmVk]", ShadowTunePurchase.await("j2nOnPaymentSuccess"));

        // Consumed straight after, before any refresh: the new purchase is not in the inventory yet.
        TunePurchase.n2jConsume("gem_pack");
        assertEquals("j2nOnConsumeSuccess[PurchaseInfo:" + JSON + "]", ShadowTunePurchase.await("j2nOnConsume"));
    }

    @Test
    public void paidStoreIsCheckedAndConsumedWithTracking() throws Exception {
        startInitialized(new PaidPlayStore(prices(), true));
        // The owned purchase's signature does not verify against the app's key: the query fails.
        TunePurchase.n2jRefresh();
        // The failure message is an IabResult string, and IabResult appends the response code to
        // it.
        assertTrue(ShadowTunePurchase.await("j2nOnProductRequest").startsWith("j2nOnProductRequestFailure[IabResult: "));
        assertTrue(ShadowTunePurchase.calls.toString().contains("(response: -1003)"));

        // Behind the check: the store consumes the owned purchase.
        TunePurchase.mPurchase.mHelper.consumeAsync(new Purchase(JSON, "c2lnbmVk"), TunePurchase.mPurchase.mConsumeFinishedListener);
        assertEquals("j2nOnConsumeSuccess[PurchaseInfo:" + JSON + "]", ShadowTunePurchase.await("j2nOnConsume"));
        // The AppsFlyer validation line is logged asynchronously after the consume, so the test
        // polls for up to about five seconds.
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("AppsFlyer").stream().noneMatch(l -> l.msg.startsWith("validate purchase")); i++) {
            Thread.sleep(10);
        }
        // The INFO line carries the purchase JSON, so the consumed purchase's data reached
        // validation.
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(l -> l.type == Log.INFO && l.msg.contains(JSON)));
    }
}
