/*
 * Base for cards of fixed height. The constructor sets elevation and background, inflates the
 * subclass layout into the card, gives it layout params that match the parent width at the
 * subclass height, and then calls bindContent. Because these abstract methods run from this
 * constructor, subclass field initializers and constructor bodies have not run yet when they are
 * called.
 */
package com.zalvilor.clean.specialized.view.card;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zalvilor.clean.specialized.util.ScreenUtil;

public abstract class BaseCard extends CardView {


    public abstract int getCardHeight();

    public abstract int getCardLayout();

    public abstract void bindContent();

    /**
     * These heights are in pixels, converted from dp once when the class loads.
     */
    public static final int cacheDirtyHeight = ScreenUtil.dpToPx(86);
    public static final int cacheEmptyHeight = ScreenUtil.dpToPx(86);
    public static final int imageDirtyHeight = ScreenUtil.dpToPx(104);
    public static final int imageEmptyHeight = ScreenUtil.dpToPx(86);

    public BaseCard(@NonNull Context context) {
        super(context);
        initCard();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = heightMeasureSpec;
        // A height of 0 or less leaves the parent's spec unchanged. A positive height forces that
        // exact height whatever the parent offers.
        if (getCardHeight() > 0) {
            height = MeasureSpec.makeMeasureSpec(getCardHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, height);
    }

    protected boolean hasElevation() {
        return true;
    }

    private void initCard() {
        if (hasElevation()) {
            this.setCardElevation(ScreenUtil.dpToPx(3));
            setCardBackgroundColor(Color.WHITE);
        } else {
            setCardBackgroundColor(Color.TRANSPARENT);
            setCardElevation(0);
        }
        // The layout is inflated with the card as its parent and attached to it, so the content
        // views exist before bindContent looks them up.
        LayoutInflater.from(getContext()).inflate(getCardLayout(),
                this, true);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getCardHeight());
        setLayoutParams(params);
        bindContent();
    }

}
