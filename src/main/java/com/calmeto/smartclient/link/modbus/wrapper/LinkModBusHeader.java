/*
 * Fills a header with transaction id 1 and device code 1. The no-argument form targets the whole
 * collector, and the other form targets the given slave address.
 */
package com.calmeto.smartclient.link.modbus.wrapper;

import com.calmeto.smartclient.link.modbus.ModBusHeader;

public class LinkModBusHeader extends ModBusHeader {

    public LinkModBusHeader() {
        tid = 0x01;
        devaddr = -1;  // 0xFF 代表整个采集器设备
        devcode = 0x01;
    }

    public LinkModBusHeader(byte devaddr) {
        tid = 0x01;
        this.devaddr = devaddr;
        devcode = 0x01;
    }

}
