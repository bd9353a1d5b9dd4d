/*
 * Builds a collector query that is addressed to the whole collector and keeps the given parameter
 * array reference.
 */
package com.calmeto.smartclient.link.modbus.wrapper;

import com.calmeto.smartclient.link.modbus.QueryCollectorReq;

public class LinkGetDeviceDataReq extends QueryCollectorReq {

    public LinkGetDeviceDataReq(byte[] pars) {
        header = new LinkModBusHeader();
        this.pars = pars;
    }
}
