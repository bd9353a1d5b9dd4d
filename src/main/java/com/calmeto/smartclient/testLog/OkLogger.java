/*
 * okhttp interceptor that logs the method and URL before passing the request on, then logs the
 * status code and URL once the rest of the chain returns. The response is handed back unchanged.
 */
package com.calmeto.smartclient.testLog;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp 拦截器：打印请求地址和响应码。
 */
public class OkLogger implements Interceptor {
    private static final String TAG = "OkLogger";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(TAG, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        Log.d(TAG, response.code() + " " + request.url());
        return response;
    }
}
