package com.google.android.gms.games;

import android.util.Log;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Stand-in for Play Games' client: it notes the view that its popups would be shown in.
 */
public class GamesClient {
    private final GoogleSignInAccount mAccount;

    GamesClient(GoogleSignInAccount account) {
        mAccount = account;
    }

    public void setViewForPopups(View view) {
        Log.i("GamesClient", "popups for " + mAccount.getId() + " shown in " + view);
    }
}
