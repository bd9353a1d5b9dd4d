/*
 * Tests the byte-level rules below the collector screens, without any UI: the Modbus-RTU CRC and
 * reply check in ProtocolUtils, the header and length of the app's request frames, and the parsing
 * of collector replies. The last test drives Collector.doWork by hand over a real loopback socket
 * pair, with the test playing the device end, to show that replies split across reads are joined.
 */
package com.calmeto.smartclient.link;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calmeto.smartclient.AppTest;
import com.calmeto.smartclient.link.collector.Collector;
import com.calmeto.smartclient.link.modbus.ModBusMsg;
import com.calmeto.smartclient.link.modbus.QueryCollectorRsp;
import com.calmeto.smartclient.link.modbus.wrapper.LinkForward2DeviceReq;
import com.calmeto.smartclient.link.modbus.wrapper.LinkGetDeviceDataReq;
import com.calmeto.smartclient.link.modbus.wrapper.LinkSetCollectorReq;
import com.calmeto.smartclient.link.util.ProtocolUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import collector.CollectorStub;

/** The frame rules the jobs rest on: Modbus-RTU CRC and lengths, the collector frame, reply reassembly. */
@RunWith(RobolectricTestRunner.class)
public class LinkFrameTest extends AppTest {

    /**
     * Takes ints so that values above 0x7F can be written without casts; each one is cut to its
     * low eight bits.
     */
    private static byte[] b(int... v) {
        byte[] r = new byte[v.length];
        for (int i = 0; i < v.length; i++) r[i] = (byte) v[i];
        return r;
    }

    @Test
    public void rtuCrcGoesLowByteFirstAndBadRepliesYieldNoData() {
        byte[] read = b(0x01, 0x03, 0x00, 0x64, 0x00, 0x0A, 0, 0);
        // The app's CRC over the six request bytes must equal the stub's standard CRC with its
        // bytes swapped. The standard low byte sits in the short's high byte, so writing the short
        // high byte first puts the low byte on the wire first.
        short crc = ProtocolUtils.getCrc16(read, 0, 6);
        int std = CollectorStub.crc(read, 6);
        assertEquals(std & 0xFF, (crc >> 8) & 0xFF);
        assertEquals(std >> 8, crc & 0xFF);
        // a captured reply: 2 registers 00 0A AA 10, CRC F0 5D
        assertArrayEquals(b(0x00, 0x0A, 0xAA, 0x10), ProtocolUtils.getByteDataDeal(b(4, 3, 4, 0, 0x0A, 0xAA, 0x10, 0xF0, 0x5D)));
        // Only one data byte differs from the good reply, and that is enough for the CRC check to
        // reject it and give an empty array.
        assertEquals(0, ProtocolUtils.getByteDataDeal(b(4, 3, 4, 0, 0x0B, 0xAA, 0x10, 0xF0, 0x5D)).length); // CRC fails
        // A byte count of 6 claims more data than the four bytes present.
        assertEquals(0, ProtocolUtils.getByteDataDeal(b(4, 3, 6, 0, 0x0A, 0xAA, 0x10, 0xF0, 0x5D)).length); // count too big
        // 0x83 is function 3 with the Modbus exception bit set, and this two-byte frame carries no
        // data.
        assertEquals(0, ProtocolUtils.getByteDataDeal(b(4, 0x83)).length);
    }

    @Test
    public void framesCarryTheirLengthAndRepliesParseAsTheScreensRead() {
        // The sixth byte counts the bytes after the six-byte header. The bytes 1 and 4 plus the
        // 8-byte RTU read give 10, and FF, 2, 0x29, 'A', 'B' give 5.
        assertArrayEquals(b(0, 1, 0, 1, 0, 10, 1, 4, 1, 3, 0, 0x64, 0, 0x0A, 0x84, 0x12),
                new LinkForward2DeviceReq(b(1, 3, 0, 0x64, 0, 0x0A, 0x84, 0x12), (byte) 1, 8).bytes());
        assertArrayEquals(b(0, 1, 0, 1, 0, 5, 0xFF, 2, 0x29, 'A', 'B'), new LinkSetCollectorReq((byte) 0x29, "AB").bytes());
        assertArrayEquals(b(0, 1, 0, 1, 0, 3, 0xFF, 1, 0x0E), new LinkGetDeviceDataReq(b(0x0E)).bytes());

        // The nine bytes after the header end in the text kept as dat, and 0x0E is the parameter
        // that the screens read back out of toString.
        QueryCollectorRsp q = (QueryCollectorRsp) ModBusMsg.parse(b(0, 1, 0, 1, 0, 9, 0xFF, 1, 0, 0x0E, 'A', ',', '1', '#', 'B'));
        assertEquals("A,1#B", q.dat);
        String s = q.toString(); // LinkDeviceMsgFragment and LinkConnectFragment cut these out of the text
        // The parameter is read as hex from between the par and dat labels, and the data from
        // after the last colon and its space.
        assertEquals(0x0E, Integer.parseInt(s.substring(s.indexOf("par") + 4, s.indexOf("dat") - 2).trim(), 16));
        assertEquals("A,1#B", s.substring(s.lastIndexOf(":") + 2));
        assertNull(ModBusMsg.parse(b(0, 1, 0, 1, 0, 9, 0xFF, 1, 0, 0x0E, 'A'))); // len says more than came
        assertNull(ModBusMsg.parse(b(0, 1, 0, 1, 0, 3, 0xFF, 9, 0)));             // unknown function
    }

    @Test
    public void repliesSplitOverReadsAreJoinedAndErrorFramesFail() throws Exception {
        List<Object> got = new ArrayList<>();
        // Outcomes are recorded in arrival order: the data text for a reply, or the reason code
        // for a failure.
        Collector.ResponseHandler h = new Collector.ResponseHandler() {
            public void onResponse(ModBusMsg rsp) { got.add(((QueryCollectorRsp) rsp).dat); }
            public void onFailed(int reason) { got.add(reason); }
        };
        try (ServerSocket server = new ServerSocket(0); Socket phoneSide = new Socket("127.0.0.1", server.getLocalPort());
             Socket device = server.accept()) {
            Collector c = new Collector("\"C\"", "127.0.0.1", "127.0.0.1");
            c.setSocket(phoneSide);
            // Three requests are queued up front, and the device end answers them one at a time
            // below.
            for (int i = 0; i < 3; i++) c.writeFrame(new LinkGetDeviceDataReq(b(0x05)), h);
            OutputStream out = device.getOutputStream();
            byte[][] answers = {b(0, 1, 0, 1, 0, 6, 0xFF, 1, 0, 5, '2', '.'), b(0, 1, 0, 1, 0, 3, 0xFF, 0x81, 0x06),
                    b(0, 1, 0, 1, 0, 3, 0xFF, 0x81, 0x0B)};
            for (byte[] a : answers) {
                // doWork is pumped until a request reaches the device end; that request is then
                // discarded, since only the answer matters here.
                int n = got.size();
                while (device.getInputStream().available() == 0) c.doWork();
                device.getInputStream().skip(device.getInputStream().available());
                out.write(a, 0, 5); // the header arrives in two pieces
                out.flush();
                // This doWork sees only a partial header, and the reply must still come out whole
                // once the rest arrives.
                c.doWork();
                out.write(a, 5, a.length - 5);
                while (got.size() == n) c.doWork();
            }
            // Status byte 0x06 after function 0x81 reaches onFailed as 3, and 0x0B reaches it as
            // 2.
            assertEquals(List.of("2.", 3, 2), got); // ok, busy, error status
            // Error frames leave the link connected.
            assertEquals(true, c.isConnected("\"C\""));
        }
    }
}
