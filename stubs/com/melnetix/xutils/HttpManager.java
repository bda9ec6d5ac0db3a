/*
 * Stand-in for xUtils3's HttpManager: form posts and gets done by OkHttp, each answer handed to the callback on
 * the main thread, as xUtils3 does.
 */
package com.melnetix.xutils;

import android.os.Handler;
import android.os.Looper;

import com.melnetix.xutils.common.Callback;
import com.melnetix.xutils.http.RequestParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HttpManager {

    private final OkHttpClient client = new OkHttpClient();

    /**
     * Returns nothing, unlike xUtils3, whose get and post return a Callback.Cancelable; this stub
     * cannot cancel a request.
     */
    public <T> void get(RequestParams params, Callback.CommonCallback<T> callback) {
        HttpUrl.Builder url = HttpUrl.get(params.getUri()).newBuilder();
        for (Map.Entry<String, String> param : params.getBodyParams()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        send(new Request.Builder().url(url.build()).get().build(), callback);
    }

    public <T> void post(RequestParams params, Callback.CommonCallback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.getBodyParams()) {
            body.add(param.getKey(), param.getValue());
        }
        send(new Request.Builder().url(params.getUri()).post(body.build()).build(), callback);
    }

    private <T> void send(Request request, final Callback.CommonCallback<T> callback) {
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful()) {
                        deliver(callback, body.string(), null);
                    } else {
                        deliver(callback, null, new IOException("HTTP " + response.code()));
                    }
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> void deliver(final Callback.CommonCallback<T> callback, final String result, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (error == null) {
                        // Passes the raw body string, while xUtils3 converts it to the callback's
                        // declared type, such as JSONObject.
                        callback.onSuccess((T) result);
                    } else {
                        callback.onError(error, false);
                    }
                } finally {
                    callback.onFinished();
                }
            }
        });
    }
}
