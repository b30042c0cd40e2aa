/*
 * Shows one age group of the sorted files in ScanCache as a selectable list, with a summary line,
 * a select-all toggle and a delete button. The owner must call filterByAge before the view is
 * created. onCreateView fills the summary, binds listeners and hands pageFiles to the
 * ImageSelector only when that list is non-empty; otherwise it inflates the initial empty layout.
 * Selection and deletion run through selectionManager, whose callback refreshes the button, the
 * toggle text and the summary. Statistics are logged with a page index and a state tag fixed in
 * onActivityCreated.
 */
package com.zalvilor.clean.specialized.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.zalvilor.clean.specialized.R;
import com.zalvilor.clean.specialized.analytics.PageEvents;
import com.zalvilor.clean.specialized.junk.JunkScanner;
import com.zalvilor.clean.specialized.cleanui.ImageSelector;
import com.zalvilor.clean.specialized.cleanui.ScanCache;
import com.zalvilor.clean.specialized.util.ResourceUtil;
import com.zalvilor.clean.specialized.util.dialog.DialogHelper;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ImageSelectFragment extends BaseFragment {

    /**
     * Files of the chosen age group, filled only by filterByAge and shared with selectionManager
     * through setFiles.
     */
    private List<File> pageFiles = new LinkedList<>();

    /**
     * Age group last passed to filterByAge; it stays -1 until then, which formatIndex turns into
     * "0".
     */
    private int filterType = -1;

    // 0: modified within a week, 1: a week up to thirty days ago, otherwise: older
    public void filterByAge(int type) {
        // Appends matches to pageFiles in ScanCache order; a null or empty cache list adds
        // nothing.
        filterType = type;
        List<File> files = ScanCache.sortedFiles;
        if (files != null && !files.isEmpty()) {
            long now = System.currentTimeMillis();
            if (type == 0) {
                for (File file : files) {
                    if (now - file.lastModified() < 7L * 24 * 60 * 60 * 1000) {
                        pageFiles.add(file);
                    }
                }
            } else if (type == 1) {
                for (File file : files) {
                    long diff = now - file.lastModified();
                    // The window is half-open, so a file exactly 7 days old lands here and not in
                    // group 0. The L suffix keeps the products in long, since 30 days is
                    // 2,592,000,000 ms, above the int maximum.
                    if (diff >= 7L * 24 * 60 * 60 * 1000 && diff < 30L * 24 * 60 * 60 * 1000) {
                        pageFiles.add(file);
                    }
                }
            } else {
                // Any type other than 0 or 1 takes this over-30-days branch.
                for (File file : files) {
                    if (now - file.lastModified() >= 30L * 24 * 60 * 60 * 1000) {
                        pageFiles.add(file);
                    }
                }
            }
        }
    }

    public boolean hasFiles() {
        return pageFiles.size() > 0;
    }

    /**
     * Owns the list and the selection; its callback is set in setupRecyclerView and its
     * selectionListener in initData.
     */
    private ImageSelector selectionManager = new ImageSelector();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_select, container, false);
        showFileSummary(view);
        bindClickListeners(view);
        setupRecyclerView(view);
        // With byUser false this inflates the initial empty layout, and it does so only when
        // pageFiles is empty.
        showEmptyView(view, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the state tag reflects pageFiles as filtered before the view
        // existed.
        initData();
    }

    private void showFileSummary(View view) {
        if (pageFiles != null && !pageFiles.isEmpty()) {
            TextView infoText = view.findViewById(R.id.tv_info);
            // The text is the formatted count string, a space, then the total size of all page
            // files.
            String template = ResourceUtil.getFormattedString(R.string.count_and_size,
                    pageFiles.size());
            infoText.setText(template);
            long totalBytes = JunkScanner.FileUtils.totalSize(pageFiles);
            infoText.append(" ");
            infoText.append(JunkScanner.FileUtils.formatSize(totalBytes));
        }
    }

    private void updateSelectAllText(View view) {
        // The label switches to the not-select-all string when everything is selected, so the same
        // control toggles both ways.
        if (selectionManager.isAllSelected()) {
            TextView selectAllText = view.findViewById(R.id.tv_selectAll);
            selectAllText.setText(R.string.not_select_all);
        } else {
            TextView selectAllText = view.findViewById(R.id.tv_selectAll);
            selectAllText.setText(R.string.select_all);
        }
    }

    private void updateDeleteButton(View view, List<File> selected) {
        if (pageFiles != null && !pageFiles.isEmpty()) {
            TextView button = view.findViewById(R.id.button);
            // A null or empty selection disables the button and shows the prompt; onDeleted passes
            // null to reset it this way.
            if (selected == null || selected.isEmpty()) {
                button.setText(R.string.select_image_please);
                button.setEnabled(false);
            } else {
                String sizeText = ResourceUtil.getFormattedString(R.string.count_and_size,
                        selected.size());
                button.setEnabled(true);
                button.setText(sizeText);
                button.append(JunkScanner.FileUtils.formatSize(JunkScanner.FileUtils.totalSize(selected)));
            }
        }
    }

    private void bindClickListeners(View view) {
        if (pageFiles != null && !pageFiles.isEmpty()) {
            view.findViewById(R.id.tv_selectAll).setOnClickListener(v -> {
                if (pageFiles != null && !pageFiles.isEmpty()) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        // When all are selected the tap deselects at once without a dialog;
                        // otherwise a confirmation dialog first shows the count and total size.
                        if (selectionManager.isAllSelected()) {
                            selectionManager.deselectAll();
                        } else {
                            String sizeInfo = ResourceUtil.getFormattedString(R.string.count_and_size,
                                    pageFiles.size());
                            sizeInfo += " ";
                            sizeInfo += JunkScanner.FileUtils.formatSize(JunkScanner.FileUtils.totalSize(pageFiles));
                            // Only the second callback selects all and logs "2"; the other two
                            // both log "3", and "1" is logged once the dialog has been requested.
                            DialogHelper.showDialog(activity,
                                    ResourceUtil.getString(R.string.is_select_all),
                                    null,
                                    sizeInfo,
                                    () -> reportStat("3"),
                                    () -> {
                                        selectionManager.selectAll();
                                        reportStat("2");
                                    },
                                    () -> reportStat("3"));
                            reportStat("1");
                        }
                    }
                }
            });
            view.findViewById(R.id.button).setOnClickListener(v -> {
                if (pageFiles != null && !pageFiles.isEmpty()) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        // Deletion happens only in the second callback, which logs "6"; the other
                        // two log "7", and "5" is logged on showing.
                        DialogHelper.showDialog(activity,
                                ResourceUtil.getString(R.string.is_delete),
                                null,
                                ResourceUtil.getString(R.string.delete_warn),
                                () -> reportStat("7"),
                                () -> {
                                    selectionManager.deleteSelected();
                                    reportStat("6");
                                },
                                () -> reportStat("7"));
                        reportStat("5");
                    }
                }
            });
        }
    }

    private void setupRecyclerView(View view) {
        if (pageFiles != null && !pageFiles.isEmpty()) {
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
            // The callback captures this view, so it updates the same summary, button and toggle
            // that were bound above.
            selectionManager.callback = new ImageSelector.SelectionCallback() {
                @Override
                public void onSelectionUpdated(List<File> selected, boolean isAllSelected) {
                    updateDeleteButton(view, selected);
                    updateSelectAllText(view);
                }

                @Override
                public void onDeleted() {
                    // pageFiles is checked again after deletion: if anything is left, the header
                    // and controls are refreshed with an empty selection; otherwise the by-user
                    // empty layout is inflated.
                    if (pageFiles != null && !pageFiles.isEmpty()) {
                        updateSelectAllText(view);
                        showFileSummary(view);
                        updateDeleteButton(view, null);
                    } else {
                        showEmptyView(view, true);
                    }
                }
            };
            selectionManager.setFiles(recyclerView, pageFiles);
        }
    }

    private void showEmptyView(View view, boolean byUser) {
        if (pageFiles == null || pageFiles.size() <= 0) {
            if (byUser) {
                ViewStub stub = view.findViewById(R.id.layout_empty_by_user);
                stub.inflate();
            } else {
                ViewStub stub = view.findViewById(R.id.layout_empty_from_init);
                stub.inflate();
            }
        }
    }

    public static String formatIndex(int index) {
        // Converts a zero-based group to one-based text: filterType 0 gives "1", and the unset -1
        // gives "0".
        return "" + (index + 1);
    }

    private String stateTag;
    private String pageIndex;

    public String getStateTag() {
        // Computed on the first call and then cached, so later changes to pageFiles do not change
        // it: "1" with files, "0" without.
        if (stateTag == null) {
            stateTag = hasFiles() ? "1" : "0";
        }
        return stateTag;
    }

    private void initData() {
        stateTag = getStateTag();
        pageIndex = formatIndex(filterType);
        // Only selection events reporting true are logged, as "4".
        selectionManager.selectionListener = selected -> {
            if (selected) {
                reportStat("4");
            }
        };
    }

    private void reportStat(String subId) {
        // Every event carries the page index and state tag set in initData.
        PageEvents.logPagedContent(subId, pageIndex, stateTag);
    }
}
