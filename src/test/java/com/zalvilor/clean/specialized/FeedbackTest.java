/*
 * Drives FeedBackActivity against a MockWebServer whose address is passed in through the
 * feedback.url system property. A filled form must post multipart fields with the checked item
 * numbers, trimmed text, package name and version, then show a thanks toast and finish. Empty
 * content must only show a toast and send nothing.
 */
package com.zalvilor.clean.specialized;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class FeedbackTest extends AppTestBase {
    private final MockWebServer server = new MockWebServer();
    private FeedBackActivity activity;

    @Before
    public void openForm() throws Exception {
        // One queued response is enough for the single submit any test makes.
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        // Set before the activity is created. It is cleared after each test so it does not leak
        // into other test classes.
        System.setProperty("feedback.url", server.url("/api/feedback").toString());
        activity = Robolectric.setupActivity(FeedBackActivity.class);
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty("feedback.url");
        server.shutdown();
    }

    @Test
    public void submitPostsTheFormsFields() throws Exception {
        // Checking items 1 and 3 is expected to arrive as the comma-joined value 1,3.
        activity.findViewById(R.id.cb_item1).performClick();
        activity.findViewById(R.id.cb_item3).performClick();
        ((EditText) activity.findViewById(R.id.et_content)).setText(" The scan is slow ");
        ((EditText) activity.findViewById(R.id.et_contact)).setText("me@example.org");
        activity.findViewById(R.id.btn_submit).performClick();

        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // Waits up to 10 s because the request may be sent after the click returns. takeRequest
        // gives null on timeout, which then fails on the next line.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("POST /api/feedback HTTP/1.1", request.getRequestLine());
        String body = request.getBody().readUtf8();
        assertEquals("1,3", field(body, "fbItems"));
        // The spaces typed around the content are gone in the request.
        assertEquals("The scan is slow", field(body, "content"));
        assertEquals("me@example.org", field(body, "contact"));
        assertEquals("com.zalvilor.clean.specialized", field(body, "packageName"));
        assertEquals("1.0", field(body, "appVersion"));
    }

    // the value of one form-data part
    private static String field(String body, String name) {
        // Finds the part whose header names this field, skips any further header lines up to the
        // blank line, and captures the one line after it, which suits the single-line fields
        // checked here.
        Matcher matcher = Pattern.compile("name=\"" + name + "\"\r\n(?:.+\r\n)*\r\n(.*)\r\n").matcher(body);
        // The whole body goes into the failure message so a missing field can be seen.
        assertTrue(name + " in " + body, matcher.find());
        return matcher.group(1);
    }

    @Test
    public void emptyContentSendsNothing() {
        activity.findViewById(R.id.cb_item2).performClick();
        activity.findViewById(R.id.btn_submit).performClick();

        assertEquals("Please describe the problem", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // No request reached the server at all.
        assertEquals(0, server.getRequestCount());
    }
}
