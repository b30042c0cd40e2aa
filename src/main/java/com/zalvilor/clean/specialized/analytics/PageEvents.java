/*
 * Thin wrappers that build an EventParams with a fixed "page" code plus context values and log it
 * under the single event name "page_event" via FacebookEvents.
 */
package com.zalvilor.clean.specialized.analytics;

public class PageEvents {
    public static void logDefaultPage() {
        FacebookEvents.EventParams params = new FacebookEvents.EventParams();
        params.put("content", "1");
        params.put("page", "1001");
        FacebookEvents.logEvent("page_event", params);
    }

    /**
     * The booleans are sent as the strings "1" and "0", because EventParams only holds strings.
     */
    public static void logPageStatus(String content, boolean cacheStatus, boolean imageStatus) {
        FacebookEvents.EventParams params = new FacebookEvents.EventParams();
        params.put("content", content);
        params.put("cacheStatus", cacheStatus ? "1" : "0");
        params.put("imageStatus", imageStatus ? "1" : "0");
        params.put("page", "1002");
        FacebookEvents.logEvent("page_event", params);
    }

    public static void logContentPage(String content) {
        FacebookEvents.EventParams params = new FacebookEvents.EventParams();
        params.put("page", "1003");
        params.put("content", content);
        FacebookEvents.logEvent("page_event", params);
    }

    /**
     * Any of the three arguments may be null; EventParams.put turns null into "__null__" rather
     * than dropping the key.
     */
    public static void logPagedContent(String content, String pageIndex, String status) {
        FacebookEvents.EventParams params = new FacebookEvents.EventParams();
        params.put("page", "1004");
        params.put("content", content);
        params.put("PageIndex", pageIndex);
        params.put("status", status);
        FacebookEvents.logEvent("page_event", params);
    }
}
