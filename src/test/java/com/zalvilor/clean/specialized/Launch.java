/*
 * A manual run, not a check. It points external storage at the folder given by the storage
 * property, or an empty folder under target by default, then starts MainActivity and waits for the
 * result head. It prints the head text and saves a PNG of the whole screen under target. Native
 * graphics mode makes drawing produce real pixels in that screenshot.
 */
package com.zalvilor.clean.specialized;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

// The app's start under Robolectric: mvn -q test -Dtest=Launch -Dstorage=DIR (DIR: the phone's external storage)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        File storage = new File(System.getProperty("storage", "target/empty-storage")).getAbsoluteFile();
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reuses the test base's runUntil, so the scan gets up to 30 s of looper time to post its
        // result.
        AppTestBase.runUntil(() -> AppTestBase.showsResult(activity) && activity.findViewById(R.id.layout_head) != null);
        boolean clean = activity.findViewById(R.id.layout_head_clean).getVisibility() == View.VISIBLE;
        // On a clean result the clean layout itself is read as a TextView; otherwise the size
        // label is read.
        TextView head = activity.findViewById(clean ? R.id.layout_head_clean : R.id.tv_head_size);
        System.out.println("storage: " + storage + "\nresult head: " + head.getText());

        View screen = activity.getWindow().getDecorView();
        // Drawn after the wait, when the window has been laid out, so the bitmap gets the screen's
        // real size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/launch.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }
}
