// Stand-in for the unserved expansion downloader library: file helpers.
package com.google.android.vending.expansion.downloader;

import android.content.Context;

import java.io.File;

public class Helpers {
    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    public static boolean doesFileExist(Context c, String fileName, long fileSize,
            boolean deleteOnMismatch) {
        File file = new File(c.getObbDir(), fileName);
        if (file.exists() && file.length() == fileSize) {
            return true;
        }
        if (deleteOnMismatch) {
            file.delete();
        }
        return false;
    }

    public static String getSpeedString(float bytesPerMillisecond) {
        return String.format("%.2f", bytesPerMillisecond * 1000 / 1024);
    }
}
