/*
 * Parses a JSON envelope of err, desc and a dat array into a list of DataDetail.DataDetailBean and
 * hands it to an abstract success or failure handler. parseNetworkResponse fills the serverRsp
 * field from the same text before onResponse reads it, so the two calls must run in that order for
 * one request.
 */
package com.calmeto.smartclient.utils.response;

import com.calmeto.smartclient.eneity.DataDetail;
import com.calmeto.smartclient.eneity.Rsp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.callback.Callback;

import java.util.List;

import okhttp3.Response;

public abstract class DataDetailJsonCallback extends Callback<List<DataDetail.DataDetailBean>> {

    private Rsp serverRsp;

    @Override
    public List<DataDetail.DataDetailBean> parseNetworkResponse(Response response, int id) throws Exception {
        serverRsp = new Rsp<>();
        String responseString = response.body().string();
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Only err and desc are taken from this untyped parse; dat is parsed again below as a
        // typed list.
        Rsp serverResponse = gson.fromJson(responseString, Rsp.class);
        int datIdx = responseString.indexOf("\"dat\"");

        serverRsp.desc = serverResponse.desc;
        serverRsp.err = serverResponse.err;

        if (datIdx < 0) {
            //没有数据时
            return null;
        } else {

            // skip past "dat": and drop the closing brace of the envelope
            String  realResponse = responseString.substring(datIdx + 6, responseString.length()-1);
            // For {"err":0,"desc":"ok","dat":[{...}]} the slice is [{...}]. The +6 steps over the
            // quoted key and its colon, and length-1 removes the final brace, so dat has to be the
            // last key in the envelope.
            List<DataDetail.DataDetailBean> dat = gson.fromJson(realResponse, new TypeToken<List<DataDetail.DataDetailBean>>() {
            }.getType());
            serverRsp.dat = dat;
            return dat;
        }
    }

    @Override
    public void onResponse(List<DataDetail.DataDetailBean> loginJsonBean, int id) {
        // A null desc counts as failure even when err is 0.
        if (serverRsp.err == 0 && serverRsp.desc != null) {
            onServerRspSuccess(loginJsonBean, id);
        } else {
            onServerRspException(serverRsp, id);
        }
    }

    public abstract void onServerRspSuccess(List<DataDetail.DataDetailBean> loginJsonBean, int id);

    public abstract void onServerRspException(Rsp serverRsp, int id);
}
