/*
 * Card that shows the pending cache size and a clean button. bindContent adds the size, in accent
 * colour, after the title text. A click restyles the button as a "cleaning" label, deletes the
 * pending files and asks for a clean confirmation right away. 600 ms later, if the activity is
 * still alive, it morphs the button into a small icon and asks for the result screen.
 */
package com.zalvilor.clean.specialized.view.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zalvilor.clean.specialized.R;
import com.zalvilor.clean.specialized.junk.FileDeleter;
import com.zalvilor.clean.specialized.junk.JunkScanner;
import com.zalvilor.clean.specialized.cleanui.ScanCache;
import com.zalvilor.clean.specialized.fragment.ResultFragment;
import com.zalvilor.clean.specialized.util.AnimatorUtil;
import com.zalvilor.clean.specialized.util.ResourceUtil;
import com.zalvilor.clean.specialized.util.ScreenUtil;
import com.zalvilor.clean.specialized.util.ViewUtil;

public class CacheCleanCard extends BaseCard {
    public CacheCleanCard(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getCardHeight() {
        return BaseCard.cacheDirtyHeight;
    }

    @Override
    public int getCardLayout() {
        return R.layout.item_main_card_cache_dirty;
    }

    @Override
    public void bindContent() {
        TextView tv1 = findViewById(R.id.tv1);
        // The first two parts from toSizeParts are joined with no separator.
        String[] size = JunkScanner.FileUtils.toSizeParts(ScanCache.getOtherSize());
        String sizeText = size[0] + size[1];
        ForegroundColorSpan span = new ForegroundColorSpan(ResourceUtil.getColor(R.color.colorAccent));
        Spannable spannable = new SpannableString(sizeText);
        // The span covers only the size text, so the existing title keeps its own colour.
        spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv1.append("  ");
        tv1.append(spannable);
        View btn = findViewById(R.id.btn);
        btn.setOnClickListener((v) -> {
            TextView tv = (TextView) v;
            tv.setBackgroundColor(Color.TRANSPARENT);
            tv.setTextColor(ResourceUtil.getColor(R.color.colorAccent));
            tv.setTextSize(12);
            tv.setText(R.string.cleanning__);
            FileDeleter.deletePendingFiles();
            // The delayed work checks the activity first, so no animation runs and no result is
            // requested for a screen that is closing.
            tv.postDelayed(() -> {
                if (!ViewUtil.isActivityFinishing(tv)) {
                    animateClean(tv);
                    ResultFragment.requestShow();
                }
            }, 600);
            // This runs at once on the click, ahead of the delayed block above.
            ResultFragment.requestCleanConfirm();
        });
    }

    private void animateClean(TextView tv) {
        // The button shrinks from scale 1 to 0 over 150 ms. Its look is swapped while it is
        // invisible, and then openAnim grows it back to 1, so the whole sequence takes 300 ms.
        ValueAnimator closeAnim = ValueAnimator.ofFloat(1f, 0);
        closeAnim.setDuration(150);
        closeAnim.addUpdateListener((a) -> {
            // If the activity is finishing, the animator cancels itself and leaves the view
            // untouched.
            if (ViewUtil.isActivityFinishing(tv)) {
                AnimatorUtil.cancel(closeAnim);
                return;
            }
            tv.setScaleX((float) a.getAnimatedValue());
            tv.setScaleY((float) a.getAnimatedValue());
        });
        closeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                tv.setTranslationX(ScreenUtil.dpToPx(-9));
                tv.setText("");
                tv.setBackgroundResource(R.drawable.card_clean_right);
                // The minimum sizes are cleared so the 25 dp width and height set below are not
                // kept larger by them.
                tv.setMinHeight(0);
                tv.setMinWidth(0);
                tv.getLayoutParams().width = tv.getLayoutParams().height = ScreenUtil.dpToPx(25);
                tv.requestLayout();
            }
        });
        ValueAnimator openAnim = ValueAnimator.ofFloat(0f, 1f);
        openAnim.setDuration(150);
        openAnim.addUpdateListener((a) -> {
            if (ViewUtil.isActivityFinishing(tv)) {
                AnimatorUtil.cancel(openAnim);
                return;
            }
            tv.setScaleX((float) a.getAnimatedValue());
            tv.setScaleY((float) a.getAnimatedValue());
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(closeAnim, openAnim);
        animatorSet.start();
    }
}
