package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.PlayStore;

import java.util.LinkedHashMap;
import java.util.Map;

import org.cocos2dx.cpp.iap.ShadowTunePurchase;
import org.cocos2dx.cpp.iap.TunePurchase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (run by name, see README): Robolectric creates DJNBApplication and AppActivity from the
 * manifest, the Play Store stand-in serves billing, and ShadowTunePurchase prints the game's side.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /** The host's part: the Play Store stand-in answers IabHelper's bind. */
    public static void servePlayStore(PlayStore store) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", PlayStore.class.getName()), store);
    }

    @Test
    public void start() throws Exception {
        Map<String, String> prices = new LinkedHashMap<String, String>();
        prices.put("gem_pack", "¥120");
        prices.put("gem_box", "¥980");
        servePlayStore(new PlayStore(RuntimeEnvironment.getApplication(), prices));
        Robolectric.setupActivity(AppActivity.class);

        TunePurchase.n2jInit();
        ShadowTunePurchase.await("j2nOnInitialized");
        TunePurchase.n2jRefresh(new String[] {"gem_pack", "gem_box"});
        ShadowTunePurchase.await("j2nOnProductRequest");
    }
}
