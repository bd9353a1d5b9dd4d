// Stand-in for the PlayM4 player SDK (org.MediaPlayer.PlayM4), written for this project from the callers' use.
// Nothing is decoded or drawn: each port keeps its state (mode, stream open, playing, window, bytes fed), and a
// playing port's picture is a small solid 16x16 BMP.
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class Player {
    public static final int STREAM_REALTIME = 0;
    public static final int STREAM_FILE = 1;
    // getLastError 错误码
    public static final int PLAYM4_NOERROR = 0;
    public static final int PLAYM4_PARA_OVER = 1;   // 端口无效
    public static final int PLAYM4_ORDER_ERROR = 2; // 调用顺序错误 (未打开流 / 未播放)
    public static final int PLAYM4_BUF_OVER = 3;    // 缓冲区太小

    private static final int PIC_W = 16, PIC_H = 16;
    private static final Player INSTANCE = new Player();

    /** Int out-parameter. */
    public static class MPInteger {
        public int value;
    }

    /** State of one port, for tests. */
    public static class Port {
        public int streamMode = -1;
        public boolean streamOpen, playing;
        public SurfaceHolder holder;
    }

    public final Map<Integer, Port> ports = new HashMap<>();
    public int soundPort = -1;
    private int lastError;

    public static Player getInstance() { return INSTANCE; }

    /** The lowest free port. */
    public int getPort() {
        int port = 0;
        while (ports.containsKey(port)) port++;
        ports.put(port, new Port());
        lastError = PLAYM4_NOERROR;
        return port;
    }

    /**
     * The port argument is ignored, so this gives the error of the last call on any port, unlike
     * the SDK, which keeps errors per port.
     */
    public int getLastError(int port) { return lastError; }

    public boolean setStreamOpenMode(int port, int mode) {
        Port p = port(port);
        if (p == null) return false;
        p.streamMode = mode;
        return ok();
    }

    /**
     * head and bufPoolSize are ignored, unlike the SDK, which reads the stream header and sizes
     * its buffer from them.
     */
    public boolean openStream(int port, byte[] head, int headSize, int bufPoolSize) {
        Port p = port(port);
        if (p == null) return false;
        p.streamOpen = true;
        return ok();
    }

    public boolean play(int port, SurfaceHolder holder) {
        Port p = port(port);
        if (p == null) return false;
        if (!p.streamOpen) return fail(PLAYM4_ORDER_ERROR);
        p.playing = true;
        p.holder = holder;
        return ok();
    }

    public boolean playSound(int port) {
        Port p = port(port);
        if (p == null) return false;
        soundPort = port;
        return ok();
    }

    public boolean stopSound() {
        soundPort = -1;
        return ok();
    }

    /**
     * buf and size are ignored and a full buffer is never reported, whereas the SDK can return
     * false here when its buffer is full.
     */
    public boolean inputData(int port, byte[] buf, int size) {
        Port p = port(port);
        if (p == null) return false;
        if (!p.streamOpen) return fail(PLAYM4_ORDER_ERROR);
        return ok();
    }

    public boolean setVideoWindow(int port, int regionNum, SurfaceHolder holder) {
        Port p = port(port);
        if (p == null) return false;
        p.holder = holder;
        return ok();
    }

    public boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        Port p = port(port);
        if (p == null) return false;
        if (!p.playing) return fail(PLAYM4_ORDER_ERROR);
        width.value = PIC_W;
        height.value = PIC_H;
        return ok();
    }

    /** Writes the current picture as a 24-bit BMP into buf; size gets its length. */
    public boolean getBMP(int port, byte[] buf, int bufSize, MPInteger size) {
        Port p = port(port);
        if (p == null) return false;
        if (!p.playing) return fail(PLAYM4_ORDER_ERROR);
        int pixels = PIC_W * PIC_H * 3, total = 54 + pixels;
        if (bufSize < total) return fail(PLAYM4_BUF_OVER);
        ByteBuffer b = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 'B').put((byte) 'M').putInt(total).putInt(0).putInt(54)
                .putInt(40).putInt(PIC_W).putInt(PIC_H).putShort((short) 1).putShort((short) 24)
                .putInt(0).putInt(pixels).putInt(2835).putInt(2835).putInt(0).putInt(0);
        for (int i = 0; i < PIC_W * PIC_H; i++) b.put((byte) 0x80).put((byte) 0x60).put((byte) 0x20); // B G R
        size.value = total;
        return ok();
    }

    public boolean stop(int port) {
        Port p = port(port);
        if (p == null) return false;
        p.playing = false;
        return ok();
    }

    public boolean closeStream(int port) {
        Port p = port(port);
        if (p == null) return false;
        p.streamOpen = false;
        return ok();
    }

    public boolean freePort(int port) {
        if (ports.remove(port) == null) return fail(PLAYM4_PARA_OVER);
        if (soundPort == port) soundPort = -1;
        return ok();
    }

    private Port port(int port) {
        Port p = ports.get(port);
        if (p == null) lastError = PLAYM4_PARA_OVER;
        return p;
    }

    private boolean ok() {
        lastError = PLAYM4_NOERROR;
        return true;
    }

    private boolean fail(int error) {
        lastError = error;
        return false;
    }
}
