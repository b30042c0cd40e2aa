package com.zalvilor.clean.specialized.util;

import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.aa;
import okhttp3.e;
import okhttp3.f;
import okhttp3.q;
import okhttp3.v;
import okhttp3.w;
import okhttp3.y;

public class HttpClient {

    private static final Handler handler = new Handler();

    private static final w client = new w.a().c(5, TimeUnit.SECONDS).b(5, TimeUnit.SECONDS).a(5, TimeUnit.SECONDS).a(false).a();

    public interface Callback {
        void onSuccess(String response);

        void onFailure();
    }

    public static class Params {
        private final HashMap<String, String> params = new HashMap<>(0);
        private final HashMap<String, String> headers = new HashMap<>(0);

        public void addParam(String key, String value) {
            if (key == null || value == null) return;
            params.put(key, value);
        }
    }

    public static e request(String url, Params params, boolean multipart, final Callback callback) {
        y.a builder;

        if (!multipart) {
            q.a form = new q.a();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.params.entrySet()) {
                    form.a(entry.getKey(), entry.getValue());
                }
            }
            builder = new y.a().a(url).a(form.a());
        } else {
            v.a multipartBuilder = new v.a();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.params.entrySet()) {
                    multipartBuilder.a(entry.getKey(), entry.getValue());
                }
            }
            builder = new y.a().a(url).a(multipartBuilder.a());
        }

        if (params != null) {
            for (Map.Entry<String, String> entry : params.headers.entrySet()) {
                builder.b(entry.getKey()).b(entry.getKey(), entry.getValue());
            }
        }

        y request = builder.a();
        e call = client.a(request);
        call.a(new f() {
            @Override
            public void a(e call, IOException e) {
                handler.post(() -> callback.onFailure());
            }

            @Override
            public void a(e call, aa response) throws IOException {
                String result = null;
                try {
                    result = response.e().d();
                } catch (Exception e) {
                }
                if (result == null) {
                    handler.post(() -> callback.onFailure());
                } else {
                    final String result2 = result;
                    handler.post(() -> callback.onSuccess(result2));
                }
            }
        });
        return call;
    }
}
