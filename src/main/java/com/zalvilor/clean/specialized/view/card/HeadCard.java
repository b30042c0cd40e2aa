/*
 * Card with no elevation and a transparent background. Its height comes from one static value
 * shared by all instances. setTargetHeight must be called before construction, because BaseCard
 * reads the height inside its constructor. A value of 0 or less leaves onMeasure using the
 * parent's spec.
 */
package com.zalvilor.clean.specialized.view.card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.zalvilor.clean.specialized.R;

public class HeadCard extends BaseCard {

    public static void setTargetHeight(int targetHeight) {
        HeadCard.targetHeight = targetHeight;
    }

    private static int targetHeight;

    public HeadCard(Context context) {
        super(context);
    }

    @Override
    public int getCardHeight() {
        return targetHeight;
    }

    @Override
    public int getCardLayout() {
        return R.layout.item_main_card_head;
    }

    @Override
    public void bindContent() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onDraw(Canvas canvas) {

    }

    @Override
    protected boolean hasElevation() {
        return false;
    }
}
