/*
 * Shows a two-button confirmation dialog inflated from dialog_style1 inside an AlertDialog.
 * showDialog fills in the title and two optional descriptions and wires each button to dismiss the
 * dialog and then run its Runnable. The dismiss Runnable runs only when the dialog is cancelled.
 * buildDialog shows the dialog first and only then sets the window size and content view, and it
 * returns null when the Activity is finishing or show fails.
 */
package com.zalvilor.clean.specialized.util.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvilor.clean.specialized.R;
import com.zalvilor.clean.specialized.util.ScreenUtil;

public class DialogHelper {

    public static void showDialog(Activity activity, String title, String desc1, String desc2, Runnable cancel, Runnable confirm, Runnable dismiss) {

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_style1, null);
        Dialog dialog = createDialog(activity, dialogView);

        // A null dialog means nothing was shown, and none of the Runnables will ever run.
        if (dialog != null) {

            final TextView titleView = dialogView.findViewById(R.id.title);
            final TextView desc1View = dialogView.findViewById(R.id.desc1);
            final TextView desc2View = dialogView.findViewById(R.id.desc2);
            final View cancelBtn = dialogView.findViewById(R.id.cancel);
            final View confirmBtn = dialogView.findViewById(R.id.confirm);

            titleView.setText(title);

            // A null description hides its view; an empty string still leaves it visible.
            if (desc1 == null) {
                desc1View.setVisibility(View.GONE);
            } else {
                desc1View.setText(desc1);
            }

            if (desc2 == null) {
                desc2View.setVisibility(View.GONE);
            } else {
                desc2View.setText(desc2);
            }

            // With desc1 hidden, desc2 gets 14 dp of extra top margin, for example 42 px at
            // density 3; requestLayout applies the change.
            if (desc1View.getVisibility() != View.VISIBLE) {
                ViewGroup.MarginLayoutParams desc2MarginLayoutParams = (ViewGroup.MarginLayoutParams) desc2View.getLayoutParams();
                desc2MarginLayoutParams.topMargin = desc2MarginLayoutParams.topMargin + ScreenUtil.dpToPx(14);
                desc2View.requestLayout();
            }

            // Dismiss runs before the callback, and a failing dismiss does not stop the callback.
            cancelBtn.setOnClickListener(v -> {
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
                if (cancel != null) cancel.run();
            });
            confirmBtn.setOnClickListener(v -> {
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
                if (confirm != null) confirm.run();
            });
            // Only cancellation fires this, such as the back key, since outside taps are disabled
            // in createDialog. dismiss() from the buttons does not call the cancel listener, so
            // the dismiss Runnable does not run after cancel or confirm.
            dialog.setOnCancelListener(dialogInterface -> {
                if (dismiss != null) dismiss.run();
            });
        }
    }

    private static Dialog createDialog(Activity activity, View contentView) {
        // 8/9 of the screen width, height wraps the content
        int width = (int) (ScreenUtil.getScreenWidth() / 9f * 8f);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return buildDialog(activity, contentView, width, height, false);
    }

    public static Dialog buildDialog(Activity activity, View contentView, int width, int height, boolean cancelable) {
        Dialog dialog = null;
        // A finishing Activity gets no dialog, and null is returned.
        if (!activity.isFinishing()) {
            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            // Only outside-tap cancelling is controlled here; the back key can still cancel.
            alertDialog.setCanceledOnTouchOutside(cancelable);
            try {
                // The content is set after show because AlertDialog installs its own layout when
                // first shown, which would replace an earlier content view. If show throws, for
                // example with an invalid window token, null is returned.
                alertDialog.show();
            } catch (Exception e) {
                return dialog;
            }
            try {
                WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
                params.width = width;
                params.height = height;
                alertDialog.getWindow().setAttributes(params);
            } catch (Exception ignored) {
            }
            alertDialog.setContentView(contentView);
            dialog = alertDialog;
        }
        return dialog;
    }
}
