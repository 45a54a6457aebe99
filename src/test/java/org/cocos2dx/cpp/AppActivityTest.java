/*
 * Robolectric tests that boot the application and AppActivity and check what startup leaves
 * behind: the shared context, store info, storage paths, the sign-in request, FCM token
 * broadcasts, and AppsFlyer properties, events and purchase validation, observed through log lines
 * under the "AppsFlyer" tag and task counts read through a_2. The tests share singleton state
 * within the run, so several reset or record a baseline before acting.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;

import com.appsflyer.a_2;
import com.appsflyer.f;
import com.appsflyer.g;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.iap.Achievement;
import org.cocos2dx.cpp.iap.StoreInfoBase;
import org.cocos2dx.cpp.iap.util.Purchase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Keeps only the message texts under the AppsFlyer tag, so assertions can search them as plain
     * strings.
     */
    private static List<String> appsFlyerLog() {
        return ShadowLog.getLogsForTag("AppsFlyer").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void startSetsTheClassesGoing() {
        // The application object is created from the manifest before any activity, and its startup
        // has already logged a session line, checked only by its prefix.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DJNBApplication);
        assertEquals("com.square_enix.djnjp", app.getPackageName());
        assertTrue(ShadowLog.getLogsForTag("SmartBeat").get(0).msg.startsWith("session started for com.square_enix.djnjp/"));

        // setupActivity runs create, start and resume, so everything onCreate starts is in place
        // for the checks below.
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        assertSame(activity, AppActivity.getContext());
        assertNotNull(StoreInfoBase.getInstance());
        assertNotNull(FileUtils.getCachePath());
        assertNotNull(f.a().g_2);
        assertEquals("000000000000", f.a("gcmProjectNumber"));
        // Achievement.init asks for sign-in on the first boot.
        assertEquals(Achievement.RC_SIGN_IN, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void fileUtilsGivesTheAppsStoragePaths() {
        // init is called on the application alone, without an activity, so the paths come from the
        // application's own external folders.
        FileUtils.init(RuntimeEnvironment.getApplication());
        File files = RuntimeEnvironment.getApplication().getExternalFilesDir("");
        assertEquals(RuntimeEnvironment.getApplication().getExternalCacheDir().toString(), FileUtils.getCachePath());
        assertEquals(files.toString(), FileUtils.getResourcePath());
        // Resource and save paths share the external files folder; only the cache path differs.
        assertEquals(files.toString(), FileUtils.getSavePath());
        // With the storage removed the mount check fails and free space reports -1.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(FileUtils.isMountExternalStorage());
        assertEquals(-1, FileUtils.getFreeSpace());
        // With the storage removed the device gives no external folders: no paths, and no crash.
        FileUtils.init(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override public File getExternalCacheDir() { return null; }
            @Override public File getExternalFilesDir(String type) { return null; }
        });
        assertNull(FileUtils.getCachePath());
        assertNull(FileUtils.getSavePath());
        // Read-only media still counts as mounted, and free space is then non-negative.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertTrue(FileUtils.isMountExternalStorage());
        assertTrue(FileUtils.getFreeSpace() >= 0);
    }

    @Test
    public void tokenRefreshBroadcastsTheSameTokenToTheAppOnly() {
        // create() runs only onCreate; onTokenRefresh is then called by hand twice.
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        service.onTokenRefresh();
        service.onTokenRefresh();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Each refresh sends one broadcast, limited to the app's own package, with the token under
        // the "token" extra.
        assertEquals(2, sent.size());
        assertEquals("FCM_TOKEN", sent.get(0).getAction());
        assertEquals("com.square_enix.djnjp", sent.get(0).getPackage());
        assertNotNull(sent.get(0).getStringExtra("token"));
        // Both refreshes carry the same token.
        assertEquals(sent.get(0).getStringExtra("token"), sent.get(1).getStringExtra("token"));
    }

    @Test
    public void appsFlyerLoadsSavedPropertiesOnlyForUnsetKeysAndTracksLaunches() {
        // Resets the shared f and g state and the AppUserId entry so the launch below starts from
        // known values.
        f.a().g_2 = null;
        g.a().e = false;
        g.a().a.remove("AppUserId");
        // Only AppUserId was cleared, so only it should take the saved value 42, while
        // gcmProjectNumber keeps the value it already has.
        RuntimeEnvironment.getApplication().getSharedPreferences("appsflyer-data", 0).edit()
                .putString("savedProperties", "{\"AppUserId\":\"42\",\"gcmProjectNumber\":\"saved\"}").commit();

        // create() alone, so no launch line is logged yet.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create();
        assertTrue(g.a().e);
        assertEquals("42", f.a("AppUserId"));
        assertEquals("000000000000", f.a("gcmProjectNumber"));

        // The launch line appears only once the activity is started and resumed.
        controller.start().resume();
        assertTrue(appsFlyerLog().contains("launch of com.square_enix.djnjp (dev key YOUR_APPSFLYER_DEV_KEY)"));
    }

    @Test
    public void appsFlyerEventsCarryTheirValues() {
        // Boots the activity so AppsFlyer.onCreate has run before the events are sent.
        Robolectric.setupActivity(AppActivity.class);
        AppsFlyer.trackEventBoot(1234);
        AppsFlyer.trackEventTutorialEnd();
        AppsFlyer.trackEventGacha(3, 7);
        AppsFlyer.trackEventBeginStage(2, 15, 1);
        AppsFlyer.trackEventEndStage(15);
        String log = String.join("\n", appsFlyerLog());
        // trackEventBoot stores its number as the AppUserId property, as a string.
        assertEquals("1234", f.a("AppUserId"));
        assertTrue(log.contains("event af_login {} "));
        assertTrue(log.contains("event af_tutorial_completion {} "));
        assertTrue(log.contains("event gacha {"));
        // Each key=value pair is checked on its own rather than as one fixed map string.
        assertTrue(log.contains("group=3") && log.contains("id=7"));
        // trackEventBeginStage(2, 15, 1) logs game_mode=2 from the first argument and is_multi=1
        // from the third.
        assertTrue(log.contains("event begin_stage {") && log.contains("game_mode=2") && log.contains("is_multi=1"));
        assertTrue(log.contains("event end_stage {stage_no=15} "));
    }

    @Test
    public void purchaseValidationIsScheduledOnlyWithSignatureAndReceipt() throws Exception {
        Robolectric.setupActivity(AppActivity.class);
        String json = "{\"productId\":\"gem_pack\",\"purchaseToken\":\"tok-1\"}";
        // A baseline, since earlier tests in the same run may already have scheduled tasks.
        long scheduled = a_2.a().b().getTaskCount();

        // With a null signature no task is added.
        AppsFlyer.trackEventPurchase(new Purchase(json, null), null);
        assertEquals(scheduled, a_2.a().b().getTaskCount());

        // With a signature exactly one task is added.
        AppsFlyer.trackEventPurchase(new Purchase(json, "c2ln"), null);
        assertEquals(scheduled + 1, a_2.a().b().getTaskCount());
        // Polls up to 500 times at 10 ms, about five seconds, for that task to finish before the
        // log is read.
        for (int i = 0; i < 500 && a_2.a().b().getCompletedTaskCount() < scheduled + 1; i++) {
            Thread.sleep(10);
        }
        // The finished task's line holds the purchase JSON and its signature followed by 0 JPY.
        assertTrue(appsFlyerLog().stream().anyMatch(m -> m.contains("(dev key YOUR_APPSFLYER_DEV_KEY): " + json + " signature c2ln 0 JPY")));
        // No line shows a null signature, so the first call never reached validation.
        assertFalse(appsFlyerLog().stream().anyMatch(m -> m.contains("signature null")));
    }
}
