package org.cocos2dx.cpp;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

	private static final String TAG = "MyFirebaseIIDService";

	@Override
	public void onTokenRefresh() {
		// Get updated InstanceID token.
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();

		// Every refresh sends the new token on, even if it repeats the old one.
		sendRegistrationToServer(refreshedToken);
	}

	/**
	 * Broadcasts the token with the action "FCM_TOKEN".
	 *
	 * @param fcmToken The new token.
	 */
	private void sendRegistrationToServer(String fcmToken) {

		// 取得したTokenをブロードキャストで通知
	    Intent tokenIntent = new Intent();
	    // Receivers read the token from the "token" extra of an FCM_TOKEN intent.
	    tokenIntent.putExtra("token", fcmToken);
	    tokenIntent.setAction("FCM_TOKEN");
	    // setPackage limits delivery to receivers in this app's own package.
	    tokenIntent.setPackage(getBaseContext().getPackageName());
	    getBaseContext().sendBroadcast(tokenIntent);
	}
}
