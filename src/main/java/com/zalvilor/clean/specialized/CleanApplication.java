/*
 * Keeps a static handle to the running application object and starts the Facebook SDK once the
 * process creates it.
 */
package com.zalvilor.clean.specialized;

import android.app.Application;

import com.facebook.FacebookSdk;

public class CleanApplication extends Application {
    private static CleanApplication instance;

    /**
     * Returns null until onCreate has run.
     */
    public static CleanApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // what facebook-core's FacebookInitProvider does: analytics/FacebookEvents needs the SDK ready
        FacebookSdk.sdkInitialize(this);
    }
}
