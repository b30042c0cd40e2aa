/*
 * Tests the cache card's clean button. After a launch over known files, the test clicks the button
 * and checks that the label turns to the in-progress text. It then waits until the cache files are
 * gone and the head shows what remains.
 */
package com.zalvilor.clean.specialized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zalvilor.clean.specialized.cleanui.ScanCache;
import com.zalvilor.clean.specialized.view.card.CacheCleanCard;

import org.junit.Test;

import java.io.File;

public class CleanCacheTest extends AppTestBase {

    private static void clean(Activity activity) {
        TextView btn = find(activity.getWindow().getDecorView(), CacheCleanCard.class).findViewById(R.id.btn);
        btn.performClick();
        assertEquals("Cleaning…", btn.getText().toString());
    }

    @Test
    public void cleaningDeletesTheCacheAndTheHeadShowsWhatIsLeft() throws Exception {
        File cache = file(CACHE + "a.tmp", 4096, 0);
        // A second cache location, reached through subfolders, must be emptied too.
        File nested = file("WhatsApp/cache/x/y.bin", 1024, 0);
        File image = file(IMAGES + "kept.jpg", 2048, 0);
        Activity activity = launch().get();
        TextView head = activity.findViewById(R.id.tv_head_size);
        // 4096 + 1024 + 2048 = 7168 bytes, which is 7.0 KB, so the head adds cache and images
        // together.
        assertEquals("7.0 KB", head.getText().toString());

        clean(activity);

        // Only the 2048-byte image is left after cleaning, hence 2.0 KB.
        runUntil(() -> !cache.exists() && !nested.exists() && "2.0 KB".equals(head.getText().toString()));
        assertTrue(image.exists());
        assertTrue(ScanCache.otherFiles.isEmpty());
    }

    @Test
    public void cleaningTheLastJunkShowsTheCleanHead() throws Exception {
        File cache = file(CACHE + "a.tmp", 4096, 0);
        Activity activity = launch().get();

        clean(activity);

        // With nothing left at all, the head switches from the dirty layout to the clean one.
        runUntil(() -> !cache.exists() && activity.findViewById(R.id.layout_head_clean).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_head_dirty).getVisibility());
    }
}
