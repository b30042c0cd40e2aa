/*
 * Gathers device and app details: the app's version name, the current locale's language and
 * country codes, and the Build brand, model and release strings. Each getter returns a fallback
 * value instead of throwing. It also launches an image viewer for a file from the application
 * context.
 */
package com.zalvilor.clean.specialized.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import com.zalvilor.clean.specialized.CleanApplication;

import java.io.File;
import java.util.Locale;

public class SystemInfo {
    public static String getVersionName() {
        // "error" is returned when the package lookup fails or the manifest sets no version name.
        String versionName = "error";
        Context context = CleanApplication.getInstance();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName is routed into the catch so the fallback is kept.
            if (packageInfo.versionName == null) throw new Exception("");
            versionName = packageInfo.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    public static void openImage(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "image/*");
        // NEW_TASK is needed because the start comes from the application context; if no viewer is
        // found, the failure is swallowed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            CleanApplication.getInstance().startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static String getLanguage2() {
        String language = "";
        // The outer try guards the Locale.getDefault fallback, so a failure there still returns
        // the empty string.
        try {
            try {
                // From API 24 the first entry of the locale list is the primary locale; older
                // versions expose a single locale field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    language = CleanApplication.getInstance().getResources().getConfiguration().getLocales().get(0).getLanguage();
                } else {
                    language = CleanApplication.getInstance().getResources().getConfiguration().locale.getLanguage();
                }
            } catch (Exception e) {
                // If reading the configuration fails, the JVM default locale is used.
                language = Locale.getDefault().getLanguage();
            }
        } catch (Exception e) {
        }
        return language;
    }

    /**
     * Same lookup as getLanguage2 but for the country code, for example "US" for en-US; it is
     * empty when the locale has no region.
     */
    public static String getCountry2() {
        String country = "";
        try {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    country = CleanApplication.getInstance().getResources().getConfiguration().getLocales().get(0).getCountry();
                } else {
                    country = CleanApplication.getInstance().getResources().getConfiguration().locale.getCountry();
                }
            } catch (Exception e) {
                country = Locale.getDefault().getCountry();
            }
        } catch (Exception e) {
        }
        return country;
    }

    public static String getBrand() {
        String brand = "";
        try {
            brand = Build.BRAND;
        } catch (Exception e) {
        }
        return brand;
    }

    public static String getModel() {
        String model = "";
        try {
            model = Build.MODEL;
        } catch (Exception e) {
        }
        return model;
    }

    public static String getRelease() {
        String release = "";
        try {
            release = Build.VERSION.RELEASE;
        } catch (Exception e) {
        }
        return release;
    }
}
