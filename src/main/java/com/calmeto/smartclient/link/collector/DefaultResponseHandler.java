/*
 * Adapts Collector callbacks into Handler messages so replies, which arrive on the collector's
 * worker thread, are handled on the Handler's own thread.
 */
package com.calmeto.smartclient.link.collector;

import android.os.Handler;

import com.calmeto.smartclient.link.modbus.ModBusMsg;

/**
 * 把应答转成消息：成功 what=okWhat、arg1=0、obj=应答；失败 what=failWhat、arg1=失败原因（1 超时，2 错误状态，3 忙）
 */
public class DefaultResponseHandler implements Collector.ResponseHandler {
    private final int okWhat;
    private final int failWhat;
    private final Handler handler;

    public DefaultResponseHandler(int okWhat, int failWhat, Handler handler) {
        this.okWhat = okWhat;
        this.failWhat = failWhat;
        this.handler = handler;
    }

    @Override
    public void onResponse(ModBusMsg rsp) {
        // arg2 is always 0, and obj carries the parsed reply only on success.
        handler.obtainMessage(okWhat, 0, 0, rsp).sendToTarget();
    }

    @Override
    public void onFailed(int reason) {
        // Failure messages carry no obj, only the reason in arg1.
        handler.obtainMessage(failWhat, reason, 0).sendToTarget();
    }
}
