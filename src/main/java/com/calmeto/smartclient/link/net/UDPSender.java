/*
 * Sends one UDP datagram per send call to a host resolved from the given name. The same port
 * number is used for the local bind and for the destination. Each call opens, binds and closes its
 * own socket, and broadcast is enabled so a broadcast address can be the target.
 */
package com.calmeto.smartclient.link.net;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class UDPSender {

    private static final String TAG = "com.calmeto.modbus.indep.UDPSender";

    private String mIpAddress;
    private int mPort;
    private byte[] mSendData;
    private int mLength;

    public UDPSender(String mIpAddress, int mPort, byte[] mSendData, int mLength) {
        this.mIpAddress = mIpAddress;
        this.mPort = mPort;
        this.mSendData = mSendData;
        this.mLength = mLength;
    }

    public UDPSender(String mIpAddress, int mPort, byte[] mSendData) {
        // Sends the whole array; the four-argument form can send just the first mLength bytes.
        this(mIpAddress, mPort, mSendData, mSendData.length);
    }

    public void send() throws Exception {
        DatagramSocket socket;
        Log.e(TAG, "udp socket init start...");
        socket = new DatagramSocket(null);
        InetSocketAddress localAddress = new InetSocketAddress(mPort);
        // Reuse is set before bind, because it only takes effect then, so repeated calls can bind
        // the same local port.
        socket.setReuseAddress(true);
        socket.setBroadcast(true);
        Log.e(TAG, "udp socket bind start...");
        socket.bind(localAddress);
        InetAddress ipAddress = InetAddress.getByName(mIpAddress);
        DatagramPacket packet = new DatagramPacket(mSendData, mLength, ipAddress, mPort);
        Log.e(TAG, "udp socket init complete...");
        socket.send(packet);
        Log.e(TAG, "udp datagram packet sended...");
        socket.close();
        Log.e(TAG, "udp datagram packet closed...");
    }

}
