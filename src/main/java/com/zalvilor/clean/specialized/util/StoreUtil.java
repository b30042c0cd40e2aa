/*
 * Opens an app's Google Play details page, first targeting the Play Store app by package. If that
 * launch throws, it retries the same URL with an unrestricted ACTION_VIEW so another handler such
 * as a browser can open it. Empty package names and launch failures are ignored silently.
 */
package com.zalvilor.clean.specialized.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalvilor.clean.specialized.CleanApplication;

public class StoreUtil {

    public static void openInStore(String pkg) {
        Context context = CleanApplication.getInstance();
        if (context == null || TextUtils.isEmpty(pkg)) return;
        String url = "https://play.google.com/store/apps/details?id=" + pkg;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.vending");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e1) {
            }
        }
    }
}
