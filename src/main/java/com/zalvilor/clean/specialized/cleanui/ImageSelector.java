/*
 * Shows a list of image files as a three-column grid of square thumbnails and keeps a separate
 * list of the files the user has ticked. setFiles() must run first: it stores the list, makes an
 * empty selection and installs the adapter, and selectAll, deselectAll and deleteSelected return
 * early until it has. These methods and the per-cell tick all change selectedFiles, redraw the
 * whole grid and report through callback; the tick also reports through selectionListener.
 */
package com.zalvilor.clean.specialized.cleanui;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalvilor.clean.specialized.CleanApplication;
import com.zalvilor.clean.specialized.R;
import com.zalvilor.clean.specialized.junk.FileDeleter;
import com.zalvilor.clean.specialized.junk.JunkScanner.FileUtils;
import com.zalvilor.clean.specialized.util.ResourceUtil;
import com.zalvilor.clean.specialized.util.ScreenUtil;
import com.zalvilor.clean.specialized.util.SystemInfo;
import com.zalvilor.clean.specialized.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSelector {
    /**
     * The list given to setFiles, stored as that same object, so removals in deleteSelected also
     * shrink the caller's list.
     */
    private List<File> files;
    /**
     * Files currently ticked; contains and remove match by File.equals, which compares paths.
     */
    private ArrayList<File> selectedFiles;
    private RecyclerView.Adapter adapter;
    /**
     * Must be set before the user can change the selection, since every selection change calls it
     * directly.
     */
    public SelectionCallback callback;
    public SelectionListener selectionListener;

    public void selectAll() {
        if (selectedFiles == null || files == null || adapter == null) {
            return;
        }
        selectedFiles.clear();
        selectedFiles.addAll(files);
        adapter.notifyDataSetChanged();
        // The flag is true because every file is now selected.
        callback.onSelectionUpdated(selectedFiles, true);
    }

    public void deselectAll() {
        if (selectedFiles == null || files == null || adapter == null) {
            return;
        }
        selectedFiles.clear();
        adapter.notifyDataSetChanged();
        callback.onSelectionUpdated(selectedFiles, false);
    }

    public boolean isAllSelected() {
        // Compares counts only; for example 5 files with 5 ticked gives true, and 0 files with
        // nothing ticked gives true as well.
        return (selectedFiles != null) && (files != null) && (selectedFiles.size() == files.size());
    }

    public void deleteSelected() {
        if (files == null || selectedFiles == null || adapter == null) {
            return;
        }
        // The size is summed before deleting, since File.length gives 0 once a file is gone.
        long size = FileUtils.totalSize(selectedFiles);
        FileDeleter.deleteFiles(selectedFiles);
        // Removing from files before clearing the selection keeps the two lists in step, so after
        // the refresh no cell shows a ticked file.
        files.removeAll(selectedFiles);
        selectedFiles.clear();
        adapter.notifyDataSetChanged();
        callback.onDeleted();

        // The toast reports the size counted above, formatted by FileUtils.formatSize into the
        // deleted_size_file text.
        String sizeString = FileUtils.formatSize(size);
        String deleted = ResourceUtil.getFormattedString(R.string.deleted_size_file, sizeString);
        Toast.makeText(CleanApplication.getInstance(), deleted, Toast.LENGTH_SHORT).show();
    }

    public void setFiles(RecyclerView rv, @NonNull List<File> files) {
        // A new selection list on each call, so files ticked before are dropped.
        selectedFiles = new ArrayList<>(files.size());
        this.files = files;
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new GridLayoutManager(rv.getContext(), 3));
        rv.setAdapter(adapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(rv.getContext()).inflate(R.layout.item_image_select, parent, false);
                // Cell size is set once here from the screen width; if the inflated view has no
                // layout params, the layout's own size stays.
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp != null) {
                    // square cells, three per row
                    lp.width = lp.height =  ScreenUtil.getScreenWidth() / 3;
                }
                return new RecyclerView.ViewHolder(view) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindItem(rv, holder, position);
            }

            @Override
            public int getItemCount() {
                return ImageSelector.this.files.size();
            }
        });
    }

    private void bindItem(RecyclerView rv, RecyclerView.ViewHolder holder, int position) {
        File file = files.get(position);
        boolean selected = selectedFiles.contains(file);

        ImageView image = holder.itemView.findViewById(R.id.image);
        // The file is kept as a tag on the ImageView so rebinding a cell to the same File object
        // skips a new Glide load; the check compares references.
        if (image.getTag(R.id.view_tag_1) != file) {
            Glide.with(ViewUtil.getActivity(rv)).load(file).into(image);
            image.setTag(R.id.view_tag_1, file);
        }

        TextView tv = holder.itemView.findViewById(R.id.tv_size);
        // The size label's enabled state tracks whether this file is ticked.
        tv.setEnabled(selected);
        tv.setText(FileUtils.formatSize(file.length()));

        View click = holder.itemView.findViewById(R.id.click_layer);
        // The click layer is fully visible only on ticked cells; tapping it opens the image and
        // leaves the selection as it is.
        click.setAlpha(selected? 1f : 0f);
        click.setTag(file);
        click.setOnClickListener(v -> SystemInfo.openImage((File) v.getTag()));

        ImageView select = holder.itemView.findViewById(R.id.image_select);
        select.setImageResource(selected? R.drawable.image_select_selected : R.drawable.image_select_normal);
        // The file is read back from the tag at click time, so a recycled cell toggles the file it
        // now shows.
        select.setTag(file);
        select.setOnClickListener(v -> {
            File f = (File) v.getTag();
            if (selectedFiles.contains(f)) {
                selectedFiles.remove(f);
            } else {
                selectedFiles.add(f);
            }
            // The whole grid is refreshed on each toggle; callback then gets the full selection
            // and whether all are ticked, and selectionListener gets whether this file is now
            // ticked (true after adding, false after removing).
            adapter.notifyDataSetChanged();
            callback.onSelectionUpdated(selectedFiles, isAllSelected());
            selectionListener.onSelectionChanged(selectedFiles.contains(f));
        });
    }

    /**
     * Reports to the owner: the current selection with an all-selected flag after each change, and
     * a signal after a deletion.
     */
    public interface SelectionCallback {
        void onSelectionUpdated(List<File> files, boolean isAllSelected);
        void onDeleted();
    }

    public interface SelectionListener{
        void onSelectionChanged(boolean state);
    }


}
