/*
 * Sends one user feedback report as an HTTP request built from the given text, contact and chosen
 * items plus device and app details read from SystemInfo. The target URL comes from the
 * feedback.url system property, with a built-in default. Nothing is returned to the caller; the
 * reply or a failure is only logged, and only in debuggable builds.
 */
package com.zalvilor.clean.specialized.cleanui;

import android.util.Log;

import com.zalvilor.clean.specialized.CleanApplication;
import com.zalvilor.clean.specialized.util.DebugUtil;
import com.zalvilor.clean.specialized.util.HttpClient;
import com.zalvilor.clean.specialized.util.SystemInfo;

public class FeedbackSender {
    public static void submit(String content, String contact, String fbItems) {
        HttpClient.Params params = new HttpClient.Params();
        // Each value goes under a fixed parameter name; "app" is a constant code and packageName
        // comes from the running application.
        params.addParam("app", "29");
        params.addParam("fbItems", fbItems);
        params.addParam("content", content);
        params.addParam("contact", contact);
        params.addParam("appVersion", SystemInfo.getVersionName());
        params.addParam("androidVersion", SystemInfo.getRelease());
        params.addParam("phoneModel", SystemInfo.getModel());
        params.addParam("language", SystemInfo.getLanguage2());
        params.addParam("packageName", CleanApplication.getInstance().getPackageName());
        HttpClient.request(System.getProperty("feedback.url", "http://feedback.service.example/api/feedback"), params, true, new HttpClient.Callback() {
            @Override
            public void onSuccess(String response) {
                if(DebugUtil.isDebuggable()) {
                    Log.e("---->>", "反馈接口服务器返回 : ->" + response);
                }
            }

            @Override
            public void onFailure() {
                if(DebugUtil.isDebuggable()) {
                    Log.e("---->>", "反馈接口 : onFailure");
                }
            }
        });
    }
}
