/*
 * Builds the main clean screen as a vertical RecyclerView of three cards, a header, a cache card
 * and an image card, each picked by a view type number chosen in setup() from ScanCache. setup()
 * must run first, since it fills the item list and creates the adapter. refresh() later reads
 * ScanCache.sortedFiles and either swaps the image card for its empty form or tells the live
 * ImageListCard to reload. The adapter binds no data: each row is only a card class chosen by its
 * view type.
 */
package com.zalvilor.clean.specialized.cleanui;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilor.clean.specialized.util.ScreenUtil;
import com.zalvilor.clean.specialized.view.card.CacheCleanCard;
import com.zalvilor.clean.specialized.view.card.CacheEmptyCard;
import com.zalvilor.clean.specialized.view.card.HeadCard;
import com.zalvilor.clean.specialized.view.card.ImageEmptyCard;
import com.zalvilor.clean.specialized.view.card.ImageListCard;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CleanListAdapter {
    /**
     * One row of the list; viewType is both the RecyclerView view type and the key that picks the
     * card class in onCreateViewHolder.
     */
    private static class ListItem {
        int viewType;

        ListItem(int viewType) {
            this.viewType = viewType;
        }
    }

    /**
     * Set only when the adapter creates a type 4 row, so it stays null until the image card has
     * been shown.
     */
    private ImageListCard imageListCard;
    private RecyclerView.Adapter adapter;
    private ArrayList<ListItem> items = new ArrayList<>();

    public void refresh() {
        List<File> sortedFiles = ScanCache.sortedFiles;
        if (sortedFiles == null || sortedFiles.isEmpty()) {
            // no images left: swap the image list card for the empty card
            if (adapter != null) {
                // Only the first type 4 row is changed, then the loop stops; the cache row is left
                // as it is. If no type 4 row is found, as when the empty card is already shown,
                // nothing is notified.
                for (ListItem item : items) {
                    if (item.viewType == 4) {
                        item.viewType = 3;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else {
            // Images remain, so the existing card reloads itself and the list keeps its rows;
            // before any type 4 row has been created this does nothing.
            if (imageListCard != null) {
                imageListCard.refresh();
            }
        }
    }

    public void setup(RecyclerView rv, int headerHeight) {
        HeadCard.setTargetHeight(headerHeight);
        items.clear();
        // Rows are, in order: header (9999), cache row (2 if ScanCache has other files, else 1),
        // image row (4 if it has sorted files, else 3). Calling setup again rebuilds this list
        // from scratch.
        items.add(new ListItem(9999));
        items.add(new ListItem(ScanCache.hasOther()? 2 : 1));  // clean / empty
        items.add(new ListItem(ScanCache.hasSorted()? 4 : 3)); // exists / empty

        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        // Every row gets 14dp on the left and right; every row except the header also gets a 15dp
        // gap below.
        final int side = ScreenUtil.dpToPx(14);
        final int bottom = ScreenUtil.dpToPx(15);
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = outRect.right = side;
                if (!(view instanceof HeadCard)) {
                    outRect.bottom = bottom;
                }
            }
        });

        rv.setAdapter(adapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                RecyclerView.ViewHolder holder = null;
                // Each case wraps a new card in an anonymous ViewHolder; case 4 also keeps its
                // card in imageListCard so refresh() can reach it.
                switch (viewType) {
                    case 9999: holder = new RecyclerView.ViewHolder (new HeadCard(rv.getContext())) {}; break;
                    case 1: holder = new RecyclerView.ViewHolder (new CacheEmptyCard(rv.getContext())) {}; break;
                    case 2: holder = new RecyclerView.ViewHolder (new CacheCleanCard(rv.getContext())) {}; break;
                    case 3: holder = new RecyclerView.ViewHolder (new ImageEmptyCard(rv.getContext())) {}; break;
                    case 4: holder = new RecyclerView.ViewHolder (imageListCard = new ImageListCard(rv.getContext())) {}; break;
                }
                return holder;
            }

            // Nothing is bound per position, since a row carries no data beyond its view type.
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

            @Override
            public int getItemCount() { return items.size(); }

            @Override
            public int getItemViewType(int position) { return items.get(position).viewType; }
        });
    }
}
