/*
 * Keeps a reference to the host activity, set when the fragment attaches and otherwise fetched
 * lazily from getActivity.
 */
package com.zalvilor.clean.specialized.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    private Activity hostActivity;

    protected Activity getHostActivity() {
        if (hostActivity == null) {
            hostActivity = getActivity();
        }
        return hostActivity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails unless the attaching context is an Activity.
        hostActivity = (Activity) context;
    }
}
