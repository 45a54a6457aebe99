/*
 * Sends game analytics to the AppsFlyer library, and each method takes the current Activity from
 * AppActivity.getContext(). onCreate passes settings under string keys to f.a and v.a().a, merges
 * saved properties from the appsflyer-data preferences, and on API 14 or newer registers lifecycle
 * callbacks with the Application. Each event method fills a map and hands it, with an event name,
 * to a on the object from f.a().
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.appsflyer.a_2;
import com.appsflyer.f;
import com.appsflyer.g;
import com.appsflyer.k;
import com.appsflyer.m;
import com.appsflyer.s;
import com.appsflyer.v;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.iap.util.Inventory;
import org.cocos2dx.cpp.iap.util.Purchase;
import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyer {
	private static final String APPS_FLYER_ID = "YOUR_APPSFLYER_DEV_KEY";
	
	// 設定を行う
	public static void onCreate(String gcmProjectNumber) {
		// The cast throws ClassCastException if AppActivity.getContext() returns a Context that is
		// not an Activity.
		Activity activity = (Activity) AppActivity.getContext();

	    f appsFlyer = f.a();

	    // IMEIを取得しない。
	    v.a().a("setCollectIMEI", "false");
	    // Each option is passed twice: its name and value go to v.a().a, then a key and string
	    // value go to f.a. Here the value is "false".
	    f.a("collectIMEI", Boolean.toString(false));

	    // Android IDを取得しない。
	    v.a().a("setCollectAndroidID", "false");
	    f.a("collectAndroidId", Boolean.toString(false));

	    // プッシュ通知用のID
	    v.a().a("enableUninstallTracking", gcmProjectNumber);
	    f.a("gcmProjectNumber", gcmProjectNumber);

	    Application application = activity.getApplication();

	    v.a().a("startTracking", APPS_FLYER_ID);
	    k.b("Build Number: 333");
	    f.a("AppsFlyerKey", APPS_FLYER_ID);
	    k.e(APPS_FLYER_ID);

	    // This block runs only while g_2 is null. The API 14+ branch assigns g_2 but the older-API
	    // branch does not, so on older devices repeat calls run the block again.
	    if (appsFlyer.g_2 == null) {
	      // 保存済みのプロパティを読み込む(未設定のキーのみ)
	      g properties = g.a();
	      Context applicationContext = application.getApplicationContext();
	      // This method sets properties.e only after the saved JSON parses fully, so a failed
	      // parse lets a later call retry.
	      if (!properties.e) {
	        // Mode 0 is MODE_PRIVATE. With no savedProperties entry the value is null and nothing
	        // loads.
	        String savedProperties = applicationContext.getSharedPreferences("appsflyer-data", 0)
	            .getString("savedProperties", null);
	        if (savedProperties != null) {
	          k.c("Loading properties..");
	          try {
	            JSONObject savedJson = new JSONObject(savedProperties);
	            Iterator<String> keys = savedJson.keys();
	            while (keys.hasNext()) {
	              String key = keys.next();
	              // Existing values win: if properties.a maps x to 1 and the saved JSON has x as
	              // 2, x stays 1.
	              if (properties.a.get(key) == null) {
	                properties.a.put(key, savedJson.getString(key));
	              }
	            }
	            properties.e = true;
	          } catch (JSONException e) {
	            k.a(e);
	          }
	          k.c("Done loading properties: " + properties.e);
	        }
	      }
	      // registerActivityLifecycleCallbacks exists only from API 14, so older devices call b
	      // directly with the application context and two nulls.
	      if (Build.VERSION.SDK_INT >= 14) {
	        s.a();
	        appsFlyer.g_2 = new k(appsFlyer);
	        s.b().b = appsFlyer.g_2;
	        application.registerActivityLifecycleCallbacks(s.a);
	      } else {
	        k.d("SDK<14 call trackAppLaunch manually");
	        appsFlyer.b(application.getApplicationContext(), null, null);
	      }
	    }
	    // 通貨単位
	    f.b("JPY");
	}
	
	// イベントを送る(ログイン実行)
	public static void trackEventBoot(int userId) {
		Activity activity = (Activity) AppActivity.getContext();

		f appsFlyer = f.a();

		// ユーザID
		String customerUserId = String.valueOf(userId);
		// The id is sent as its decimal string, so 42 becomes "42", under both setCustomerUserId
		// and AppUserId.
		v.a().a("setCustomerUserId", customerUserId);
		k.d("setCustomerUserId = " + customerUserId);
		f.a("AppUserId", customerUserId);

	    HashMap<String, Object> eventValues = new HashMap<String, Object>();
	    appsFlyer.a(activity.getApplicationContext(), "af_login", eventValues);
	}

	// イベントを送る(チュートリアル実行)
	public static void trackEventTutorialEnd() {
		Activity activity = (Activity) AppActivity.getContext();

	    f appsFlyer = f.a();

	    HashMap<String, Object> eventValues = new HashMap<String, Object>();
	    appsFlyer.a(activity.getApplicationContext(), "af_tutorial_completion", eventValues);
	}

	// 課金の検証と記録
	public static void trackEventPurchase(final Purchase purchase,
											final Inventory inventory) {
		Activity activity = (Activity) AppActivity.getContext();

	    f.a();

	    // Only inventory is null-checked; purchase is dereferenced unconditionally and must not be
	    // null.
	    if (inventory != null) {
	    	inventory.getSkuDetails(purchase.getSku());
	    }

	    String sign = purchase.getSignature();
	    String receipt = purchase.getOriginalJson();

	    String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqDoQLk5u93f1MMylH+4Yq5TYStc4riZ6I7xRRfRgii6/qr4ydInT5pJRuZT+XekdMjvh0YfSI7OmSBTDUzy4XSwDUxC/2Eb85T8IwYKq4rXxpvjofliGQCJszpZTpfDeq6rIIYNDXBe/L3ryNPDCqHhRfag/fsGcIOU5fXU4+XohEhEAq5EwODPzNeixo0LEyVkpAkUwBKcEgvWwf626Q/jLA6w5sWT9LcCyyE3IitWSYBEksUL8hFi2CBIEc5z/mTyHl9n1PCCzSGeAn2ls78GhkmB95SWzmsp2453Me/7LIQfLyVuju/MbnYWjx+qRDnuhe+wNMn37LQCIIU18EQIDAQAB";

	    // A fixed price string "0" and currency JPY go here along with the key, signature and
	    // receipt, and again to the m constructor below.
	    v.a().a("validateAndTrackInAppPurchase", publicKey, sign, receipt, "0", "JPY", "");

	    k.d("Validate in app called with parameters: " + receipt + " 0 JPY");

	    // The m object is built and passed to f.a, with the executor from a_2.a().b() and a 10 ms
	    // delay, only when both signature and receipt are non-null.
	    if ((sign != null) && (receipt != null)) {
		      ScheduledThreadPoolExecutor executor = a_2.a().b();
		      f.a(executor,
		    		  new m(activity.getApplicationContext(), f.a("AppsFlyerKey"),
		    				  publicKey, sign, receipt, "0", "JPY", executor),
		    		  10L, TimeUnit.MILLISECONDS);
	    }
	}

	// イベントを送る(ガチャ)
	public static void trackEventGacha(final int group, final int id) {
		final Activity activity = (Activity) AppActivity.getContext();
	    f appsFlyer = f.a();

	    Map<String, Object> eventValues = new HashMap<String, Object>();
	    eventValues.put("group", group);		// ガチャID
	    eventValues.put("id", id);				// ブース毎のID
	    appsFlyer.a(activity.getApplicationContext(),
	                "gacha", eventValues);
	}

	// イベントを送る(ステージ開始)
	public static void trackEventBeginStage(final int gameMode,
												final int stageNo, final int isMulti) {
		final Activity activity = (Activity) AppActivity.getContext();
	    f appsFlyer = f.a();

	    Map<String, Object> eventValues = new HashMap<String, Object>();
	    eventValues.put("game_mode", gameMode);			// ゲームモード
	    // isMulti is an int, not a boolean, and is stored unchanged.
	    eventValues.put("is_multi", isMulti);			// 一人で行うか複数か
	    eventValues.put("stage_no", stageNo);			// ステージ番号
	    appsFlyer.a(activity.getApplicationContext(),
	                "begin_stage", eventValues);
	}

	// イベントを送る(ステージ終了)
	public static void trackEventEndStage(final int stageNo) {
		final Activity activity = (Activity) AppActivity.getContext();
	    f appsFlyer = f.a();

	    Map<String, Object> eventValues = new HashMap<String, Object>();
	    eventValues.put("stage_no", stageNo);			// ステージ番号
	    appsFlyer.a(activity.getApplicationContext(),
	                "end_stage", eventValues);
	}
}
