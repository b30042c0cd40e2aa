/*
 * Reads a boolean "DEBUG" entry from the app's manifest meta-data and returns false whenever the
 * lookup fails.
 */
package com.zalvilor.clean.specialized.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zalvilor.clean.specialized.CleanApplication;

public class DebugUtil {

    public static boolean isDebuggable() {
        boolean debuggable = false;
        Context context = CleanApplication.getInstance();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // With no meta-data in the manifest, metaData is null, so the empty catch leaves
            // false.
            debuggable = appInfo.metaData.getBoolean("DEBUG", false);
        } catch (Exception e) {
        }
        return debuggable;
    }
}
