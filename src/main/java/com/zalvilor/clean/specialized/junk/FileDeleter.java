/*
 * Deletes files on one background thread, so each batch is deleted in the order it was submitted.
 * The shared ScanCache lists are updated on the calling thread before the work is queued.
 */
package com.zalvilor.clean.specialized.junk;

import com.zalvilor.clean.specialized.cleanui.ScanCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDeleter {
    /**
     * A single worker serializes batches, so two delete requests never run at the same time.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(1);

    public static void deletePendingFiles() {
        if (ScanCache.otherFiles != null && !ScanCache.otherFiles.isEmpty()) {
            // Copy first, then clear, so the background loop walks a snapshot and a second call
            // right after finds nothing pending.
            final ArrayList<File> files = new ArrayList<>(ScanCache.otherFiles);
            ScanCache.otherFiles.clear();
            executor.execute(() -> {
                for (File file : files) {
                    // The boolean result is ignored, so files that fail to delete are neither
                    // retried nor reported.
                    file.delete();
                }
            });
        }
    }

    public static void deleteFiles(final List<File> files) {
        // Snapshot of the caller's list, so later changes to it don't affect the queued deletion.
        final ArrayList<File> filesToDelete = new ArrayList<>(files);
        if (ScanCache.sortedFiles != null) {
            // The files leave sortedFiles immediately, before the background deletion has actually
            // run.
            ScanCache.sortedFiles.removeAll(files);
        }
        executor.execute(() -> {
            for (final File file : filesToDelete) {
                file.delete();
            }
        });
    }
}
