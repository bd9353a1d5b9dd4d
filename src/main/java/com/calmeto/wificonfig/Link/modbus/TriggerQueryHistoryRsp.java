/*
 * Response message whose bytes() hands the header's tid, devcode and devaddr, then code, the bytes
 * y through s and the optional segment buffer to ModBus.encodeTriggerQueryHistoryRsp; toString
 * prints the same values in hex.
 */
package com.calmeto.wificonfig.Link.modbus;

import com.calmeto.wificonfig.Link.misc.Misc;
import com.calmeto.wificonfig.Link.misc.Net;

public class TriggerQueryHistoryRsp extends ModBusMsg {
        
    public byte code;
    public byte y;
    public byte m;
    public byte d;
    public byte h;
    public byte mi;
    public byte s;
    
    public byte[] segments = null;

    @Override
    public byte[] bytes() {
        // A null segments passes null; otherwise the whole array, offset 0 to its length, goes
        // through ModBus.parseSegments.
        return ModBus.encodeTriggerQueryHistoryRsp(header.tid, header.devcode, header.devaddr, 
                code, 
                y, m, d, h, mi, s, 
                segments == null ? null : ModBus.parseSegments(segments, 0, segments.length));
    }
    
    @Override
    public String toString() {
        return Misc.printf2Str("%s, code: %02X, y: %02X, m: %02X, d: %02X, h: %02X, mi: %02X, s: %02X, segments: %s",
                header, 
                code, 
                y, m, d, h, mi, s, 
                segments == null ? null : Net.byte2HexStrSpace(segments));
    }

}
