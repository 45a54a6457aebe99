package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.DJNB.R;
import org.cocos2dx.cpp.iap.Achievement;
import org.cocos2dx.cpp.iap.StoreInfo;
import org.cocos2dx.cpp.iap.TunePurchase;

/**
 * The launcher activity: sets the Java classes going and hands activity results on to them.
 */
public class AppActivity extends Activity {
	private static AppActivity sContext = null;

	private TunePurchase mPurchase = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;

		FileUtils.init(this);
		// The store's key and expansion files, read through StoreInfoBase.getInstance().
		StoreInfo.getInstance();
		mPurchase = new TunePurchase();
		TunePurchase.init(this, mPurchase);
		AppsFlyer.onCreate(getString(R.string.gcm_defaultSenderId));
		Achievement.init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result that the purchase helper does not take goes on to the Play Games sign-in.
		if (!mPurchase.handleActivityResult(requestCode, resultCode, data)) {
			Achievement.handleActivityResult(requestCode, resultCode);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
