// Stand-in for the okhttputils library (com.zhy.http.okhttp), written for this project.
package com.zhy.http.okhttp.log;

import android.util.Log;
import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Logs each request and (when showResponse) its response with android.util.Log. */
public class LoggerInterceptor implements Interceptor {
    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        // A null tag becomes OkHttpUtils but an empty tag is kept, whereas okhttputils falls back
        // to OkHttpUtils for empty and null tags alike.
        this.tag = tag == null ? "OkHttpUtils" : tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request req = chain.request();
        Log.d(tag, "--> " + req.method() + " " + req.url() + "\n" + req.headers());
        Response resp = chain.proceed(req);
        if (showResponse) {
            Log.d(tag, "<-- " + resp.code() + " " + resp.message() + " " + req.url()
                    + (resp.body() == null ? "" : "\n" + resp.peekBody(64 * 1024).string()));
        }
        return resp;
    }
}
