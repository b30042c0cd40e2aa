/*
 * Clears the shared ScanCache, then shows a ScanningFragment. When the scan finishes, its callback
 * stores the two file lists and their byte totals in ScanCache, sorts them with sortBySize, and
 * swaps in a ResultFragment. An empty scan goes straight to the result. Each fragment replaces the
 * previous one in the activity's content area.
 */
package com.zalvilor.clean.specialized;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zalvilor.clean.specialized.cleanui.ScanCache;
import com.zalvilor.clean.specialized.fragment.ResultFragment;
import com.zalvilor.clean.specialized.fragment.ScanningFragment;

import java.io.File;
import java.util.List;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset before a new scan starts, so a second launch in the same process does not begin
        // from the previous run's lists.
        ScanCache.reset();
        ScanningFragment scanningFragment = new ScanningFragment();
        scanningFragment.scanCallback = new ScanningFragment.ScanCallbackAdapter() {
            @Override
            public void onResults(List<File> cacheFiles, List<File> mediaFiles, long cacheBytes, long mediaBytes) {
                ScanCache.otherFiles = cacheFiles;
                ScanCache.otherSize = cacheBytes;
                ScanCache.sortedFiles = mediaFiles;
                ScanCache.sortedSize = mediaBytes;
                ScanCache.sortBySize();
                show(new ResultFragment());
            }

            @Override
            public void onEmpty() {
                show(new ResultFragment());
            }
        };
        show(scanningFragment);
    }

    private void show(Fragment fragment) {
        // commitAllowingStateLoss lets the swap go through even if the scan callback arrives after
        // the activity has saved its state.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }
}
