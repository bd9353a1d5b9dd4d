/*
 * Keeps one TCP link to a collector and runs a strict one-request-at-a-time exchange over it. Any
 * thread queues frames with writeFrame, while a worker thread calls doWork in a loop to read
 * bytes, cut whole frames out of buf, pass each reply to the waiting handler, fail it after
 * TIMEOUT_MS, and send the next queued frame only once nothing is waiting. socket, queue, waiting,
 * sentAt and buf are touched only under the object lock, except the socket read itself.
 */
package com.calmeto.smartclient.link.collector;

import android.util.Log;

import com.calmeto.smartclient.link.modbus.ModBusMsg;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * 当前连接的采集器：采集器作为 TCP 客户端连上手机的 8899 端口，socket 由 ModbusTCPService 交给这里。
 * 所有请求 tid 都是 1，所以一次只发一帧：writeFrame 只排队，doWork（服务的工作线程）依次发送、读应答、判超时。
 */
public class Collector {
    private static final String TAG = "Collector";
    /** 等应答的时间 */
    public static final long TIMEOUT_MS = 5000;

    /** 应答回调；失败原因 1 超时，2 错误状态，3 采集器忙 */
    public interface ResponseHandler {
        void onResponse(ModBusMsg rsp);

        void onFailed(int reason);
    }

    private final String ssid;
    private final String localIp;
    private final String serverIp;
    private Socket socket;
    /**
     * Each entry is {frame bytes, ResponseHandler}, copied when writeFrame is called.
     */
    private final ArrayDeque<Object[]> queue = new ArrayDeque<>();
    /**
     * Handler of the frame in flight; null means the next frame may be sent.
     */
    private ResponseHandler waiting;
    private long sentAt;
    /**
     * Bytes received but not yet a whole frame; reset for each new socket so old bytes never join
     * a new frame.
     */
    private byte[] buf = new byte[0];

    /** ssid：采集器热点名（带引号）；localIp：手机 IP；serverIp：采集器（DHCP 服务器）IP */
    public Collector(String ssid, String localIp, String serverIp) {
        this.ssid = ssid;
        this.localIp = localIp;
        this.serverIp = serverIp;
    }

    /** 采集器连上（或重连）后由服务交来新的 socket */
    public synchronized void setSocket(Socket s) {
        closeSocket();
        socket = s;
        buf = new byte[0];
        try {
            // A 1 ms read timeout makes each doWork read return almost at once, so the loop keeps
            // checking timeouts and sending.
            s.setSoTimeout(1);
        } catch (IOException e) {
            Log.e(TAG, "set socket timeout failed", e);
        }
        Log.i(TAG, "collector " + ssid + " connected from " + s.getInetAddress() + ", phone " + localIp + ", gateway " + serverIp);
    }

    public synchronized boolean isConnected() {
        return socket != null && !socket.isClosed();
    }

    /** 是否仍是热点 sn 下的这台采集器，且已连上 */
    public synchronized boolean isConnected(String sn) {
        // sn is compared with the stored SSID as it is, including any quotes.
        return ssid != null && ssid.equals(sn) && isConnected();
    }

    /**
     * Returns false without queueing when there is no socket; frames already queued stay queued
     * across a drop and go out on the next socket.
     */
    public synchronized boolean writeFrame(ModBusMsg msg, ResponseHandler handler) {
        if (!isConnected()) {
            return false;
        }
        queue.add(new Object[]{msg.bytes(), handler});
        return true;
    }

    /** 工作线程反复调用：读应答、判超时、发下一帧 */
    public void doWork() throws IOException {
        Socket s;
        synchronized (this) {
            // The read happens outside the lock so a blocking read never holds up writeFrame or
            // setSocket.
            s = socket;
        }
        if (s != null) {
            read(s);
        }
        synchronized (this) {
            // TIMEOUT_MS is converted to nanoseconds: 5000 ms times 1,000,000 is 5,000,000,000 ns
            // since sentAt.
            if (waiting != null && System.nanoTime() - sentAt > TIMEOUT_MS * 1000000L) {
                finish(null, 1);
            }
            // The timeout check runs first, so a freed slot can send the next frame in the same
            // call.
            if (waiting == null && !queue.isEmpty() && isConnected()) {
                Object[] next = queue.poll();
                waiting = (ResponseHandler) next[1];
                sentAt = System.nanoTime();
                try {
                    socket.getOutputStream().write((byte[]) next[0]);
                } catch (IOException e) {
                    closeSocket();
                    // A write failure drops the socket and fails only this frame with reason 2;
                    // the rest of the queue waits for a new socket.
                    finish(null, 2);
                }
            }
        }
    }

    private void read(Socket s) {
        byte[] chunk = new byte[1024];
        int n;
        try {
            InputStream in = s.getInputStream();
            n = in.read(chunk);
        } catch (SocketTimeoutException e) {
            return;
        } catch (IOException e) {
            n = -1;
        }
        synchronized (this) {
            // Bytes from a socket that setSocket replaced during the read are discarded.
            if (s != socket) {
                return;
            }
            if (n < 0) {
                // 采集器断开（如重启），等它重新连上
                closeSocket();
                return;
            }
            buf = Arrays.copyOf(buf, buf.length + n);
            System.arraycopy(chunk, 0, buf, buf.length - n, n);
            while (buf.length >= ModBusMsg.HEADER_LEN) {
                // Whole frame size is HEADER_LEN - 2 plus the header's length field; too small a
                // size, or more bytes than buffered, stops the loop and keeps the bytes for the
                // next read.
                int size = ModBusMsg.HEADER_LEN - 2 + ModBusMsg.parseHeader(buf).len;
                if (size < ModBusMsg.HEADER_LEN || buf.length < size) {
                    break;
                }
                byte[] frame = Arrays.copyOf(buf, size);
                buf = Arrays.copyOfRange(buf, size, buf.length);
                onFrame(frame);
            }
        }
    }

    private void onFrame(byte[] frame) {
        // Byte 7 is taken as the function code; with the error bit set, the following byte picks
        // busy (3) or other error (2), and a header-only frame has no such byte.
        int fcode = frame[7] & 0xFF;
        if ((fcode & ModBusMsg.FC_ERROR) != 0) {
            finish(null, frame.length > ModBusMsg.HEADER_LEN && frame[8] == ModBusMsg.ERR_BUSY ? 3 : 2);
            return;
        }
        ModBusMsg rsp = ModBusMsg.parse(frame);
        // A frame that ModBusMsg.parse cannot turn into a message counts as an error status.
        finish(rsp, rsp == null ? 2 : 0);
    }

    private void finish(ModBusMsg rsp, int reason) {
        // waiting is cleared before the callback, and a frame arriving with nothing waiting, such
        // as a late reply after a timeout, is dropped.
        ResponseHandler h = waiting;
        waiting = null;
        if (h == null) {
            return;
        }
        if (reason == 0) {
            h.onResponse(rsp);
        } else {
            h.onFailed(reason);
        }
    }

    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "close socket failed", e);
            }
            socket = null;
        }
    }

    /**
     * Clears the queue and the waiting handler without calling them, so pending callers get no
     * callback; the field is nulled before close, so a close failure still leaves it released.
     */
    public synchronized void release() throws IOException {
        queue.clear();
        waiting = null;
        if (socket != null) {
            Socket s = socket;
            socket = null;
            s.close();
        }
    }
}
