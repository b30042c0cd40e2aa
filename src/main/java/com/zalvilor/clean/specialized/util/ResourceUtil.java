/*
 * Resolves strings and colors through the Resources of the application context.
 */
package com.zalvilor.clean.specialized.util;

import com.zalvilor.clean.specialized.CleanApplication;

public class ResourceUtil {

    public static String getString(int id) {
        return CleanApplication.getInstance().getResources().getString(id);
    }

    public static int getColor(int id) {
        // Passing a null theme means theme-dependent color attributes are not resolved.
        return android.support.v4.content.res.ResourcesCompat.getColor(CleanApplication.getInstance().getResources(), id, null);
    }

    public static String getFormattedString(int id, Object... args) {
        String formatStr;
        // With format arguments, a formatting failure such as a mismatched specifier returns null
        // instead of throwing. With no arguments, the raw string is returned, and a missing id
        // still throws.
        if (args != null && args.length != 0) {
            formatStr = null;
            try {
                formatStr = CleanApplication.getInstance().getResources().getString(id, args);
            } catch (Exception e) {
            }
        } else {
            formatStr = getString(id);
        }
        return formatStr;
    }


}
