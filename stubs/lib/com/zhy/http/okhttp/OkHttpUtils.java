// Stand-in for the okhttputils library (com.zhy.http.okhttp), written for this project: only the GET path its callers use.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;
import com.zhy.http.okhttp.callback.Callback;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static volatile OkHttpClient client;

    public static void initClient(OkHttpClient c) { client = c; }

    public static OkHttpClient getOkHttpClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    public static GetBuilder get() { return new GetBuilder(); }

    /** Runs r on the Android main thread (directly when already there). */
    static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    public static class GetBuilder {
        private final Request.Builder rb = new Request.Builder().get();
        public GetBuilder url(String url) { rb.url(url); return this; }
        public GetBuilder tag(Object tag) { rb.tag(tag); return this; }
        /**
         * The id handed to every callback is always 0, where okhttputils lets the builder set it
         * with id().
         */
        public RequestCall build() { return new RequestCall(rb.build(), 0); }
    }

    public static class RequestCall {
        private final Request request;
        private final int id;
        RequestCall(Request request, int id) { this.request = request; this.id = id; }

        public <T> void execute(final Callback<T> cb) {
            onMain(() -> cb.onBefore(request, id));
            getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
                @Override public void onFailure(Call call, IOException e) { fail(call, e); }

                @Override public void onResponse(Call call, Response resp) {
                    try (Response r = resp) {
                        if (call.isCanceled()) throw new IOException("Canceled");
                        if (!r.isSuccessful()) throw new IOException("request failed, response code is " + r.code());
                        T o = cb.parseNetworkResponse(r, id);
                        new Handler(Looper.getMainLooper()).post(() -> { cb.onResponse(o, id); cb.onAfter(id); });
                    } catch (Exception e) {
                        fail(call, e);
                    }
                }

                private void fail(Call call, Exception e) {
                    new Handler(Looper.getMainLooper()).post(() -> { cb.onError(call, e, id); cb.onAfter(id); });
                }
            });
        }
    }
}
