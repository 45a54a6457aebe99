package com.google.android.vending.expansion.downloader;

import java.io.File;

/**
 * Constant strings used by the OBB logic
 */
public final class ObbPaths {
/** The directory suffix for OBBs. */
public static final String OBB_DIR = File.separator + "Android" + File.separator +
    "obb" + File.separator;
}
