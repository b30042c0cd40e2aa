/*
 * Card showing the number and total size of the sorted images in ScanCache, with up to four
 * thumbnails loaded through Glide. Its button opens the image selection screen and asks for
 * everything to be selected. refresh rebinds only when the cached total size differs from the size
 * recorded at the last bind.
 */
package com.zalvilor.clean.specialized.view.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvilor.clean.specialized.ImageSelectActivity;
import com.zalvilor.clean.specialized.R;
import com.zalvilor.clean.specialized.junk.JunkScanner;
import com.zalvilor.clean.specialized.cleanui.ScanCache;
import com.zalvilor.clean.specialized.fragment.ResultFragment;
import com.zalvilor.clean.specialized.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageListCard extends BaseCard {

    /**
     * This initializer runs after the BaseCard constructor has already called bindContent, so it
     * puts the field back to -1 and the first refresh always rebinds.
     */
    private long lastSize = -1;

    public ImageListCard(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getCardHeight() {
        return BaseCard.imageDirtyHeight;
    }

    @Override
    public int getCardLayout() {
        return R.layout.item_main_card_image_dirty;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindContent() {
        TextView count = findViewById(R.id.tv_image_count);
        // Calling setText first clears any count added by an earlier bind, so rebinding does not
        // stack a second count.
        count.setText(R.string.saved_image);
        //首页显示全部图片张数
        final long photoCount = ScanCache.sortedFiles == null ? 0 :ScanCache.sortedFiles.size();
        count.append("  ");
        count.append("(");
        // The label reads like "title  (12)". A null file list counts as 0.
        count.append(photoCount + "");
        count.append(")");
        TextView size = findViewById(R.id.tv_size);
        lastSize = ScanCache.getSortedSize();
        String[] sizeStrings = JunkScanner.FileUtils.toSizeParts(lastSize);
        size.setText(sizeStrings[0] + sizeStrings[1]);
        ImageView[] imageViews = new ImageView[]{
                findViewById(R.id.iv1),
                findViewById(R.id.iv2),
                findViewById(R.id.iv3),
                findViewById(R.id.iv4),
        };
        List<File> imageList = ScanCache.sortedFiles;
        if (null == imageList) {
            imageList = new ArrayList<>(0);
        }
        for (int i = 0; i < imageViews.length; i++) {
            loadImage(imageList, i, imageViews[i]);
        }
        // Each bind sets a new listener, which replaces the one before it.
        findViewById(R.id.btn).setOnClickListener((v) -> {
            getContext().startActivity(new Intent(getContext(), ImageSelectActivity.class));
            ResultFragment.requestSelectAll();
        });
    }

    private void loadImage(List<File> dataSource, int index, ImageView imageView) {
        try {
            // A missing index throws and the catch hides that slot. With two images, iv3 and iv4
            // become invisible, and with a null list all four do.
            File file = dataSource.get(index);
            Glide.with(ViewUtil.getActivity(imageView)).load(file).into(imageView);
        } catch (Exception e) {
            imageView.setVisibility(INVISIBLE);
        }
    }

    // Rebinds the card only when the total size of the images has changed
    public void refresh() {
        long size = ScanCache.getSortedSize();
        // A change in image count alone, with the same total size, does not trigger a rebind.
        if (lastSize != size) {
            bindContent();
        }
    }
}
