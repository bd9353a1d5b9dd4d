package com.calmeto.smartclient.utils.response;

import com.calmeto.smartclient.eneity.Rsp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The type argument T (a class or a parameterized type such as Rsp<X>) must be given by a direct
 * subclass; otherwise the cast to ParameterizedType fails.
 */
public abstract class ServerJsonCallback<T> extends Callback<T> {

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

            // the subclass's type argument is the type of the whole response
            ParameterizedType genType = (ParameterizedType) getClass().getGenericSuperclass();
            Type type = genType.getActualTypeArguments()[0];
            // Unlike the list callbacks, this parses the whole body into T, not just the dat part.
            T realT = gson.fromJson(responseString, type);

            serverRsp.dat = realT;
            return realT;
        }
    }

    /**
     * Errors are only printed. onResponse is left to subclasses, so the stored serverRsp is not
     * read here.
     */
    @Override
    public void onError(Call call, Exception e, int id) {
        e.printStackTrace();
    }

}
