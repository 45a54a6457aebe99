package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google sign-in's client: its sign-in screen signs a local player in.
 */
public class GoogleSignInClient {
    private final Activity mActivity;

    GoogleSignInClient(Activity activity) {
        mActivity = activity;
    }

    public Intent getSignInIntent() {
        return new Intent(mActivity, SignInActivity.class);
    }

    /** Forgets the account on this device. */
    public Task<Void> signOut() {
        GoogleSignIn.prefs(mActivity).edit().remove("account").commit();
        return Tasks.forResult(null);
    }

    /** The stand-in's sign-in screen: signs the local player in and ends with RESULT_OK. */
    public static class SignInActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            GoogleSignIn.prefs(this).edit().putString("account", "local-player").commit();
            setResult(RESULT_OK);
            finish();
        }
    }
}
