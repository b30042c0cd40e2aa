/*
 * Checks what the first scan finds and how the result screen shows it. Files are laid out in the
 * default flavour's cache and media folders alongside decoys, and after launch ScanCache, the head
 * and the cards must match them. A second test starts from empty storage, then launches again over
 * new junk and checks that the first screen turns dirty on resume. The last test checks the ripple
 * pool of ScanViewNew.
 */
package com.zalvilor.clean.specialized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zalvilor.clean.specialized.cleanui.ScanCache;
import com.zalvilor.clean.specialized.view.ScanViewNew;
import com.zalvilor.clean.specialized.view.card.CacheCleanCard;
import com.zalvilor.clean.specialized.view.card.CacheEmptyCard;
import com.zalvilor.clean.specialized.view.card.ImageEmptyCard;
import com.zalvilor.clean.specialized.view.card.ImageListCard;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

public class StartTest extends AppTestBase {

    @Test
    public void scanFindsTheFlavoursCacheAndMediaAndShowsTheResult() throws Exception {
        File cache1 = file(CACHE + "a.tmp", 1000, 0);
        // A file several folders down in another cache location still counts as cache.
        File cache2 = file("WhatsApp/.Shared/deep/b", 24, 0);
        File small = file(IMAGES + "small.jpg", 100, 0);
        // The upper-case extension is still taken as an image.
        File large = file(IMAGES + "large.PNG", 3000, 0);
        File video = file("whatsapp/media/whatsapp Video/v.mp4", 2000, 0);
        file(IMAGES + "notes.txt", 5000, 0);                        // not media
        file("Android/data/com.facebook.katana/cache/x", 7000, 0); // another flavour's folder

        Activity activity = launch().get();

        // Media comes sorted largest first (3000, 2000 and 100 bytes), with the video alongside
        // the images.
        assertEquals(Arrays.asList(large, video, small), ScanCache.sortedFiles);
        assertEquals(2, ScanCache.otherFiles.size());
        assertFalse(ScanCache.sortedFiles.contains(cache1) || ScanCache.sortedFiles.contains(cache2));
        // 3000 + 2000 + 100 = 5100 bytes of media.
        assertEquals(5100, ScanCache.sortedSize);
        // 1000 + 24 = 1024 bytes of cache. The 5000-byte text file and the 7000-byte file outside
        // the flavour's folders are not counted.
        assertEquals(1024, ScanCache.otherSize);
        // The head shows 1024 + 5100 = 6124 bytes, which is 5.98 KB and appears as 6.0 KB.
        assertEquals("6.0 KB", ((TextView) activity.findViewById(R.id.tv_head_size)).getText().toString());
        View root = activity.getWindow().getDecorView();
        assertNotNull(find(root, CacheCleanCard.class));
        TextView count = find(root, ImageListCard.class).findViewById(R.id.tv_image_count);
        assertEquals("Saved images  (3)", count.getText().toString());
        // The card shows 5100 bytes (4.98 KB) as 5.0KB, without the head's space.
        assertEquals("5.0KB", ((TextView) find(root, ImageListCard.class).findViewById(R.id.tv_size)).getText().toString());
    }

    @Test
    public void emptyStorageShowsTheCleanState() throws Exception {
        ActivityController<MainActivity> controller = launch();
        Activity activity = controller.get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_head_clean).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_head_dirty).getVisibility());
        View root = activity.getWindow().getDecorView();
        assertNotNull(find(root, CacheEmptyCard.class));
        assertNotNull(find(root, ImageEmptyCard.class));
        assertNull(find(root, CacheCleanCard.class));

        // a later scan finds junk: back on this screen the head turns dirty
        file(CACHE + "a.tmp", 2048, 0);
        // The second launch rescans into the shared static ScanCache, which the first activity
        // also reads from.
        launch();
        // Only after pause and resume does the first activity pick up the new total of 2048 bytes,
        // shown as 2.0 KB.
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_head_clean).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_head_dirty).getVisibility());
        assertEquals("2.0 KB", ((TextView) activity.findViewById(R.id.tv_head_size)).getText().toString());
    }

    @Test
    public void theSweepsRipplePoolHandsOutARippleOnlyOnceUntilItIsReleased() {
        ScanViewNew.ObjectPool<Object> pool = new ScanViewNew.ObjectPool<Object>(10) {
            @Override
            public Object create() {
                // Called for a fresh object when the pool has no released one to hand back.
                return new Object();
            }
        };
        Object first = pool.acquire();
        // A second acquire without a release must get a different object.
        assertNotSame(first, pool.acquire());
        pool.release(first);
        // Once released, the same object comes back on the next acquire.
        assertSame(first, pool.acquire());
    }
}
