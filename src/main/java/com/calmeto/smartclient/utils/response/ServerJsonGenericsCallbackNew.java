/*
 * Works like the generics callback but adds debug logging. It logs the raw body, the position of
 * dat, err, desc and the type arguments, then deserializes the whole body into the subclass's
 * class T. serverRsp is filled during parseNetworkResponse and read by onResponse, which treats
 * err 0 as success whatever desc holds.
 */
package com.calmeto.smartclient.utils.response;

import android.os.Build;
import android.util.Log;

import com.calmeto.smartclient.eneity.Rsp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

public abstract class ServerJsonGenericsCallbackNew<T> extends Callback<T> {

    private Rsp serverRsp;

    @Override
    public T parseNetworkResponse(Response response, int id) throws IOException {
        serverRsp = new Rsp<>();
        String responseString = response.body().string();
        // Logs the complete response body at error level under the "dev" tag.
        Log.e("dev", "从服务器返回的数据为" + responseString);

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        Rsp serverResponse = gson.fromJson(responseString, Rsp.class);
        int datIdx = responseString.indexOf("\"dat\"");

        Log.e("dev", "dat的索引位置为" + datIdx);

        serverRsp.desc = serverResponse.desc;
        Log.e("dev", " serverRsp.desc 为" + serverRsp.desc);
        serverRsp.err = serverResponse.err;
        Log.e("dev", " serverRsp.err 为" + serverRsp.err);
        Log.e("dev", " serverRsp.dat 为" + serverResponse.dat);
        // Copies dat from the untyped parse; when the body contains dat, this is replaced below by
        // the typed object.
        serverRsp.dat = serverResponse.dat;

        if (datIdx < 0) {
            //没有数据时
            return null;
        } else {

            Log.e("dev", " 该抽象类的子类名称为" + getClass().getName());
            // Type.getTypeName exists only from API 28, hence the version checks around both calls
            // that use it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Log.e("dev", " 该抽象类的名称为 " + getClass().getGenericSuperclass().getTypeName());
            }

            // Logs null as the type when the body contains "dat" but its value is null.
            Log.e("dev", "dat的类型为" + (serverResponse.dat == null ? null : serverResponse.dat.getClass().getSimpleName()));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Log.e("dev", "ParameterizedType类型为" + ((ParameterizedType) getClass().getGenericSuperclass()).getTypeName());
            }

            // the subclass's type argument is the class of the whole response
            ParameterizedType genType = (ParameterizedType) getClass().getGenericSuperclass();
            // Same rule as above: T must be a plain class given by a direct subclass, since the
            // argument is cast to Class.
            Class<T> type = (Class<T>) genType.getActualTypeArguments()[0];
            T realT = gson.fromJson(responseString, type);

            serverRsp.dat = realT;

            Log.e("dev", "e  " + serverRsp.dat.toString() + "地址");

            return realT;
        }
    }

    @Override
    public void onResponse(T loginJsonBean, int id) {
        // Unlike ServerJsonGenericsCallback, a null desc does not turn err 0 into a failure.
        if (serverRsp.err == 0) {
            onServerRspSuccess(loginJsonBean);
        } else {
            onServerRspException(serverRsp);
        }
    }

    public abstract void onServerRspSuccess(T loginJsonBean);

    public abstract void onServerRspException(Rsp serverRsp);
}
