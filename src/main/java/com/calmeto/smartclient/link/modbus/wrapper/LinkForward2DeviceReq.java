/*
 * Builds a request that forwards a raw frame to one slave device, with the header addressed to
 * that slave rather than to the whole collector.
 */
package com.calmeto.smartclient.link.modbus.wrapper;

import com.calmeto.smartclient.link.modbus.Forward2DeviceReq;

/**
 * 转发到从机的请求
 */
public class LinkForward2DeviceReq extends Forward2DeviceReq {

    // 转发报文到从机
    public LinkForward2DeviceReq(byte[] dat, byte devaddr) {
        header = new LinkModBusHeader(devaddr);
        this.dat = dat;
    }

    // 转发报文到从机 - 指定数据长度
    public LinkForward2DeviceReq(byte[] dat, byte devaddr, int byteCount) {
        header = new LinkModBusHeader(devaddr);
        // The length is the payload byte count plus two; for example, a byteCount of 10 gives a
        // len of 12.
        header.len = byteCount + 0x02;
        header.fcode = 0x04;
        this.dat = dat;
    }

}
