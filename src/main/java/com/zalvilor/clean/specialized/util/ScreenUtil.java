/*
 * Reads screen size and density from the application's display metrics.
 */
package com.zalvilor.clean.specialized.util;

import com.zalvilor.clean.specialized.CleanApplication;

public class ScreenUtil {

    public static int getScreenHeight() {
        return CleanApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return CleanApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(int dp) {
        float density = CleanApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0,
        // so 28 px.
        return (int) (dp * density + 0.5f);
    }

}
