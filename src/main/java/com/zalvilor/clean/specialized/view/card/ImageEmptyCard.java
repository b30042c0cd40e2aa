/*
 * Card shown when no saved images were found. It uses the shared style1 layout at imageEmptyHeight
 * and fills the image, title and subtitle from fixed resources in bindContent, which runs from the
 * BaseCard constructor.
 */
package com.zalvilor.clean.specialized.view.card;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilor.clean.specialized.R;

public class ImageEmptyCard extends BaseCard {
    public ImageEmptyCard(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getCardHeight() {
        return BaseCard.imageEmptyHeight;
    }

    @Override
    public int getCardLayout() {
        return R.layout.item_main_card_clean_style1;
    }

    @Override
    public void bindContent() {
        ImageView image = findViewById(R.id.image);
        image.setImageResource(R.drawable.card_image_dirty);
        TextView tv1 = findViewById(R.id.tv1);
        tv1.setText(R.string.saved_image);
        TextView tv2 = findViewById(R.id.tv2);
        tv2.setText(R.string.not_find_image);
    }
}
