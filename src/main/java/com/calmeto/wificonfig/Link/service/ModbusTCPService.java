/*
 * Bound service that runs a TCP server and drives one Collector. onCreate sets up a foreground
 * notification channel, starts the server, and starts a worker thread that calls
 * collector.doWork() roughly every 10 ms while isRunning holds. Each socket the server accepts is
 * handed to the current collector, if one exists. Clients bind through LocalBinder, call
 * initCollector to install a collector, then use writeFrame or the state queries; onDestroy stops
 * the loop and the server and releases the collector.
 */
package com.calmeto.wificonfig.Link.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.calmeto.wificonfig.Link.collector.Collector;
import com.calmeto.wificonfig.Link.modbus.ModBusMsg;
import com.calmeto.wificonfig.Link.net.TCPServer;
import com.calmeto.wificonfig.Link.util.L;
import com.calmeto.wificonfig.R;

import java.io.IOException;
import java.net.Socket;

public class ModbusTCPService extends Service {

    private static final String TAG = "ModbusTCPService";

    private TCPServer tcpServer;
    private Collector collector;
    private String ipStr;
    private String ssidStr;
    private String serverIpStr;
    private Thread mWorkThread;
    private Handler mWorkHandler;
    /**
     * Volatile so the worker thread sees onDestroy setting it to false.
     */
    private volatile boolean isRunning;

    private static String CHANNEL_ID = "EB_WIFI_SERVICE";
    private IBinder mBinder = new LocalBinder();
    /**
     * Guards replacing and releasing the collector in initCollector and onDestroy.
     */
    private Object mLock = new Object();

    /**
     * Returned from onBind so in-process clients reach this service instance directly.
     */
    public class LocalBinder extends Binder {
        public ModbusTCPService getService() {
            return ModbusTCPService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Any existing collector is released first; a release failure is logged and the field still
     * cleared, so a new Collector is built and returned on every call.
     */
    public Collector initCollector(String serverIpPort, String collectorId, String attributeCode) {
        synchronized (mLock) {
            if (this.collector != null) {
                try {
                    this.collector.release();
                } catch (IOException e) {
                    Log.e(TAG, String.format("release collector failed"), e);
                } finally {
                    this.collector = null;
                }
            }
            this.collector = new Collector(serverIpPort, collectorId, attributeCode);
            return this.collector;
        }
    }

    public boolean writeFrame(ModBusMsg msg, Collector.ResponseHandler handler) {
        // Returns false without sending when there is no collector or it reports not connected;
        // otherwise returns the collector's own result.
        if (collector == null || !collector.isConnected()) {
            return false;
        }

        return collector.writeFrame(msg, handler);
    }

    /**
     * Delegates the check for the given collectorId; false while no collector has been created.
     */
    public boolean isCollectorStandby(String collectorId) {
        if (collector == null) {
            return false;
        }

        return collector.isConnected(collectorId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        createChannel();

        isRunning = true;

        initTCPServer();

        // Looper.prepare gives this thread a Looper; exceptions from doWork are logged so one
        // failure doesn't end the loop.
        mWorkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                while (isRunning) {
                    // Until initCollector sets a collector, each pass goes straight to the next
                    // check.
                    if (collector == null) {
                        continue;
                    }
                    try {
                        collector.doWork();
                    } catch (Exception e) {
                        Log.e(TAG, "collector doWork running exception", e);
                    }

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "serivce destroyed and interrupt the thread", e);
                        if (tcpServer != null) {
                            try {
                                tcpServer.stop();
                            } catch (IOException e1) {
                                Log.e(TAG, "tcpServer close failed", e);
                            }
                        }
                        break;
                    }
                }
            }
        });
        mWorkThread.start();

    }

    private void createChannel() {
        // The channel and foreground notification are set up only from Android O on; earlier
        // levels skip startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = getString(R.string.link_notification_title);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
            // A null sound keeps this high-importance channel silent.
            channel.setSound(null, null);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }

            Notification notification = new Notification.Builder(this)
                    .setChannelId(CHANNEL_ID)
                    .setSmallIcon(getApplicationInfo().icon)
                    .setOnlyAlertOnce(true)
                    .build();
            startForeground(1210, notification);
        }
    }

    private void initTCPServer() {
        // onSocketAccepted runs for each accepted connection; with no collector yet, the socket is
        // not passed on.
        tcpServer = new TCPServer(8899) {
            @Override
            public void onSocketAccepted(Socket socket) {
                if (collector != null) {
                    collector.setSocket(socket);
                }
                L.e("tcpServer socket accepted");
            }

            @Override
            public void onServerStop() {

            }

            @Override
            public void onConnectFailed() {

            }
        };
        tcpServer.start();
    }

    /**
     * Maps the collector state to 0, -2, -1 or 1; -1 also when there is no collector.
     */
    public int isCollectorConnection() {

        int connetionState = -1;
        if (collector == null) return connetionState;
        // For example state 3 gives 0, 0 gives -2, 1 keeps -1, and any other, such as 2, gives 1.
        switch (collector.getCurrentState()) {
            case 3:
                connetionState = 0;
                break;
            case 0:
                connetionState = -2;
                break;
            case 1:
                break;
            default:
                connetionState = 1;
                break;
        }
        return connetionState;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        isRunning = false;
        // The interrupt wakes the worker from its sleep so it exits even before it rechecks
        // isRunning.
        mWorkThread.interrupt();

        if (tcpServer != null) {
            try {
                tcpServer.stop();
            } catch (IOException e1) {
                Log.e(TAG, "tcpServer close failed", e1);
            }
        }

        // Same lock as initCollector, so a replacement can't run while the collector is released.
        synchronized (mLock) {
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

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

}
