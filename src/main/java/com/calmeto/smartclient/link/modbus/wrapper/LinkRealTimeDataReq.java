/*
 * Builds a real-time data request that is addressed to the whole collector and carries only the
 * one-byte request type given by the caller.
 */
package com.calmeto.smartclient.link.modbus.wrapper;

import com.calmeto.smartclient.link.modbus.TriggerQueryRealTimeReq;

/**
 * 请求实时数据(请求当前状态) - 采集器实时数据请求
 */
public class LinkRealTimeDataReq extends TriggerQueryRealTimeReq {

    public LinkRealTimeDataReq(byte type) {
        header = new LinkModBusHeader();
        this.type = type;
    }

}
