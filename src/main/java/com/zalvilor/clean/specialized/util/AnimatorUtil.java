/*
 * Stops an animator and does nothing when it is null.
 */
package com.zalvilor.clean.specialized.util;

import android.animation.Animator;

public class AnimatorUtil {

    public static void cancel(Animator animator) {
        if (animator != null) {
            // Listeners are removed first, so cancel fires no listener callbacks.
            animator.removeAllListeners();
            animator.cancel();
        }
    }
}
