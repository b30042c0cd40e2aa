/*
 * Main results screen built on a DrawerLayout. It has a header that shows either a clean state or
 * the total size from ScanCache, a result list, and a side menu with the version, a policy link
 * and a drawer toggle. Other code drives it through static methods that post EventBus events.
 * headRefreshListener is registered in onCreate and statListener in onActivityCreated, and
 * onDestroy removes both. The header is refreshed on every resume and on the show event, and
 * statistics carry cache and image flags captured once when the activity is created.
 */
package com.zalvilor.clean.specialized.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvilor.clean.specialized.PolicyActivity;
import com.zalvilor.clean.specialized.R;
import com.zalvilor.clean.specialized.analytics.PageEvents;
import com.zalvilor.clean.specialized.junk.JunkScanner;
import com.zalvilor.clean.specialized.cleanui.CleanListAdapter;
import com.zalvilor.clean.specialized.cleanui.DrawerMenu;
import com.zalvilor.clean.specialized.cleanui.ScanCache;
import com.zalvilor.clean.specialized.util.EventBus;
import com.zalvilor.clean.specialized.util.ResourceUtil;
import com.zalvilor.clean.specialized.util.ScreenUtil;
import com.zalvilor.clean.specialized.util.SystemInfo;
import com.zalvilor.clean.specialized.util.ViewUtil;

public class ResultFragment extends BaseFragment {
    private DrawerLayout drawerLayout;
    /**
     * Created with the fragment; setup in onCreateView binds it to the list, and onResume
     * refreshes it.
     */
    private CleanListAdapter resultAdapter = new CleanListAdapter();

    public static void requestShow() {
        // Posts event 999999 with an empty Intent; headRefreshListener answers by refreshing the
        // header.
        Intent intent = new Intent();
        EventBus.getInstance().send(999999, intent);
    }

    private EventBus.Listener headRefreshListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reacts only to 999999; other ids are ignored.
        headRefreshListener = (eventId, data) -> {
            if (eventId == 999999) {
                refreshHeadState();
            }
        };
        EventBus.getInstance().addListener(headRefreshListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().removeListener(headRefreshListener);
        EventBus.getInstance().removeListener(statListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is the DrawerLayout itself, so every later lookup starts from it.
        drawerLayout = (DrawerLayout) inflater.inflate(R.layout.fragment_result, container, false);
        showVersion();
        DrawerMenu.setup(drawerLayout.findViewById(R.id.recyclerView_menu));
        bindDrawerControl();
        updateHeadLayout();
        // The adapter gets the computed head height minus 20 dp, not the measured view height.
        resultAdapter.setup(drawerLayout.findViewById(R.id.recyclerView),
                getHeadHeight() - ScreenUtil.dpToPx(20));
        drawerLayout.findViewById(R.id.layout_policy).setOnClickListener(v -> {
            startActivity(new Intent(getHostActivity(), PolicyActivity.class));
            PageEvents.logContentPage("3");
        });
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Only opening the drawer is logged; the other drawer events are ignored.
                PageEvents.logContentPage("4");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        return drawerLayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list and header reflect the current
        // ScanCache.
        resultAdapter.refresh();
        refreshHeadState();
    }

    private void showVersion() {
        TextView versionText = drawerLayout.findViewById(R.id.tv_version);
        versionText.setText(ResourceUtil.getString(R.string.version_is));
        versionText.append(SystemInfo.getVersionName());
    }

    private void bindDrawerControl() {
        if (drawerLayout != null) {
            drawerLayout.findViewById(R.id.iv_drawer_control).setOnClickListener(v -> {
                reportStat("1");
                if (drawerLayout != null) {
                    if (drawerLayout.isDrawerOpen(Gravity.START)) {
                        drawerLayout.closeDrawer(Gravity.START);
                    } else {
                        drawerLayout.openDrawer(Gravity.START);
                    }
                }
            });
        }
    }

    private void updateHeadLayout() {
        if (drawerLayout != null) {
            int height = getHeadHeight();
            View head = drawerLayout.findViewById(R.id.layout_head);
            // Layout params are reapplied only when the height changed, which avoids a needless
            // relayout.
            if (height != head.getLayoutParams().height) {
                head.getLayoutParams().height = height;
                head.setLayoutParams(head.getLayoutParams());
            }
            View headClean = drawerLayout.findViewById(R.id.layout_head_clean);
            View headDirty = drawerLayout.findViewById(R.id.layout_head_dirty);
            if (ScanCache.isEmpty()) {
                headClean.setVisibility(View.VISIBLE);
                headDirty.setVisibility(View.GONE);
            } else {
                headClean.setVisibility(View.GONE);
                headDirty.setVisibility(View.VISIBLE);
                long totalSize = ScanCache.getTotalSize();
                // toSizeParts yields the number at index 0 and the unit at index 1; the unit is
                // appended through createSizedText with 14.
                String[] sizePair = JunkScanner.FileUtils.toSizeParts(totalSize);
                ((TextView) drawerLayout.findViewById(R.id.tv_head_size)).setText(sizePair[0] + " ");
                ((TextView) drawerLayout.findViewById(R.id.tv_head_size)).append(
                        ViewUtil.createSizedText(14, sizePair[1]));
            }
        }
    }

    private void refreshHeadState() {
        // Uses the same visibility and size logic as updateHeadLayout but skips the height step;
        // it has no null check on drawerLayout, so it relies on onCreateView having run.
        View headClean = drawerLayout.findViewById(R.id.layout_head_clean);
        View headDirty = drawerLayout.findViewById(R.id.layout_head_dirty);
        if (ScanCache.isEmpty()) {
            headClean.setVisibility(View.VISIBLE);
            headDirty.setVisibility(View.GONE);
        } else {
            headClean.setVisibility(View.GONE);
            headDirty.setVisibility(View.VISIBLE);
            long totalSize = ScanCache.getTotalSize();
            String[] sizePair = JunkScanner.FileUtils.toSizeParts(totalSize);
            ((TextView) drawerLayout.findViewById(R.id.tv_head_size)).setText(sizePair[0] + " ");
            ((TextView) drawerLayout.findViewById(R.id.tv_head_size)).append(ViewUtil.createSizedText(14, sizePair[1]));
        }
    }

    private int getHeadHeight() {
        // Scales 196 units per 640 of screen height, so a 1280 px tall screen gives 392 px; the
        // float result is truncated.
        return (int) (ScreenUtil.getScreenHeight() / 640.0F * 196.0F);
    }

    public static void requestCleanConfirm() {
        // Sends event 999998 with no payload, which statListener logs as "2".
        Intent intent = null;
        EventBus.getInstance().send(999998, intent);
    }

    /**
     * Maps the two request events to stats "2" and "3"; it is registered only in initState, so
     * events sent earlier are not logged.
     */
    private EventBus.Listener statListener = (eventId, data) -> {
        if (eventId == 999998) {
            reportStat("2");
        } else if (eventId == 999997) {
            reportStat("3");
        }
    };

    public static void requestSelectAll() {
        // Sends event 999997 with no payload, which statListener logs as "3".
        Intent intent = null;
        EventBus.getInstance().send(999997, intent);
    }

    private boolean cacheStatus;
    private boolean imageStatus;

    private void initState() {
        // The flags are read once here, so later ScanCache changes do not reach the logged
        // statistics.
        cacheStatus = ScanCache.hasOther();
        imageStatus = ScanCache.hasSorted();
        EventBus.getInstance().addListener(statListener);
        // Logged after the flags are set, so this first event carries them.
        reportStat("4");
    }

    private void reportStat(String subId) {
        PageEvents.logPageStatus(subId, cacheStatus,
                imageStatus);
    }
}
