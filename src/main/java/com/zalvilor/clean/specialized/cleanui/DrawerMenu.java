/*
 * Fills the side drawer's RecyclerView with a fixed list of two entries, each an icon, a title and
 * a Runnable run on tap. setup() builds the entries in order, upgrade then feedback, and hands
 * them to populate(), which sets a linear layout and an adapter that inflates one item_drawer_menu
 * row per entry. Each action also logs a content-page event with its own code.
 */
package com.zalvilor.clean.specialized.cleanui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvilor.clean.specialized.CleanApplication;
import com.zalvilor.clean.specialized.FeedBackActivity;
import com.zalvilor.clean.specialized.R;
import com.zalvilor.clean.specialized.analytics.PageEvents;
import com.zalvilor.clean.specialized.util.StoreUtil;

import java.util.ArrayList;
import java.util.List;

public class DrawerMenu {
    /**
     * A drawer entry: drawable and string resource ids for the row, plus the action to run when
     * the row is tapped; a null action makes the row do nothing.
     */
    private static class MenuItem {
        @DrawableRes int iconRes;
        @StringRes int titleRes;
        Runnable action;
    }

    public static void setup(RecyclerView rv) {
        List<MenuItem> items = new ArrayList<>();

        MenuItem menuItem;

        menuItem = new MenuItem();
        menuItem.iconRes = R.drawable.menu_upgrade;
        menuItem.titleRes = R.string.upgrade;
        // Opens the store page for this app, found from the application's package name, then logs
        // event code "1".
        menuItem.action = () -> {
            StoreUtil.openInStore(CleanApplication.getInstance().getPackageName());
            PageEvents.logContentPage("1");
        };
        items.add(menuItem);

        menuItem = new MenuItem();
        menuItem.iconRes = R.drawable.menu_feedback;
        menuItem.titleRes = R.string.feedback;
        // The context is taken from rv when the row is tapped, then FeedBackActivity is started
        // from it and event code "2" is logged.
        menuItem.action = () -> {
            Context context = rv.getContext();
            context.startActivity(new Intent(context, FeedBackActivity.class));
            PageEvents.logContentPage("2");
        };
        items.add(menuItem);

        populate(rv, items);
    }

    private static void populate(RecyclerView rv, List<MenuItem> items) {
        // A null or empty list leaves the RecyclerView without a layout manager or adapter.
        if (items == null || items.isEmpty()) {
            return;
        }

        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        rv.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Rows are inflated with the application as context and not attached to parent
                // here (attachToRoot false), since RecyclerView adds them itself.
                View view = LayoutInflater.from(CleanApplication.getInstance()).inflate(R.layout.item_drawer_menu, parent, false);
                return new RecyclerView.ViewHolder(view) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                MenuItem item = items.get(position);
                ((ImageView) holder.itemView.findViewById(R.id.iv)).setImageResource(item.iconRes);
                ((TextView) holder.itemView.findViewById(R.id.tv)).setText(item.titleRes);
                // The listener is set again on each bind, so a recycled row runs the action of the
                // entry it now shows.
                holder.itemView.setOnClickListener(v -> {
                    if (item.action != null) {
                        item.action.run();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }
}
