/*
 * Builds a request that sets one collector parameter, chosen by a byte code, to a string value,
 * addressed to the whole collector.
 */
package com.calmeto.smartclient.link.modbus.wrapper;

import com.calmeto.smartclient.link.modbus.SetCollectorReq;

public class LinkSetCollectorReq extends SetCollectorReq {

    public LinkSetCollectorReq(byte par, String val) {
        header = new LinkModBusHeader();
        this.par = par;
        this.val = val;
    }

}
