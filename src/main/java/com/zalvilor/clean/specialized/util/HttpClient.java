/*
 * Sends asynchronous POST requests through one shared OkHttp client with 5-second connect, read
 * and write timeouts and no retry on connection failure. request builds either a url-encoded form
 * or a multipart body from Params, applies its headers and enqueues the call. It returns the Call
 * so callers can cancel it. OkHttp's background callback is relayed through a static Handler, so
 * Callback methods run on the looper of the thread that first loaded this class.
 */
package com.zalvilor.clean.specialized.util;

import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {

    /**
     * new Handler() binds to the current thread's Looper, so the first use of this class must
     * happen on a thread that has one, or initialization throws.
     */
    private static final Handler handler = new Handler();

    private static final OkHttpClient client = new OkHttpClient.Builder().writeTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).connectTimeout(5, TimeUnit.SECONDS).retryOnConnectionFailure(false).build();

    public interface Callback {
        void onSuccess(String response);

        void onFailure();
    }

    public static class Params {
        /**
         * Starts with zero capacity; addParam rejects null keys or values before they reach the
         * map.
         */
        private final HashMap<String, String> params = new HashMap<>(0);
        private final HashMap<String, String> headers = new HashMap<>(0);

        public void addParam(String key, String value) {
            if (key == null || value == null) return;
            params.put(key, value);
        }
    }

    public static Call request(String url, Params params, boolean multipart, final Callback callback) {
        Request.Builder builder;

        // Both branches post the same key/value pairs and differ only in encoding; a null Params
        // sends an empty body.
        if (!multipart) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.params.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            builder = new Request.Builder().url(url).post(form.build());
        } else {
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.params.entrySet()) {
                    multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            builder = new Request.Builder().url(url).post(multipartBuilder.build());
        }

        if (params != null) {
            for (Map.Entry<String, String> entry : params.headers.entrySet()) {
                // Removing first makes each entry replace any existing header of that name instead
                // of adding a second value.
                builder.removeHeader(entry.getKey()).addHeader(entry.getKey(), entry.getValue());
            }
        }

        Request request = builder.build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callback.onFailure());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = null;
                // A failure while reading the body is treated like a null body and reported as a
                // failure instead of being thrown to OkHttp.
                try {
                    result = response.body().string();
                } catch (Exception e) {
                }
                // Non-2xx status codes still reach onSuccess as long as the body can be read; only
                // transport errors and unreadable bodies produce onFailure.
                if (result == null) {
                    handler.post(() -> callback.onFailure());
                } else {
                    // Effectively-final copy so the lambda can capture it.
                    final String result2 = result;
                    handler.post(() -> callback.onSuccess(result2));
                }
            }
        });
        return call;
    }
}
