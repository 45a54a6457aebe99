/*
 * Describes the game's expansion files and checks that they are on the device. The list comes from
 * the StoreInfoBase singleton. For each entry, the type and version give the expected file name,
 * and the entry's size is checked against that file. isExistFileAll() needs every listed file to
 * be present, so an empty list counts as complete.
 */
package org.cocos2dx.cpp.iap;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

public class ObbConfig {

    /**
     * Immutable entry: main or patch, its version, and its expected size in bytes.
     */
    public static class XAPKFile {
        public final boolean mIsMain;
        public final int mFileVersion;
        public final long mFileSize;

        public XAPKFile(boolean isMain, int fileVersion, long fileSize) {
            mIsMain = isMain;
            mFileVersion = fileVersion;
            mFileSize = fileSize;
        }
    }

    /**
     * 指定種別（main / patch）の拡張ファイルのバージョンを返す。該当が無ければ 1。
     */
    public static int getVersionCode(boolean isMain) {
        // If the list holds several entries of one type, the first one wins.
        XAPKFile[] xAPKS = getXAPKFiles();
        for (XAPKFile xf : xAPKS) {
            if( xf.mIsMain == isMain ) {
                return xf.mFileVersion;
            }
        }
        return 1;
    }

    public static XAPKFile[] getXAPKFiles() {
        return StoreInfoBase.getInstance().getXAPKFiles();
    }

    public static boolean isExistFile(Context context, XAPKFile xFile) {
        // The file name is made from the type and version, then the file is checked against mFileSize.
        String fileName = Helpers.getExpansionAPKFileName(context, xFile.mIsMain, xFile.mFileVersion);
        return Helpers.doesFileExist(context, fileName, xFile.mFileSize);
    }

    public static boolean isExistFileAll(Context context) {
        XAPKFile[] xAPKS = getXAPKFiles();
        for (XAPKFile xf : xAPKS) {
            // Stops at the first missing file without checking the rest.
            if( isExistFile(context, xf) == false ) {
                // 存在しない
                return false;
            }
        }
        return true;
    }
}
