package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Expansion (OBB) file names and where they are stored.
 */
public class Helpers {
    /** The file name for a main or patch expansion file: "main.VERSION.PACKAGE.obb". */
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    /**
     * True when the file is in the package's OBB folder on external storage with exactly this size.
     * A size of 0 means none is listed, and the file is taken at any size.
     */
    public static boolean doesFileExist(Context c, String fileName, long fileSize) {
        File file = new File(Environment.getExternalStorageDirectory() + ObbPaths.OBB_DIR + c.getPackageName(), fileName);
        return file.exists() && (fileSize == 0 || file.length() == fileSize);
    }
}
