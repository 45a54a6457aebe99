/*
 * Unlike Play Games, whose intent opens its own achievements screen, this intent carries an action
 * defined here and the unlocked ids as an extra.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Play Games' achievements: the unlocked ids of each account are kept on this device.
 */
public class AchievementsClient {
    public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_UNLOCKED = "unlocked";

    private final SharedPreferences mPrefs;
    private final String mKey;

    AchievementsClient(Activity activity, GoogleSignInAccount account) {
        mPrefs = activity.getSharedPreferences("play-games-achievements", Activity.MODE_PRIVATE);
        mKey = account.getId();
    }

    public void unlock(String id) {
        Set<String> unlocked = new HashSet<String>(mPrefs.getStringSet(mKey, new HashSet<String>()));
        unlocked.add(id);
        mPrefs.edit().putStringSet(mKey, unlocked).commit();
    }

    /** An intent for the achievements screen, listing the unlocked ids. */
    public Task<Intent> getAchievementsIntent() {
        ArrayList<String> unlocked = new ArrayList<String>(mPrefs.getStringSet(mKey, new HashSet<String>()));
        return Tasks.forResult(new Intent(ACTION_SHOW).putStringArrayListExtra(EXTRA_UNLOCKED, unlocked));
    }
}
