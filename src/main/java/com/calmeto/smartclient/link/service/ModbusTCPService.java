/*
 * Android service that holds one Collector, accepts its TCP connection on port 8899, and drives it
 * from a background loop. Clients bind through LocalBinder, call initCollector to install a
 * collector, and then use writeFrame and isCollectorStandby. The accept thread hands each new
 * socket to the current collector, while the work thread calls doWork about every 10 ms. onDestroy
 * stops both threads and releases the collector.
 */
package com.calmeto.smartclient.link.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.link.collector.Collector;
import com.calmeto.smartclient.link.modbus.ModBusMsg;
import com.calmeto.smartclient.link.net.TCPServer;

import java.io.IOException;
import java.net.Socket;

public class ModbusTCPService extends Service {

    private static final String TAG = "ModbusTCPService";

    private TCPServer tcpServer;
    private Thread mWorkThread;
    private Handler mWorkHandler;
    private boolean isRunning;
    // 当前采集器连接对象
    private Collector collector;

    private IBinder mBinder = new LocalBinder();

    /**
     * Guards the collector field where it is replaced, given a socket or released, which happens
     * in initCollector, onSocketAccepted and onDestroy.
     */
    private Object mLock = new Object();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Releases any previous collector before creating the new one, so only the latest one is kept.
     * The field is cleared in finally, so a failed release still leads to replacement, and the
     * failure is only logged.
     */
    public Collector initCollector(String ip, String port, String sn2) {
        synchronized(mLock) {
            if (collector != null) {
                try {
                    collector.release();
                } catch (IOException e) {
                    Log.e(TAG, String.format("release collector failed"), e);
                } finally {
                    collector = null;
                }
            }
            collector = new Collector(ip, port, sn2);
            return collector;
        }
    }

    /**
     * Returns false without writing when no collector exists or the collector reports no
     * connection; otherwise it returns the collector's own result.
     */
    public boolean writeFrame(ModBusMsg modBusMsg, Collector.ResponseHandler responseHandler) {
        if (collector == null || !collector.isConnected()) {
            return false;
        }
        return collector.writeFrame(modBusMsg, responseHandler);
    }

    /**
     * False when no collector exists; otherwise whether the collector reports a connection for the
     * given sn.
     */
    public boolean isCollectorStandby(String sn) {
        if (collector == null) {
            return false;
        }
        return collector.isConnected(sn);
    }

    public class LocalBinder extends Binder {
        public ModbusTCPService getService() {
            return ModbusTCPService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        isRunning = true;

        // Each accepted socket goes to whichever collector is current at that moment; when none is
        // set, the socket is not passed anywhere.
        tcpServer = new TCPServer(8899) {
            @Override
            public void onSocketAccepted(final Socket socket) {
                synchronized(mLock) {
                    if (collector != null) {
                        collector.setSocket(socket);
                    }
                }
            }

            @Override
            public void onConnectFailed() {

            }

            @Override
            public void onServerStop() {

            }
        };
        tcpServer.start();

        mWorkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives this thread a Looper so that a Handler can be created on it; Looper.loop
                // is not called here.
                Looper.prepare();
                while(isRunning) {
                    try {
                        // Exceptions from one work step are logged and the loop keeps going;
                        // without a collector it only sleeps.
                        Collector c = collector;
                        // The field is copied once into c, so a concurrent initCollector or
                        // onDestroy cannot null it between the check and the doWork call.
                        if (c != null) c.doWork();
                    } catch (Exception e) {
                        Log.e(TAG, "collector doWork running exception", e);
                    }
                    try {
                        // An interrupt from onDestroy makes sleep throw, which stops the server
                        // and breaks out of the loop; a false isRunning also ends the loop at the
                        // next check.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "serivce destroyed and interrupt the thread", e);
                        if (tcpServer != null) {
                            try {
                                // This second stop on shutdown is harmless, because stop only
                                // closes a server socket that is still open.
                                tcpServer.stop();
                            } catch (IOException ex) {
                                Log.e(TAG, "tcpServer close failed", ex);
                            }
                        }
                        break;
                    }
                }
            }
        });
        mWorkThread.start();

    }

    /**
     * Used as the foreground notification id, not as the channel id, which is the string
     * "link_service".
     */
    private static int CHANNEL_ID = 1210;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From Android O on, a started background service must go foreground, so a notification is
        // posted right after start, on its own channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel = new NotificationChannel("link_service",
                    getString(R.string.link_notification_title), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
            Notification notification = new Notification.Builder(this, "link_service")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getString(R.string.link_notification_title))
                    .build();
            startForeground(CHANNEL_ID, notification);
        }
        // START_STICKY asks the system to recreate the service if it is killed after starting.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        isRunning = false;

        // The interrupt wakes the work thread from its sleep, so it exits without waiting for the
        // next isRunning check.
        mWorkThread.interrupt();

        if (tcpServer != null) {
            try {
                tcpServer.stop();
            } catch (IOException e) {
                Log.e(TAG, "tcpServer close failed", e);
            }
        }

        // The release runs under the lock, so the accept callback cannot hand a socket to a
        // collector that is being torn down.
        synchronized(mLock) {
            if (collector != null) {
                try {
                    collector.release();
                } catch (IOException e) {
                    Log.e(TAG, "release collector failed", e);
                } finally {
                    collector = null;
                }
            }
        }
    }
}
