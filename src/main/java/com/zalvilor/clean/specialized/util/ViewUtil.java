/*
 * Helpers that find the Activity hosting a view, check whether it is finishing, and build text
 * with an absolute size span.
 */
package com.zalvilor.clean.specialized.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

public class ViewUtil {

    public static boolean isActivityFinishing(View view) {
        Activity activity = getActivity(view);
        // A view not hosted by an Activity is reported as not finishing.
        if (activity == null) return false;
        return activity.isFinishing();
    }

    public static Activity getActivity(View view) {
        Context context = view.getContext();
        // Unwraps ContextWrapper layers such as ContextThemeWrapper until an Activity appears;
        // reaching a non-wrapper context returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static CharSequence createSizedText(int textSize, String text) {
        SpannableString str = new SpannableString(text);
        // The true flag makes textSize a dip value, so 14 becomes 14 dp scaled by screen density.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize, true);
        str.setSpan(sizeSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }
}
