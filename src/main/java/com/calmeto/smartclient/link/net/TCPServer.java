/*
 * Listens on one port on its own thread and hands each accepted socket to a subclass callback.
 * start sets the run flag and launches the thread that executes run. stop clears the flag and
 * closes the server socket, which makes a blocked accept throw so the loop can end. onServerStop
 * runs once when run finishes, including when the server socket could not be created.
 */
package com.calmeto.smartclient.link.net;

import android.util.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * to listen collector connect tcp socket...
 */
public abstract class TCPServer implements Runnable {

    private static final String TAG = "com.sinengpower.android.powerinsight.wifi.TcpServer";

    // accept socket
    public static final int WHAT_SOCKET_ACCEPT = 0x01;

    private ServerSocket mServerSocket;
    private Thread tcpServerThread;

    private boolean runFlag;

    private int port;

    public TCPServer(int port) {
        this.port = port;
    }

    public void start() {
        runFlag = true;
        tcpServerThread = new Thread(this);
        tcpServerThread.start();
    }

    public void stop() throws IOException {
        runFlag = false;
        if (mServerSocket != null && !mServerSocket.isClosed()) {
            mServerSocket.close();
        }
        tcpServerThread.interrupt();
    }

    @Override
    public void run() {
        try {
            mServerSocket = new ServerSocket(port);// 端口
            while(runFlag) {
                try {
                    Socket mSocket = mServerSocket.accept();// 监听连接
                    onSocketAccepted(mSocket);
                } catch (IOException e) {
                    // After stop closes the socket, accept throws here as well, so onConnectFailed
                    // also fires once during shutdown before the cleared flag ends the loop.
                    onConnectFailed();
                    continue;
                }
            }
            try {
                mServerSocket.close();
            } catch (Exception e) {
                Log.e(TAG, "server socket close error...", e);
            }
        } catch (IOException e) {
            Log.e(TAG, "server socket created error...", e);
        }
        onServerStop();
    }

    public abstract void onSocketAccepted(Socket socket);

    public abstract void onConnectFailed();

    public abstract void onServerStop();
}
