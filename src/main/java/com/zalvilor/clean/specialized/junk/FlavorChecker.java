/*
 * Compares the flavor_tag string resource with four fixed tags and caches each answer in a Boolean
 * field on first use, where null means "not yet computed".
 */
package com.zalvilor.clean.specialized.junk;

import com.zalvilor.clean.specialized.CleanApplication;
import com.zalvilor.clean.specialized.R;

public class FlavorChecker {
    private static Boolean fbFlavor;
    private static Boolean meFlavor;
    private static Boolean yoFlavor;
    private static Boolean whFlavor;

    public static boolean isFbFlavor() {
        // Example: with the tag "fb", the first call reads the resource, stores true and returns
        // it. Later calls return the stored value without touching resources.
        return fbFlavor != null ? fbFlavor : (fbFlavor = "fb".equals(CleanApplication.getInstance().getResources().getString(R.string.flavor_tag)));
    }

    public static boolean isMeFlavor() {
        return meFlavor != null ? meFlavor : (meFlavor = "me".equals(CleanApplication.getInstance().getResources().getString(R.string.flavor_tag)));
    }

    public static boolean isYoFlavor() {
        return yoFlavor != null ? yoFlavor : (yoFlavor = "yo".equals(CleanApplication.getInstance().getResources().getString(R.string.flavor_tag)));
    }

    public static boolean isWhFlavor() {
        return whFlavor != null ? whFlavor : (whFlavor = "wh".equals(CleanApplication.getInstance().getResources().getString(R.string.flavor_tag)));
    }
}
