/*
 * Base for the app's Robolectric tests. Before each test it empties a fixed folder and registers
 * it as external storage. Helpers then write files of a given size and age there, launch
 * MainActivity and wait for the result screen. runUntil advances the main looper in 100 ms steps,
 * so delayed work runs without real waiting. find returns the first shown view of a type in a view
 * tree.
 */
package com.zalvilor.clean.specialized;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.zalvilor.clean.specialized.fragment.ResultFragment;
import com.zalvilor.clean.specialized.view.card.HeadCard;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

// One storage folder for the whole run: JunkScanner reads the storage root once per run.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final File storage = new File("target/test-storage").getAbsoluteFile();
    /**
     * Milliseconds in a day, 86,400,000. The long literal keeps ageDays * DAY in long, so 60 days
     * (5,184,000,000 ms) does not overflow int.
     */
    static final long DAY = 24L * 60 * 60 * 1000;
    // the default flavour's folders (wh)
    static final String CACHE = "Android/data/com.whatsapp/cache/";
    static final String IMAGES = "whatsapp/media/whatsapp Images/";

    @Before
    public void emptyStorage() {
        // Removes whatever the previous test left, then recreates the folder and points the
        // emulated storage at it again.
        delete(storage);
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        // Children are deleted before their folder because File.delete only removes a directory
        // once it is empty.
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    static File file(String path, int bytes, long ageDays) throws IOException {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        // Backdates the file by whole days. For example, ageDays 10 gives now minus 864,000,000
        // ms, which is how tests put images into age groups.
        file.setLastModified(System.currentTimeMillis() - ageDays * DAY);
        return file;
    }

    // runs the main looper (with time passing) until done, for at most 30 s of looper time
    static void runUntil(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            // Each step advances looper time by 100 ms. The short real sleep gives any work on
            // other threads time to progress and post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException ignored) {
            }
        }
        // Fails the test if the condition still does not hold after the last step.
        assertTrue(done.getAsBoolean());
    }

    static boolean showsResult(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof ResultFragment;
    }

    static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting for the HeadCard as well as the ResultFragment ensures the result views are
        // built, not just that the fragment was swapped in.
        runUntil(() -> showsResult(controller.get()) && find(controller.get().getWindow().getDecorView(), HeadCard.class) != null);
        return controller;
    }

    // the first view of this type under root, depth first
    static <T> T find(View root, Class<T> type) {
        // isShown also requires every ancestor to be visible, so a matching view inside a hidden
        // parent is skipped.
        if (type.isInstance(root) && root.isShown()) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
