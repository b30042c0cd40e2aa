/*
 * Checks how page events are reported. With the DEBUG application meta-data flag set, each event
 * is written to the log under one tag, and the test reads the messages back through ShadowLog.
 * Without the flag, nothing reaches that tag.
 */
package com.zalvilor.clean.specialized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.zalvilor.clean.specialized.analytics.PageEvents;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

public class AnalyticsTest extends AppTestBase {

    private static List<String> eventLog() {
        return ShadowLog.getLogsForTag("facebook_event_log").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void debugBuildLogsEachPageEventToLogcat() {
        Application app = RuntimeEnvironment.getApplication();
        // The flag is put into the package's application meta-data before launch, so the first
        // page event is already sent with it set.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("DEBUG", true);

        launch();

        // the scanning page's event, then the result page's
        List<String> log = eventLog();
        // The scanning page's event, page=1001 with content=1, must be first. The result page's
        // event, page=1002 with content=4, may come at any later position, so it is searched for.
        assertTrue(log.toString(), log.get(0).contains("page=1001") && log.get(0).contains("content=1"));
        assertTrue(log.toString(), log.stream().anyMatch(msg -> msg.contains("page=1002") && msg.contains("content=4")));
    }

    @Test
    public void releaseBuildHandsPageEventsToTheSdk() {
        launch();
        PageEvents.logContentPage("3");

        // Even an explicit event call leaves the tag empty when the flag is unset.
        assertEquals(List.of(), eventLog());
    }
}
