/*
 * Finds cache and media files under per-flavor directory lists on external storage and reports
 * sizes to a ScanCallback. scan creates a ScanTask that walks each readable root on a shared
 * two-thread pool. Every found file is posted as a Message to a Handler, which owns the result
 * lists and byte totals and calls the callback. When every root has been skipped or fully walked,
 * a final message yields onResults or onEmpty. The returned ScanController can cancel it.
 * FileUtils supplies the extension tests and the size formatting.
 */
package com.zalvilor.clean.specialized.junk;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.MainThread;

import com.zalvilor.clean.specialized.junk.JunkScanner.FileScanner.ScanFilter;
import com.zalvilor.clean.specialized.junk.JunkScanner.FileScanner.ScanListener;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class JunkScanner {
    /**
     * Read once at class load. Any exception while reading it leaves it as "".
     */
    private static String storageRoot;

    static {
        try {
            storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        } catch (Exception ignored) {
            storageRoot = "";
        }
    }

    /**
     * Flavors are tested in the order wh, yo, me, fb. The result is null when no flavor tag
     * matches.
     */
    private static List<String> cachePaths() {
        return FlavorChecker.isWhFlavor() ? WhatsAppPaths.cacheDirs :
                FlavorChecker.isYoFlavor() ? YoutubePaths.cacheDirs :
                        FlavorChecker.isMeFlavor() ? FacebookMessengerPaths.cacheDirs : FlavorChecker.isFbFlavor() ? FacebookPaths.cacheDirs : null;
    }

    private static List<String> mediaPaths() {
        return FlavorChecker.isWhFlavor() ? WhatsAppPaths.mediaDirs :
                FlavorChecker.isYoFlavor() ? YoutubePaths.mediaDirs :
                        FlavorChecker.isMeFlavor() ? FacebookMessengerPaths.mediaDirs : FlavorChecker.isFbFlavor() ? FacebookPaths.mediaDirs : null;
    }

    /**
     * ScanTask builds its Handler in its constructor, so this must run on a thread with a Looper;
     * all callbacks are then delivered on that thread.
     */
    public static ScanController scan(ScanCallback callback) {
        final ScanTask task = new ScanTask();
        task.callback = callback;
        task.startScan(cachePaths(), mediaPaths());
        final ScanController controller = new ScanController();
        controller.task = task;
        return controller;
    }

    /**
     * Only a handle for stopping the scan; it exposes no results.
     */
    public static class ScanController {
        private ScanTask task;

        public void cancel() {
            if (task != null) {
                task.cancel();
            }
        }
    }

    /**
     * The lists are filled in the static block only when this flavor is active, so for any other
     * flavor they stay empty. Class initialization is triggered the first time cachePaths or
     * mediaPaths reaches this class.
     */
    private static class FacebookPaths {
        static final ArrayList<String> cacheDirs = new ArrayList<>();
        static final ArrayList<String> mediaDirs = new ArrayList<>();

        static {
            addFacebookPaths();
        }

        static void addFacebookPaths() {
            // Each path is built by prefixing storageRoot.
            if (FlavorChecker.isFbFlavor()) {
                cacheDirs.add(storageRoot + "/Android/data/com.facebook.katana/cache");
                cacheDirs.add(storageRoot + "/Android/data/com.facebook.katana/files/stickers");
                cacheDirs.add(storageRoot + "/Android/data/com.facebook.lite/cache");
                mediaDirs.add(storageRoot + "/pictures/facebook");
                mediaDirs.add(storageRoot + "/dcim/facebook");
            }
        }
    }

    private static class FacebookMessengerPaths {
        static final ArrayList<String> cacheDirs = new ArrayList<>();
        static final ArrayList<String> mediaDirs = new ArrayList<>();

        static {
            addMessengerPaths();
        }

        static void addMessengerPaths() {
            if (FlavorChecker.isMeFlavor()) {
                cacheDirs.add(storageRoot + "/Android/data/com.facebook.orca/files/download");
                cacheDirs.add(storageRoot + "/Android/data/com.facebook.orca/cache");
                cacheDirs.add(storageRoot + "/com.facebook.orca/fb_temp");
                cacheDirs.add(storageRoot + "/Android/data/com.facebook.orca/files/stickers");
                mediaDirs.add(storageRoot + "/pictures/messenger");
                mediaDirs.add(storageRoot + "/movies/messenger");
            }
        }
    }

    private static class WhatsAppPaths {
        static final ArrayList<String> cacheDirs = new ArrayList<>();
        static final ArrayList<String> mediaDirs = new ArrayList<>();

        static {
            addWhatsAppPaths();
        }

        static void addWhatsAppPaths() {
            if (FlavorChecker.isWhFlavor()) {
                cacheDirs.add(storageRoot + "/WhatsApp/.Shared");
                cacheDirs.add(storageRoot + "/Android/data/com.whatsapp/cache");
                cacheDirs.add(storageRoot + "/WhatsApp/cache");
                mediaDirs.add(storageRoot + "/whatsapp/media/whatsapp Documents");
                mediaDirs.add(storageRoot + "/whatsapp/media/whatsapp Audio");
                mediaDirs.add(storageRoot + "/whatsapp/media/whatsapp Images");
                mediaDirs.add(storageRoot + "/whatsapp/media/whatsapp Video");
                mediaDirs.add(storageRoot + "/whatsapp/media/whatsapp Voice Notes");
                mediaDirs.add(storageRoot + "/whatsapp/media/whatsapp Animated Gifs");
            }
        }
    }

    private static class YoutubePaths {
        static final ArrayList<String> cacheDirs = new ArrayList<>();
        static final ArrayList<String> mediaDirs = new ArrayList<>();

        static {
            addYoutubePaths();
        }

        static void addYoutubePaths() {
            if (FlavorChecker.isYoFlavor()) {
                cacheDirs.add(storageRoot + "/Android/data/com.google.android.youtube/.cache_cm_backup_zz_zz");
                cacheDirs.add(storageRoot + "/Android/data/com.google.android.youtube/cache");
                mediaDirs.add(storageRoot + "/Android/data/com.google.android.youtube/files/offline");
            }
        }
    }

    /**
     * The file lists and byte counters are only changed inside ResultHandler, so they are only
     * touched on the handler's thread, while scanners run on pool threads.
     */
    private static class ScanTask {
        private final List<File> cacheFiles = new LinkedList<>();
        private final List<File> mediaFiles = new LinkedList<>();
        private final List<FileScanner> scanners = new LinkedList<>();
        private long cacheBytes;
        private long mediaBytes;
        private boolean started = false;
        private boolean cancelled = false;
        /**
         * A no-op default so the handler can call it unconditionally; scan replaces it before
         * starting.
         */
        private ScanCallback callback = new ScanCallback() {
            @Override
            public void onProgress(long currentBytes) {
            }

            @Override
            public void onResults(List<File> cacheFiles, List<File> mediaFiles, long cacheBytes, long mediaBytes) {
            }

            @Override
            public void onEmpty() {
            }
        };
        /**
         * Created with no explicit Looper, so it is bound to the thread that constructs the task.
         */
        private ResultHandler handler = new ResultHandler();

        @MainThread
        private void startScan(final List<String> cacheDirs, final List<String> mediaDirs) {
            // The started flag makes any repeat call a no-op.
            if (!started) {
                started = true;
                // Cache dirs go first and media dirs after, so an index below cacheDirs.size()
                // marks a cache root. With 3 cache and 6 media dirs, indices 0 to 2 are cache and
                // 3 to 8 are media.
                final ArrayList<String> scanDirs = new ArrayList<>(cacheDirs.size() + mediaDirs.size());
                scanDirs.addAll(cacheDirs);
                scanDirs.addAll(mediaDirs);
                // Counts down once per root, whether it is skipped or finishes its walk, and
                // finish runs on the decrement that reaches 0. Example: 9 roots with 4 missing
                // give 4 decrements here and 5 from scanners.
                final AtomicInteger doneCount = new AtomicInteger(scanDirs.size());
                for (int i = 0; i < scanDirs.size(); i++) {
                    final boolean isCache = i < cacheDirs.size();
                    final String path = scanDirs.get(i);
                    final File root = new File(path);
                    // A missing, plain-file or unreadable root counts as done at once, because no
                    // scanner will ever report for it.
                    if (!root.exists() || root.isFile() || !root.canRead()) {
                        if (doneCount.decrementAndGet() == 0) {
                            finish();
                        }
                        continue;
                    }
                    final FileScanner scanner = new FileScanner(root);
                    scanners.add(scanner);
                    // These listener methods run on a pool thread, so they only post messages
                    // instead of touching the task's lists.
                    scanner.start(new ScanListener() {
                        @Override
                        public void onFileFound(File file) {
                            final Message message = handler.obtainMessage();
                            // isCache is captured per root, so each file is tagged by the root it
                            // was found under.
                            message.what = isCache ? 1 : 2;
                            message.obj = file;
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onScanFinished(List<File> scannedFiles) {
                            // Each scanner posts all its file messages before it gets here. The
                            // final message is therefore queued after every file message, and the
                            // FIFO queue delivers the totals complete.
                            if (doneCount.decrementAndGet() == 0) {
                                finish();
                            }
                        }
                    }, new ScanFilter() {
                        @Override
                        public boolean matchesFile(File root, File file) {
                            // Cache roots accept every file, while media roots accept only the
                            // flavor's media extensions.
                            return isCache || FileUtils.isMediaFile(file);
                        }

                        @Override
                        public boolean matchesDirectory(File root, File directory) {
                            // Every readable directory is descended into.
                            return true;
                        }
                    });
                }
            }
        }

        /**
         * Stops the walkers and drops queued messages. Cancelled scanners skip onScanFinished, so
         * doneCount never reaches 0 and neither onResults nor onEmpty fires.
         */
        private void cancel() {
            cancelled = true;
            for (FileScanner scanner : scanners) {
                scanner.cancel();
            }
            handler.removeCallbacksAndMessages(null);
        }

        /**
         * Can be called from the caller's thread (skipped roots) or from a pool thread. Posting
         * makes the final callback run on the handler thread either way.
         */
        private void finish() {
            final Message message = handler.obtainMessage();
            message.what = 3;
            handler.sendMessage(message);
        }

        // what: 1 = cache file found, 2 = media file found, 3 = all roots scanned
        private class ResultHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                // Checked again here, so nothing reaches the callback once cancel has run on this
                // thread.
                if (!cancelled) {
                    switch (msg.what) {
                        case 1:
                            cacheFiles.add((File) msg.obj);
                            // The size is read when the message is handled, not when the file was
                            // found.
                            cacheBytes += ((File) msg.obj).length();
                            // Progress reports the combined running total of cache and media
                            // bytes.
                            callback.onProgress(cacheBytes + mediaBytes);
                            break;
                        case 2:
                            mediaFiles.add((File) msg.obj);
                            mediaBytes += ((File) msg.obj).length();
                            callback.onProgress(cacheBytes + mediaBytes);
                            break;
                        case 3:
                            // Reports empty when the total is 0 bytes even if files were found.
                            // For example, two zero-length cache files lead to onEmpty.
                            if (cacheBytes + mediaBytes == 0 || (cacheFiles.isEmpty() && mediaFiles.isEmpty())) {
                                callback.onEmpty();
                            } else {
                                // Passes the task's own lists, not copies.
                                callback.onResults(cacheFiles, mediaFiles, cacheBytes, mediaBytes);
                            }
                            break;
                    }
                }
            }
        }
    }

    public interface ScanCallback {
        void onProgress(long processedBytes);

        void onResults(List<File> cacheFiles, List<File> mediaFiles, long cacheBytes, long mediaBytes);

        void onEmpty();
    }

    public static class FileScanner {
        /**
         * Shared by every scanner, so at most two roots are walked at once and the rest wait in
         * the queue.
         */
        private static final ExecutorService executor = Executors.newFixedThreadPool(2);
        private final File root;
        private final CancelFlag cancelFlag = new CancelFlag();
        private volatile boolean running = false;

        public FileScanner(File root) {
            this.root = root;
        }

        /**
         * synchronized plus the running flag allow only one walk per scanner instance.
         */
        public synchronized void start(final ScanListener listener, final ScanFilter filter) {
            if (!running) {
                running = true;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        walkTree(listener, filter);
                    }
                });
            }
        }

        /**
         * Has no effect before start; a scanner cancelled early still runs its full walk when
         * started.
         */
        public void cancel() {
            if (running) {
                cancelFlag.notCancelled = false;
            }
        }

        /**
         * Walks breadth-first, using a queue of directories. Filtering happens inside listFiles,
         * so unreadable entries and rejected files never appear in the results.
         */
        private void walkTree(ScanListener listener, final ScanFilter filter) {
            final FileFilter fileFilter = new FileFilter() {
                @Override
                public boolean accept(File file) {
                    boolean ret = false;
                    if (file.canRead()) {
                        if (file.isDirectory()) {
                            ret = filter.matchesDirectory(root, file);
                        } else if (file.isFile()) {
                            ret = filter.matchesFile(root, file);
                        }
                    }
                    return ret;
                }
            };
            final List<File> scannedFiles = new LinkedList<>();
            final LinkedList<File> folderQueue = new LinkedList<>();
            folderQueue.add(root);
            // Cancellation is checked before each directory and before each entry, so a stop takes
            // effect within one entry.
            while (!folderQueue.isEmpty() && cancelFlag.notCancelled) {
                final File file = folderQueue.removeFirst();
                // listFiles returns null on an I/O error, and such a directory is skipped without
                // reporting.
                final File[] files = file.listFiles(fileFilter);
                if (files != null && files.length != 0) {
                    for (File f : files) {
                        if (!cancelFlag.notCancelled) {
                            break;
                        }
                        // Entries that are neither directory nor regular file are ignored.
                        if (f.isDirectory()) {
                            folderQueue.add(f);
                        } else if (f.isFile()) {
                            scannedFiles.add(f);
                            listener.onFileFound(f);
                        }
                    }
                }
            }
            // A cancelled walk never calls onScanFinished, even if it had already reached the end.
            if (cancelFlag.notCancelled) {
                listener.onScanFinished(scannedFiles);
            }
        }

        public interface ScanFilter {
            boolean matchesFile(File root, File file);
            boolean matchesDirectory(File root, File directory);
        }

        public interface ScanListener {
            void onFileFound(File file);
            void onScanFinished(List<File> files);
        }

        /**
         * The flag is volatile, so a cancel set on another thread is seen by the walking pool
         * thread.
         */
        public static class CancelFlag {
            // stays true while the scan may go on; set to false to stop it
            public volatile boolean notCancelled = true;
        }
    }

    public static class FileUtils {
        /**
         * Lowercase entries; callers lowercase the extension before the lookup.
         */
        private static final List imageExtensions = Arrays.asList("png", "jpg", "gif", "bmp", "wmf", "jpeg");
        private static final List videoExtensions = Arrays.asList("mp4", "3gp", "avi", "flv", "rmvb", "rm", "mpeg", "mkv", "wmv", "mov");
        public static final DecimalFormat sizeFormat = new DecimalFormat("#.0");

        /**
         * The fb flavor counts images only, yo counts videos only, and me and wh count both. With
         * no matching flavor, nothing counts as media.
         */
        private static boolean isMediaFile(File file) {
            boolean ret = false;
            if (FlavorChecker.isFbFlavor()) {
                ret = isImageFile(file);
            } else if (FlavorChecker.isYoFlavor()) {
                ret = isVideoFile(file);
            } else if (FlavorChecker.isMeFlavor()) {
                if (isImageFile(file) || isVideoFile(file)) {
                    ret = true;
                }
            } else if (FlavorChecker.isWhFlavor()) {
                if (isImageFile(file) || isVideoFile(file)) {
                    ret = true;
                }
            }
            return ret;
        }

        public static boolean isImageFile(File file) {
            return imageExtensions.contains(getFileExtension(file).toLowerCase());
        }

        public static boolean isVideoFile(File file) {
            return videoExtensions.contains(getFileExtension(file).toLowerCase());
        }

        /**
         * Takes the text after the last dot: "a.tar.gz" gives "gz", "photo." gives "", and a name
         * with no dot gives "".
         */
        public static String getFileExtension(File file) {
            final String fileName = file.getName();
            return !fileName.contains(".") ? "" : fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        }

        /**
         * Uses 1024-based units with one decimal. Examples: 500 gives {"500","B"}, 1536 gives
         * {"1.5","KB"}, and 1,572,864 gives {"1.5","MB"}.
         */
        public static String[] toSizeParts(final long size) {
            if (size < 1024L) {
                return new String[]{size + "", "B"};
            } else if (size < 1024L * 1024L) {
                return new String[]{trimToWholeNumber(sizeFormat.format(size / 1024f) + ""), "KB"};
            } else if (size < 1024L * 1024L * 1024L) {
                return new String[]{trimToWholeNumber(sizeFormat.format(size / (1024f * 1024f)) + ""), "MB"};
            } else {
                return new String[]{trimToWholeNumber(sizeFormat.format(size / (1024f * 1024f * 1024f)) + ""), "GB"};
            }
        }

        /**
         * Only strings longer than 4 characters lose their fraction, and it is cut off, not
         * rounded: "1000.0" becomes "1000" and "999.9" becomes "999", while "12.5" stays.
         */
        private static String trimToWholeNumber(String srcNumber) {
            String result = srcNumber;
            if (srcNumber.length() > 4 && srcNumber.contains(".")) {
                result = srcNumber.split("\\.")[0];
            }
            return result;
        }

        /**
         * Returns 0 for null or empty input. Lengths are read at call time, so deleted files add
         * 0.
         */
        public static long totalSize(final List<File> files) {
            long size = 0L;
            if (files != null && !files.isEmpty()) {
                for (final File file : files) {
                    size += file.length();
                }
            }
            return size;
        }

        /**
         * Joins the two parts with no space between them, e.g. "1.5KB".
         */
        public static String formatSize(final long size) {
            final String[] parts = toSizeParts(size);
            return parts[0] + parts[1];
        }
    }
}
