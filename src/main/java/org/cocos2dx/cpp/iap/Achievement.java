/*
 * Wraps Play Games sign-in and achievements as static calls that each get the current Activity
 * from AppActivity.getContext(). At start, init() checks for a last signed-in account. If one
 * exists, it attaches the games popups to the content view; if not, it opens the sign-in screen
 * only while a private preference flag asks for it. The sign-in result must be routed into
 * handleActivityResult(), which repeats the popup setup on success and clears the flag on success
 * or cancel, so a later start does not prompt again. Showing and unlocking achievements do nothing
 * unless an account is signed in.
 */
package org.cocos2dx.cpp.iap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import org.cocos2dx.cpp.AppActivity;

/**
 * Controller for Play Games functions.
 */
public class Achievement {

    private static final String ACHIEVEMENT_TAG = "DJNB_Achievement";

    /**
     * Preference file and key for the boot-login flag, read by isNeedBootLogin() and written by
     * setNeedBootLoginFlag().
     */
    private static final String PREF_NEEDBOOTLOGIN = "needBootLoginPref";
    private static final String KEY_NEEDBOOTLOGIN = "needBootLoginKey";

    /**
     * Request code that login() starts the sign-in screen with; handleActivityResult() acts only
     * on this code.
     */
    public static final int RC_SIGN_IN = 19000;

    /**
     * サインイン応答。
     *
     * @param   resultCode  由 Activity#onActivityResult 传递来的。
     */
    public static void handleActivityResult(int requestCode, int resultCode) {
        // Other request codes, such as the 9003 used by showAchievements(), are ignored here.
        if (requestCode != RC_SIGN_IN)  return;

        switch (resultCode) {
        case Activity.RESULT_OK:
            Activity activity = (Activity)AppActivity.getContext();

            {
                // Same popup setup as init(), now run for the account that has just signed in.
                GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(activity);
                GamesClient gamesClient = Games.getGamesClient(activity, acc);
                View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                gamesClient.setViewForPopups(view);
            }

            // 正常に sign in 出来たら、次回起動時のログイン要求を出さないようにする。
            break;
        case Activity.RESULT_CANCELED:
            // ログイン画面でキャンセルボタンを押されたとき。

            // ログイン要求を出さないようにする。
            break;

        // Any other result code leaves the boot-login flag untouched, so the next init() may
        // prompt again.
        default:
            return;
        }
        // Reached for both RESULT_OK and RESULT_CANCELED; after that, init() no longer opens the
        // sign-in screen by itself.
        setNeedBootLoginFlag(false);
    }

    /**
     * 初期化処理
     *
     *  1) LastSignedInAccount があれば、GamesClient を初期化。
     *  2) LastSignedInAccount がない場合、まだログインして「いなければ」ログインを要求する。
     *      既にキャンセルされている場合は、ログイン画面を表示しない。
     */
    public static void init() {
        if (isLoggedIn()) {
            Activity activity = (Activity)AppActivity.getContext();

            {
                GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(activity);
                GamesClient gamesClient = Games.getGamesClient(activity, acc);
                View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                gamesClient.setViewForPopups(view);
            }
        } else {
            // The flag reads true until it is first written, so the first start prompts; once it
            // is false, a signed-out user must call login() to sign in.
            if (isNeedBootLogin()) {
                login();
            }
        }
    }

    /**
     * ログイン状態かログアウト状態かを判定する。
     *
     * @return ログイン状態は true , ログアウト状態は false。
     */
    private static boolean isLoggedIn() {
        Activity activity = (Activity)AppActivity.getContext();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        // The signed-in state comes only from whether a last signed-in account is cached.
        return (account != null);
    }

    static boolean isNeedBootLogin() {
        Activity activity = (Activity)AppActivity.getContext();
        SharedPreferences pref = activity.getSharedPreferences(PREF_NEEDBOOTLOGIN, Activity.MODE_PRIVATE);
        // Defaults to true when the key has never been stored.
        return pref.getBoolean(KEY_NEEDBOOTLOGIN, true);
    }

    /**
     * Google Play へのログインを行う。
     *
     * サインイン画面の結果は RC_SIGN_IN で返り、handleActivityResult() で処理する。
     */
    public static void login() {
        // Already signed in: no screen is shown and handleActivityResult() is not reached.
        if (isLoggedIn())       return;

        final Activity activity = (Activity)AppActivity.getContext();

        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        // The answer comes back later through the activity's onActivityResult with RC_SIGN_IN.
        activity.startActivityForResult(intent, RC_SIGN_IN);
    }

    public static void logout() {
        if (!isLoggedIn())      return;

        final Activity activity = (Activity)AppActivity.getContext();

        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        // Sign-out runs asynchronously and its result is ignored; the boot-login flag is not set
        // again, so the next init() does not prompt.
        signInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // サインアウト完了時は何もしない。
            }
        });
    }

    static void setNeedBootLoginFlag(boolean needLogin) {
        Activity activity = (Activity)AppActivity.getContext();
        SharedPreferences pref = activity.getSharedPreferences(PREF_NEEDBOOTLOGIN, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_NEEDBOOTLOGIN, needLogin);
        // commit() writes synchronously, so the flag is stored before this method returns.
        editor.commit();
    }

    public static void showAchievements() {
        if (!isLoggedIn())      return;

        final Activity activity = (Activity)AppActivity.getContext();

        GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(activity);
        AchievementsClient achievementsClient = Games.getAchievementsClient(activity, acc);
        Task<Intent> task = achievementsClient.getAchievementsIntent();
        // Only the success path is handled; if the intent cannot be obtained, nothing is shown.
        task.addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {
                // 9003 differs from RC_SIGN_IN, so handleActivityResult() ignores the result of
                // this screen.
                activity.startActivityForResult(intent, 9003);
            }
        });
    }

    public static void unlockAchievement(String achId) {
        if (!isLoggedIn())      return;

        Activity activity = (Activity)AppActivity.getContext();

        GoogleSignInAccount acc = GoogleSignIn.getLastSignedInAccount(activity);
        AchievementsClient achievementsClient = Games.getAchievementsClient(activity, acc);
        // The unlock is not awaited and its outcome is not reported to the caller.
        achievementsClient.unlock(achId);
    }

}
