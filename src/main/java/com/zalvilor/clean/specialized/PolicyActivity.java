/*
 * Only shows the activity_policy layout and has no behaviour of its own.
 */
package com.zalvilor.clean.specialized;

import android.app.Activity;
import android.os.Bundle;

public class PolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
    }
}
