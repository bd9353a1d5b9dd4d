// Stand-in for the Wi-Fi data collector (used by tests and the start command): a device that, once the phone has
// joined its network, connects to the app's TCP server on 127.0.0.1:8899 and answers the frames the link module's
// ModBusMsg defines, with an inverter (Modbus-RTU slave 1) behind it.
package collector;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Frame: tid(2) devcode(2) len(2) devaddr(1) fcode(1) body, len = body + 2; errors answer fcode|0x80 with one code.
 * fcode 1 query [par] → [code, par, text]; 2 set [par, text] → [status]; 4 forward [RTU frame] → [RTU reply].
 */
public final class CollectorStub {
    public static final String SSID = "Collector_A1";
    public static final int PORT = 8899;

    /** inverter registers (0-based): fc 4 reads input, fc 3/6/16 read and write holding */
    public final Map<Integer, Integer> input = new HashMap<>();
    public final Map<Integer, Integer> holding = new HashMap<>();
    /** router the collector joins after a restart; online once it has restarted with one */
    public volatile String routerSsid;
    public volatile String routerPwd;
    public volatile boolean online;
    /** a set of this parameter code is refused (status 1) */
    public volatile int refuse = -1;
    /** true: frames are read and left unanswered, as by a collector that has hung */
    public volatile boolean silent;
    /** false: after a restart the collector does not come back */
    public volatile boolean comeBack = true;
    public volatile int connections;

    private String newSsid;
    private String newPwd;
    private volatile boolean running;
    private volatile Socket socket;
    private Thread thread;

    public CollectorStub() {
        int[] in = {2305, 0, 3000, 1};
        for (int i = 0; i < in.length; i++) input.put(i, in[i]);
        byte[] sn = "INV12345".getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < 4; i++) input.put(4 + i, (sn[2 * i] & 0xFF) << 8 | sn[2 * i + 1] & 0xFF);
        holding.put(100, 80);
        holding.put(101, 0);
    }

    /** The phone has joined the collector's network: connect to it (again after each restart). */
    public synchronized void start() {
        if (running) return;
        running = true;
        thread = new Thread(() -> {
            while (running) {
                try (Socket s = new Socket("127.0.0.1", PORT)) {
                    socket = s;
                    connections++;
                    boolean restart = serve(s);
                    if (restart && !comeBack) running = false;
                    if (restart) Thread.sleep(300);
                } catch (IOException e) {
                    pause();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "collector-stub");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() throws InterruptedException {
        running = false;
        try {
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        if (thread != null) {
            thread.interrupt();
            thread.join(2000);
        }
    }

    private static void pause() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException ignored) {
        }
    }

    /** Answers frames until the phone closes the link; true when the collector restarts. */
    private boolean serve(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        while (running) {
            byte[] head = new byte[8];
            in.readFully(head);
            byte[] body = new byte[((head[4] & 0xFF) << 8 | head[5] & 0xFF) - 2];
            in.readFully(body);
            if (silent) continue;
            int fc = head[7] & 0xFF;
            byte[] rsp;
            boolean restart = false;
            if (fc == 1) {
                String v = query(body[0]);
                byte[] t = (v == null ? "" : v).getBytes(StandardCharsets.UTF_8);
                rsp = new byte[t.length + 2];
                rsp[0] = (byte) (v == null ? 1 : 0);
                rsp[1] = body[0];
                System.arraycopy(t, 0, rsp, 2, t.length);
            } else if (fc == 2) {
                String v = new String(body, 1, body.length - 1, StandardCharsets.UTF_8);
                int status = set(body[0], v);
                restart = status == 0 && body[0] == 0x1D && !v.equals("3");
                rsp = new byte[]{(byte) status};
            } else if (fc == 4) {
                rsp = rtu(body);
                if (rsp == null) {
                    fc |= 0x80;
                    rsp = new byte[]{0x0B}; // gateway: the device did not answer
                }
            } else {
                fc |= 0x80;
                rsp = new byte[]{0x01};
            }
            byte[] f = Arrays.copyOf(head, 8 + rsp.length);
            f[4] = (byte) ((rsp.length + 2) >> 8);
            f[5] = (byte) (rsp.length + 2);
            f[7] = (byte) fc;
            System.arraycopy(rsp, 0, f, 8, rsp.length);
            out.write(f);
            out.flush();
            if (restart) {
                routerSsid = newSsid;
                routerPwd = newPwd;
                online = routerSsid != null;
                return true;
            }
        }
        return false;
    }

    private String query(byte par) {
        switch (par) {
            case 0x01: return "1";
            case 0x02: return "A0716512033846";
            case 0x03: return "DL-W1";
            case 0x04: return "1.0";
            case 0x05: return "2.10";
            case 0x06: return "1.1";
            case 0x07: return "2023-05-01";
            case 0x0B: return "1";
            case 0x0C: return "-45";
            case 0x0E: return "0942,1.0";
            case 0x22: return "9600";
            case 0x29: return routerSsid == null ? "" : routerSsid;
            case 0x30: return online ? "1,0,0" : "1,1,1";
            default: return null;
        }
    }

    /** 0x29 router SSID, 0x2B password (used at the next restart); 0x1D: 1 restart, 2 factory reset, 3 unsupported */
    private int set(byte par, String v) {
        if (par == refuse) return 1;
        if (par == 0x29) newSsid = v;
        else if (par == 0x2B) newPwd = v;
        else if (par == 0x1D && (v.equals("1") || v.equals("2"))) {
            if (v.equals("2")) newSsid = newPwd = null;
        } else return 3;
        return 0;
    }

    /** The inverter: RTU read (3, 4) and write (6, 16); null when it stays silent (bad CRC, other address). */
    private byte[] rtu(byte[] q) {
        if (q.length < 8 || crc(q, q.length - 2) != ((q[q.length - 1] & 0xFF) << 8 | q[q.length - 2] & 0xFF) || q[0] != 1) {
            return null;
        }
        int fc = q[1] & 0xFF, addr = (q[2] & 0xFF) << 8 | q[3] & 0xFF, n = (q[4] & 0xFF) << 8 | q[5] & 0xFF;
        byte[] r;
        if (fc == 3 || fc == 4) {
            Map<Integer, Integer> regs = fc == 3 ? holding : input;
            r = new byte[5 + 2 * n];
            r[2] = (byte) (2 * n);
            for (int i = 0; i < n; i++) {
                int v = regs.getOrDefault(addr + i, 0);
                r[3 + 2 * i] = (byte) (v >> 8);
                r[4 + 2 * i] = (byte) v;
            }
        } else if (fc == 6) {
            holding.put(addr, n);
            r = Arrays.copyOf(q, 8);
        } else if (fc == 16) {
            for (int i = 0; i < n; i++) holding.put(addr + i, (q[7 + 2 * i] & 0xFF) << 8 | q[8 + 2 * i] & 0xFF);
            r = Arrays.copyOf(q, 8);
        } else {
            r = new byte[]{0, (byte) (fc | 0x80), 0x01, 0, 0};
        }
        r[0] = q[0];
        r[1] = fc == 3 || fc == 4 || fc == 6 || fc == 16 ? q[1] : r[1];
        int c = crc(r, r.length - 2);
        r[r.length - 2] = (byte) c;
        r[r.length - 1] = (byte) (c >> 8);
        return r;
    }

    /** Modbus CRC-16 (sent low byte first) */
    public static int crc(byte[] b, int n) {
        int c = 0xFFFF;
        for (int i = 0; i < n; i++) {
            c ^= b[i] & 0xFF;
            for (int k = 0; k < 8; k++) c = (c & 1) == 1 ? (c >>> 1) ^ 0xA001 : c >>> 1;
        }
        return c;
    }
}
