/*
 * Runs three iap helpers inside Robolectric: the licence check against a licence server that
 * refuses, the lookup of expansion files on the emulated external storage, and string preferences.
 * The licence test needs AppActivity set up first. The expansion test needs StoreInfo loaded
 * before ObbConfig is read.
 */
package org.cocos2dx.cpp.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.google.android.vending.licensing.l;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenceObbPreferencesTest {
    @Test
    public void licenceServerRefusesAndReleasedCheckerAnswersFalse() {
        // setupActivity runs AppActivity.onCreate, which fills the static context and loads
        // StoreInfo before LVLCheck is built on this activity.
        Activity activity = Robolectric.setupActivity(AppActivity.class);
        List<Integer> answers = new ArrayList<Integer>();
        LVLCheck check = new LVLCheck(activity);
        // checkLicense returns true once the check has started, and by the time it returns the
        // callback has already received one answer, NOT_LICENSED.
        assertTrue(check.checkLicense(answers::add));
        assertEquals(List.of(l.NOT_LICENSED), answers);

        // After onDestroy the checker refuses to start (false). An LVLCheck built without an
        // activity refuses too. Neither adds an answer, so the list still holds just the first
        // one.
        check.onDestroy();
        assertFalse(check.checkLicense(answers::add));
        assertFalse(new LVLCheck().checkLicense(answers::add));
        assertEquals(1, answers.size());
    }

    @Test
    public void expansionFileMustExistWithTheListedSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // StoreInfo.getInstance() loads the store data that ObbConfig reads its version codes and
        // files from.
        StoreInfo.getInstance();
        assertEquals(1, ObbConfig.getVersionCode(true));
        assertEquals(1, ObbConfig.getVersionCode(false));
        ObbConfig.XAPKFile main = ObbConfig.getXAPKFiles()[0];
        // The main file is not found until it has been written below.
        assertFalse(ObbConfig.isExistFile(context, main));

        // The folder is the app's package folder under Android/obb on external storage, where
        // Helpers.doesFileExist looks.
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.square_enix.djnjp");
        dir.mkdirs();
        File obb = new File(dir, "main.1.com.square_enix.djnjp.obb");
        try (FileOutputStream out = new FileOutputStream(obb)) {
            // 4096 zero bytes, so the file's length is exactly 4096.
            out.write(new byte[4096]);
        }
        // StoreInfo lists no size (0), so the file is found at its real size; a listed size must match.
        assertTrue(ObbConfig.isExistFile(context, main));
        // isExistFileAll holds with only the main file on disk.
        assertTrue(ObbConfig.isExistFileAll(context));
        // A file listing 4095 bytes is not found next to the 4096-byte file, and one listing 4096
        // is.
        assertFalse(ObbConfig.isExistFile(context, new ObbConfig.XAPKFile(true, 1, 4095L)));
        assertTrue(ObbConfig.isExistFile(context, new ObbConfig.XAPKFile(true, 1, 4096L)));
    }

    @Test
    public void preferencesKeepStringsAndGiveEmptyForMissingKeys() {
        Context context = RuntimeEnvironment.getApplication();
        TunePreferences.putString(context, "user", "gem");
        assertEquals("gem", TunePreferences.getString(context, "user"));
        // A key that was never stored gives an empty string rather than null.
        assertEquals("", TunePreferences.getString(context, "missing"));
    }
}
