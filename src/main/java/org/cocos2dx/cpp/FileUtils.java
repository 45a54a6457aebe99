/*
 * Caches app-specific external storage paths and reports the state of external storage. The
 * getters only read the three static paths that init fills in, and the save path is the same
 * string as the resource path.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {
	private static String sCacheDir;
	private static String sResourceDir;
	private static String sSaveDir;
	
	public static String getCachePath() {
		return sCacheDir;
	}
	
	public static long getFreeSpace() {
		// Returns -1 instead of a byte count when storage is neither mounted nor mounted
		// read-only, so a negative result means no usable storage.
		if (isMountExternalStorage() == false) {
			return -1;
		}
		
		File externalStorageDir = Environment.getExternalStorageDirectory();
		return externalStorageDir.getFreeSpace();
	}
	
	public static String getResourcePath() {
		return sResourceDir;
	}
	
	public static String getSavePath() {
		return sSaveDir;
	}
	
	/**
	 * Call this before the getters, which return null until then, and while external storage is
	 * unavailable.
	 */
	public static void init(final Context context) {
		File cacheDir = context.getExternalCacheDir();
		sCacheDir = (cacheDir == null) ? null : cacheDir.toString();
		
		File obbDir = context.getExternalFilesDir("");
		sResourceDir = (obbDir == null) ? null : obbDir.toString();
		sSaveDir = sResourceDir;
	}
	
	public static boolean isMountExternalStorage() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) ||
			Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
	}
}
