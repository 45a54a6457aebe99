/*
 * Robolectric tests of the Play Games sign-in that AppActivity sets off at boot. Each boot makes a
 * fresh activity whose first started-for-result intent is the sign-in request, and answer() feeds
 * a result back through AppActivity.onActivityResult to Achievement. They check that cancelling
 * stops later boot prompts, that another result keeps them, and that after a sign-in unlocks and
 * the achievements screen work until logout.
 */
package org.cocos2dx.cpp.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.AchievementsClient;

import java.util.Arrays;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AchievementTest {
    /** Boots the app and returns the sign-in request it made, or null. */
    private static ShadowActivity.IntentForResult boot() {
        // Returns null when Achievement no longer asks for a sign-in at boot.
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static void answer(ShadowActivity.IntentForResult request, int resultCode) {
        // Delivers the result to the current activity, found through AppActivity.getContext(), so
        // it passes through onActivityResult to Achievement.handleActivityResult.
        shadowOf((Activity) AppActivity.getContext()).receiveResult(request.intent, resultCode, null);
    }

    @Test
    public void cancelledSignInIsNotAskedAgain() {
        ShadowActivity.IntentForResult request = boot();
        assertEquals(Achievement.RC_SIGN_IN, request.requestCode);
        answer(request, Activity.RESULT_CANCELED);
        assertFalse(Achievement.isNeedBootLogin());
        // A second boot after cancelling starts nothing.
        assertNull(boot());
    }

    @Test
    public void otherResultKeepsTheBootLogin() {
        // RESULT_FIRST_USER is neither OK nor cancelled, so the boot prompt stays on and the next
        // boot asks again.
        answer(boot(), Activity.RESULT_FIRST_USER);
        assertTrue(Achievement.isNeedBootLogin());
        assertEquals(Achievement.RC_SIGN_IN, boot().requestCode);
    }

    @Test
    public void signedInPlayerUnlocksShowsAndLogsOut() {
        ShadowActivity.IntentForResult request = boot();
        // Runs the sign-in activity from the request's intent so a player is signed in before the
        // OK result arrives.
        Robolectric.buildActivity(GoogleSignInClient.SignInActivity.class, request.intent).setup();
        answer(request, Activity.RESULT_OK);
        assertFalse(Achievement.isNeedBootLogin());
        assertTrue(ShadowLog.getLogsForTag("GamesClient").get(0).msg.startsWith("popups for local-player shown in "));

        Achievement.unlockAchievement("ach_first_win");
        Achievement.showAchievements();
        // Idling the main looper lets the posted work run before the started intents are checked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity activity = shadowOf((Activity) AppActivity.getContext());
        ShadowActivity.IntentForResult shown = activity.getNextStartedActivityForResult();
        // The achievements screen is started with request code 9003, and its intent lists the ids
        // unlocked so far.
        assertEquals(9003, shown.requestCode);
        assertEquals(Arrays.asList("ach_first_win"), shown.intent.getStringArrayListExtra(AchievementsClient.EXTRA_UNLOCKED));

        Achievement.logout();
        shadowOf(Looper.getMainLooper()).idle();
        Achievement.unlockAchievement("ach_second");
        Achievement.showAchievements();
        shadowOf(Looper.getMainLooper()).idle();
        // After logout neither the unlock nor the show starts an activity.
        assertNull(activity.getNextStartedActivityForResult());
    }
}
