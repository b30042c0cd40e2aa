/*
 * Tests the image review screen reached from the result screen's image card. openReview creates
 * images aged 1, 2, 10 and 60 days, launches the app, taps the card's button and builds
 * ImageSelectActivity from the intent that was sent. Its ViewPager holds one ImageSelectFragment
 * per age page: page switches to a page and shown reads its grid. Deleting through the
 * confirmation dialogs must remove files from disk and from ScanCache.sortedFiles. After a pause
 * and resume, the main activity must show the new count or the empty card.
 */
package com.zalvilor.clean.specialized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvilor.clean.specialized.cleanui.ScanCache;
import com.zalvilor.clean.specialized.fragment.ImageSelectFragment;
import com.zalvilor.clean.specialized.view.card.ImageEmptyCard;
import com.zalvilor.clean.specialized.view.card.ImageListCard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectTest extends AppTestBase {
    /**
     * The sizes 3000, 2000, 1000 and 500 bytes make the largest-first order of
     * ScanCache.sortedFiles match the order of creation.
     */
    private File week1, week2, month, old;
    private ActivityController<MainActivity> main;
    private ImageSelectActivity select;

    // result screen → image card's button → ImageSelectActivity
    private void openReview() throws Exception {
        // Ages 1 and 2 days belong on the first page, 10 days on the second and 60 days on the
        // third, as eachPageListsOnlyItsAge checks.
        week1 = file(IMAGES + "w1.jpg", 3000, 1);
        week2 = file(IMAGES + "w2.jpg", 2000, 2);
        month = file(IMAGES + "m.jpg", 1000, 10);
        old = file(IMAGES + "o.jpg", 500, 60);
        main = launch();
        find(main.get().getWindow().getDecorView(), ImageListCard.class).findViewById(R.id.btn).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), intent.getComponent().getClassName());
        select = Robolectric.buildActivity(ImageSelectActivity.class, intent).setup().get();
    }

    private View page(int index) {
        ViewPager pager = select.findViewById(R.id.view_pager);
        // Passing false skips the page animation.
        pager.setCurrentItem(index, false);
        String tag = "android:switcher:" + R.id.view_pager + ":" + index; // FragmentPagerAdapter's tag
        // The pager adds page fragments only when needed, so the test waits for the one with this
        // tag before reading its view.
        runUntil(() -> select.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((ImageSelectFragment) select.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static List<File> shown(View page) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the grid lays out its changes
        RecyclerView grid = page.findViewById(R.id.recyclerView);
        List<File> files = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each cell's selection view carries its File as its tag, which is how the grid is
            // read back in display order.
            files.add((File) grid.getChildAt(i).findViewById(R.id.image_select).getTag());
        }
        return files;
    }

    // the empty view stands in for the whole page (summary row, grid and button) after a layout pass
    private static void assertCoversPage(View page, int text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ArrayList<View> found = new ArrayList<>();
        page.findViewsWithText(found, page.getContext().getString(text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        // Without this, an unlaid page of height 0 would pass the height check against a view that
        // is also 0 tall.
        assertTrue(page.getHeight() > 0);
        // Covering the page means exactly one view shows the message and it is as tall as the
        // whole page.
        assertEquals(page.getHeight(), found.get(0).getHeight());
    }

    private static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();
        // The confirm click must also dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void eachPageListsOnlyItsAge() throws Exception {
        openReview();
        assertEquals(List.of(week1, week2), shown(page(0)));
        assertEquals(List.of(month), shown(page(1)));
        View older = page(2);
        assertEquals(List.of(old), shown(older));
        // One 500-byte image is shown unscaled as 500B.
        assertEquals("1 images, 500B", ((TextView) older.findViewById(R.id.tv_info)).getText().toString());
    }

    @Test
    public void selectingAndDeletingRemovesTheFilesAndRefreshesTheImageCard() throws Exception {
        openReview();
        View page = page(0);
        TextView button = page.findViewById(R.id.button);
        RecyclerView grid = page.findViewById(R.id.recyclerView);
        // Selects the first cell, week1 at 3000 bytes, which enables the delete button.
        grid.getChildAt(0).findViewById(R.id.image_select).performClick();
        assertTrue(button.isEnabled());
        // 3000 / 1024 = 2.93 KB, shown with one decimal as 2.9KB. This label has no space after
        // the comma, unlike the page summary.
        assertEquals("1 images,2.9KB", button.getText().toString());

        button.performClick();
        // Deletion happens only once the dialog's confirm button is pressed.
        confirmDialog();

        assertEquals(List.of(week2), shown(page));
        // The shared list loses the deleted file right away, and the rest keep their size order.
        assertEquals(List.of(week2, month, old), ScanCache.sortedFiles);
        // Nothing is selected after the deletion, so the button is disabled again.
        assertFalse(button.isEnabled());
        // The file's removal is waited for rather than asserted right away.
        runUntil(() -> !week1.exists());
        assertTrue(week2.exists());

        // The main activity is paused and resumed so the image card redraws from ScanCache, where
        // three images remain.
        main.pause().resume();
        runUntil(() -> ((TextView) find(main.get().getWindow().getDecorView(), ImageListCard.class)
                .findViewById(R.id.tv_image_count)).getText().toString().equals("Saved images  (3)"));
    }

    @Test
    public void selectAllAndDeleteShowsTheEmptyViewsAndTheEmptyCard() throws Exception {
        openReview();
        for (int index = 0; index < 3; index++) {
            View page = page(index);
            TextView selectAll = page.findViewById(R.id.tv_selectAll);
            selectAll.performClick();
            // Select all also asks for confirmation before it selects every image on the page.
            confirmDialog();
            assertEquals("Deselect all", selectAll.getText().toString());
            page.findViewById(R.id.button).performClick();
            confirmDialog();
            assertTrue(shown(page).isEmpty());
            // After everything on a page is deleted, the view with id layout_empty_by_user is
            // absent, and the all_deleted text covers the page instead.
            assertNull(page.findViewById(R.id.layout_empty_by_user));
            assertCoversPage(page, R.string.all_deleted);
        }
        runUntil(() -> !week1.exists() && !week2.exists() && !month.exists() && !old.exists());
        // Every image is gone from ScanCache as well as from disk.
        assertTrue(ScanCache.sortedFiles.isEmpty());

        main.pause().resume();
        // With no images left, the main screen shows ImageEmptyCard instead of the image list
        // card.
        runUntil(() -> find(main.get().getWindow().getDecorView(), ImageEmptyCard.class) != null);
        // a page that starts empty shows its own empty view
        select = Robolectric.buildActivity(ImageSelectActivity.class).setup().get();
        View page = page(0);
        // The reverse of the deleted case: layout_empty_from_init is absent, and
        // layout_empty_by_user is present with the no_image_here text.
        assertNull(page.findViewById(R.id.layout_empty_from_init));
        assertNotNull(page.findViewById(R.id.layout_empty_by_user));
        assertCoversPage(page, R.string.no_image_here);
    }

    @Test
    public void deselectAllAndTapToOpen() throws Exception {
        openReview();
        View page = page(1);
        TextView selectAll = page.findViewById(R.id.tv_selectAll);
        selectAll.performClick();
        confirmDialog();
        // The second tap, now on Deselect all, is checked without confirming any dialog. It must
        // clear the selection and disable the delete button.
        selectAll.performClick();
        assertEquals("Select all", selectAll.getText().toString());
        assertFalse(page.findViewById(R.id.button).isEnabled());

        RecyclerView grid = page.findViewById(R.id.recyclerView);
        // Tapping click_layer instead of image_select opens the image rather than toggling its
        // selection.
        grid.getChildAt(0).findViewById(R.id.click_layer).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(month), view.getData());
        assertEquals("image/*", view.getType());
    }
}
