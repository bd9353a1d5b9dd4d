/*
 * Deserializes a whole JSON response into the type a subclass names as T and passes it to
 * onServerRspSuccess or onServerRspException. parseNetworkResponse keeps err and desc in
 * serverRsp, which onResponse then checks, so parsing must come first for the same request.
 */
package com.calmeto.smartclient.utils.response;

import com.calmeto.smartclient.eneity.Rsp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

public abstract class ServerJsonGenericsCallback<T> extends Callback<T> {

    private Rsp serverRsp;

    @Override
    public T parseNetworkResponse(Response response, int id) throws IOException {
        serverRsp = new Rsp<>();
        String responseString = response.body().string();
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        Rsp serverResponse = gson.fromJson(responseString, Rsp.class);
        int datIdx = responseString.indexOf("\"dat\"");

        serverRsp.desc = serverResponse.desc;
        serverRsp.err = serverResponse.err;

        if (datIdx < 0) {
            //没有数据时
            return null;
        } else {

            // the subclass's type argument is the class of the whole response
            ParameterizedType genType = (ParameterizedType) getClass().getGenericSuperclass();
            // The argument is read from the direct superclass and cast to Class, so the subclass
            // must extend this class directly with a plain class; a generic type argument fails
            // the cast.
            Class<T> type = (Class<T>) genType.getActualTypeArguments()[0];
            T realT = gson.fromJson(responseString, type);

            serverRsp.dat = realT;
            return realT;
        }
    }

    @Override
    public void onResponse(T loginJsonBean, int id) {
        // Success requires err 0 and a non-null desc. A body without "dat" reaches this branch
        // with a null result.
        if (serverRsp.err == 0 && serverRsp.desc != null) {
            onServerRspSuccess(loginJsonBean);
        } else {
            onServerRspException(serverRsp);
        }
    }

    public abstract void onServerRspSuccess(T loginJsonBean);

    public abstract void onServerRspException(Rsp serverRsp);
}
