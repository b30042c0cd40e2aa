/*
 * Opens the navigation drawer from the result screen and follows each entry. The first menu row
 * asks the store app to view this app's details page, and the second row starts FeedBackActivity.
 * The policy row starts PolicyActivity, which must show the policy text. The drawer button then
 * closes the drawer again. Opening and closing are awaited with slideUntil rather than runUntil.
 */
package com.zalvilor.clean.specialized;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DrawerTest extends AppTestBase {

    // the drawer slides in computeScroll, which runs when a frame is drawn: draw one per looper step
    private static void slideUntil(View screen, java.util.function.BooleanSupplier done) {
        // The bitmap only serves as a drawing target the size of the screen. It must not be empty,
        // so this has to run after launch has laid out the window.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        runUntil(() -> {
            screen.draw(canvas);
            return done.getAsBoolean();
        });
    }

    @Test
    public void drawerButtonTogglesTheDrawerAndItsItemsStartTheirScreens() {
        Activity activity = launch().get();
        View screen = activity.getWindow().getDecorView();
        DrawerLayout drawer = find(screen, DrawerLayout.class);
        activity.findViewById(R.id.iv_drawer_control).performClick();
        slideUntil(screen, () -> drawer.isDrawerOpen(Gravity.START));
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        RecyclerView menu = activity.findViewById(R.id.recyclerView_menu);
        menu.getChildAt(0).performClick();
        // An ACTION_VIEW intent restricted to the store app's package, whose data is the details
        // page for this app's package name.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.zalvilor.clean.specialized", store.getDataString());

        menu.getChildAt(1).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.layout_policy).performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(PolicyActivity.class.getName(), policy.getComponent().getClassName());
        // The recorded policy intent is replayed into a real PolicyActivity to check that its
        // first shown TextView holds the policy string.
        View policyScreen = Robolectric.buildActivity(PolicyActivity.class, policy).setup().get().getWindow().getDecorView();
        assertEquals(activity.getString(R.string.privacy_policy_text), find(policyScreen, TextView.class).getText().toString());

        activity.findViewById(R.id.iv_drawer_control).performClick();
        // Waits for isDrawerVisible to turn false, meaning no part of the drawer is left on
        // screen.
        slideUntil(screen, () -> !drawer.isDrawerVisible(Gravity.START));
    }
}
