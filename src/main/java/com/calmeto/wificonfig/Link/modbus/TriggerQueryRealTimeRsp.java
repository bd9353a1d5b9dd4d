/*
 * Response message carrying code and type bytes plus an optional segment buffer; bytes() encodes
 * them with the header's tid, devcode and devaddr via ModBus.encodeTriggerQueryRealTimeRsp, and
 * toString prints them in hex.
 */
package com.calmeto.wificonfig.Link.modbus;

import com.calmeto.wificonfig.Link.misc.Misc;
import com.calmeto.wificonfig.Link.misc.Net;

public class TriggerQueryRealTimeRsp extends ModBusMsg {

    public byte code;
    public byte type;
    
    public byte[] segments = null;

    @Override
    public byte[] bytes() {
        // Null segments are passed as null rather than parsed.
        return ModBus.encodeTriggerQueryRealTimeRsp(header.tid, header.devcode, header.devaddr, code, type, 
                segments == null ? null : ModBus.parseSegments(segments, 0, segments.length));
    }
    
    @Override
    public String toString() {
        return Misc.printf2Str("%s, code: %02X, type: %02X, segments: %s",
                header,
                code,
                type,
                segments == null ? null : Net.byte2HexStrSpace(segments));
    }

}
