/*
 * Holds the last scan's results in static volatile fields shared across screens: the image list in
 * sortedFiles and the rest in otherFiles. Sizes are summed from the lists on each call, a null or
 * empty list counts as absent, and reset() clears everything.
 */
package com.zalvilor.clean.specialized.cleanui;

import com.zalvilor.clean.specialized.junk.JunkScanner.FileUtils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScanCache {
    public static volatile List<File> sortedFiles;
    public static volatile List<File> otherFiles;
    /**
     * -1 marks a size not yet set; reset() puts both back to it.
     */
    public static volatile long sortedSize = -1;
    public static volatile long otherSize = -1;

    public static long getSortedSize() {
        // A null or empty list gives 0 without calling totalSize.
        return sortedFiles != null && !sortedFiles.isEmpty() ? FileUtils.totalSize(sortedFiles) : 0;
    }

    public static long getOtherSize() {
        return otherFiles != null && !otherFiles.isEmpty() ? FileUtils.totalSize(otherFiles) : 0;
    }

    /**
     * Sums the two lists; for example 30 MB of other files and 12 MB of sorted files give 42 MB.
     */
    public static long getTotalSize() {
        return getOtherSize() + getSortedSize();
    }

    public static boolean isEmpty() {
        return !hasOther() && !hasSorted();
    }

    public static boolean hasSorted() {
        return sortedFiles != null && !sortedFiles.isEmpty();
    }

    public static boolean hasOther() {
        return otherFiles != null && !otherFiles.isEmpty();
    }

    public static void reset() {
        sortedFiles = otherFiles = null;
        sortedSize = otherSize = -1;
    }

    // largest files first
    public static void sortBySize() {
        // Sorts in place, so any holder of the same list sees the new order; a null list is left
        // alone.
        if (sortedFiles != null) {
            Collections.sort(sortedFiles, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareSize((File) o1, (File) o2);
                }

                public int compareSize(File f1, File f2) {
                    // Returns -1 when f1 is larger, which puts it first: lengths 5, 9, 2 end up as
                    // 9, 5, 2.
                    return f1.length() > f2.length() ? -1 : ((f1.length() < f2.length()) ? 1 : 0);
                }
            });
        }
    }
}
