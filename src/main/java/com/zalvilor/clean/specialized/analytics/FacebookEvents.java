/*
 * Sends analytics events through the Facebook SDK's AppEventsLogger. The static block runs once,
 * when the class is first used. It sets SDK debug logging from the debuggable flag, sets the app
 * id from resources, initializes and activates the SDK, and uploads device properties. Callers
 * fill an EventParams, whose values pass through sanitize so null and empty values become marker
 * strings. logEvent then sends the bundle in non-debuggable builds, or writes it to logcat in
 * debuggable ones.
 */
package com.zalvilor.clean.specialized.analytics;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.zalvilor.clean.specialized.CleanApplication;
import com.zalvilor.clean.specialized.R;
import com.zalvilor.clean.specialized.util.DebugUtil;
import com.zalvilor.clean.specialized.util.ResourceUtil;
import com.zalvilor.clean.specialized.util.SystemInfo;

class FacebookEvents {

    /**
     * Built from the application instance when the class loads, so CleanApplication.getInstance()
     * must already return a usable context.
     */
    private static final AppEventsLogger logger = AppEventsLogger.newLogger(CleanApplication.getInstance());

    static {
        if (DebugUtil.isDebuggable()) {
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
        FacebookSdk.setIsDebugEnabled(DebugUtil.isDebuggable());
        FacebookSdk.setCodelessDebugLogEnabled(DebugUtil.isDebuggable());
        FacebookSdk.setApplicationId(ResourceUtil.getString(R.string.facebook_app_id));
        FacebookSdk.sdkInitialize(CleanApplication.getInstance());
        AppEventsLogger.activateApp(CleanApplication.getInstance());
        final Bundle bundle = new Bundle();
        // Each device property goes through sanitize, so a missing value is uploaded as a marker
        // string instead of being absent or blank.
        bundle.putString("ver_", sanitize(SystemInfo.getVersionName()));
        bundle.putString("lang_", sanitize(SystemInfo.getLanguage2()));
        bundle.putString("area_", sanitize(SystemInfo.getCountry2()));
        bundle.putString("osver_", sanitize(SystemInfo.getRelease()));
        bundle.putString("brand_", sanitize(SystemInfo.getBrand()));
        bundle.putString("model_", sanitize(SystemInfo.getModel()));
        // The completion callback is empty, so the outcome of the property upload is ignored.
        AppEventsLogger.updateUserProperties(bundle, response -> {
        });
    }

    /**
     * Maps null to "__null__" and "" to "__empty__" and returns every other value unchanged, so "
     * " stays " ".
     */
    private static String sanitize(final String val) {
        String result = val;
        if (val == null) {
            result = "__null__";
        } else if (val.isEmpty()) {
            result = "__empty__";
        }
        return result;
    }

    /**
     * Exactly one branch runs per call. Debuggable builds never send the event and only print the
     * parameter bundle at error level.
     */
    public static void logEvent(final String key, final EventParams params) {
        if (!DebugUtil.isDebuggable()) {
            logger.logEvent(key, params.params);
        }
        if (DebugUtil.isDebuggable()) {
            Log.e("facebook_event_log", params.params.toString());
        }
    }

    public static class EventParams {
        private final Bundle params;

        public EventParams() {
            this.params = new Bundle();
        }

        /**
         * A null or empty key drops the value silently. Reusing a key replaces the earlier value,
         * as Bundle.putString does.
         */
        public void put(String key, String val) {
            if (key != null && !key.isEmpty()) {
                this.params.putString(key, sanitize(val));
            }
        }
    }
}
