/*
 * Sets up the app process: attachBaseContext installs MultiDex so secondary dex classes can load,
 * then onCreate starts a SmartBeat session with LogCat capture.
 */
package org.cocos2dx.cpp;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.smrtbeat.SmartBeat;

public class DJNBApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		SmartBeat.initAndStartSession(this, "YOUR_SMARTBEAT_API_KEY");
		SmartBeat.enableLogCat();
	}
}
