/*
 * Turns an HTTP response whose JSON envelope holds err, desc and a dat array into a list of
 * ComponentBean, then routes it to one of two abstract handlers. parseNetworkResponse stores err
 * and desc in the serverRsp field. onResponse reads that field to choose onServerRspSuccess or
 * onServerRspException, so it relies on parsing having run first for the same request.
 */
package com.calmeto.smartclient.utils.response;

import com.calmeto.smartclient.eneity.ComponentBean;
import com.calmeto.smartclient.eneity.Rsp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class ComponentJsonCallback extends Callback<List<ComponentBean>> {

    private Rsp serverRsp;

    @Override
    public List<ComponentBean> parseNetworkResponse(Response response, int id) throws Exception {
        serverRsp = new Rsp<>();
        String responseString = response.body().string();
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        Rsp serverResponse = gson.fromJson(responseString, Rsp.class);
        // Finds dat by searching the raw text for the quoted key. When it is absent the list is
        // null, but err and desc are still kept.
        int datIdx = responseString.indexOf("\"dat\"");

        serverRsp.desc = serverResponse.desc;
        serverRsp.err = serverResponse.err;

        if (datIdx < 0) {
            //没有数据时
            return null;
        } else {

            // skip past "dat": and drop the closing brace of the envelope
            String  realResponse = responseString.substring(datIdx + 6, responseString.length()-1);
            List<ComponentBean> dat = gson.fromJson(realResponse, new TypeToken<List<ComponentBean>>() {
            }.getType());
            serverRsp.dat = dat;
            return dat;
        }
    }

    @Override
    public void onResponse(List<ComponentBean> loginJsonBean, int id) {
        // Success needs err 0 and a non-null desc; a response without dat still reaches the
        // success handler, with a null list.
        if (serverRsp.err == 0 && serverRsp.desc != null) {
            onServerRspSuccess(loginJsonBean, id);
        } else {
            onServerRspException(serverRsp, id);
        }
    }

    public abstract void onServerRspSuccess(List<ComponentBean> loginJsonBean, int id);

    public abstract void onServerRspException(Rsp serverRsp, int id);
}
