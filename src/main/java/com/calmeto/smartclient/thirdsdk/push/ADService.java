/*
 * Service that, once started, runs one background loop which wakes every 20 seconds and sends an
 * implicit broadcast with a fixed action while the stored IS_AD_OPEN splash flag is false.
 * onCreate creates the notification channel and, on API 26 and above, puts the service in the
 * foreground. onStartCommand creates the loop thread on the first start command and starts it when
 * it is not alive. onDestroy clears isRunThread, the field the loop tests on each pass; the loop
 * thread and the service also share the context field.
 */
package com.calmeto.smartclient.thirdsdk.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.calmeto.wificonfig.R;

/**
 * Sends the "com.calmeto.renoclient.adservie" broadcast every sleepTime milliseconds while the
 * IS_AD_OPEN flag is false.
 */
public class ADService extends Service {
    /**
     * Loop condition for adRunnable; once onDestroy sets it false, the loop exits after finishing
     * its current sleep and check.
     */
    private boolean isRunThread = true;

    private Thread thread;
    private long sleepTime = 20 * 1000;  // 20秒广播一次
    private Context context;
    /**
     * Id shared by the channel created in createChannel and the foreground notification posted on
     * it.
     */
    private static String CHANNEL_ID = "EB_AD_SERVICE";
   @Nullable
   @Override
   public IBinder onBind(Intent intent) {
       // Binding is not supported, so the service can only be driven through start commands.
       return null;
   }

    @Override
    public void onCreate() {
        context = this;
        super.onCreate();
        createChannel();
    }

    private void createChannel() {
        // Channels and setChannelId exist only from API 26 (O); below that no channel is created
        // and startForeground is not called, so the service runs as a plain started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = getString(R.string.link_notification_title);
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_HIGH);
            // Clearing the sound keeps notifications on this channel silent despite
            // IMPORTANCE_HIGH.
            notificationChannel.setSound(null, null);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
    
            // Id 1211 identifies the foreground notification; setOnlyAlertOnce stops later updates
            // to it from alerting again.
            startForeground(1211, new Notification.Builder(this)
                    .setChannelId(CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setOnlyAlertOnce(true)
                    .build());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The thread is created on the first start command and kept in the field, so later start
        // commands reuse the same object.
        if (thread == null) {
            thread = new Thread(adRunnable);
        }
        // Skips starting when the loop is already running, so a repeated start command does not
        // spawn a second loop.
        if (!thread.isAlive()) {
            thread.start();
        }


        // START_NOT_STICKY: if the system kills the process, the service is not recreated until
        // another start command arrives.
        return Service.START_NOT_STICKY;
    }


    Runnable adRunnable = new Runnable() {
        @Override
        public void run() {

            while (isRunThread) {
                try {
                    // Sleeping comes before the first check, so the first broadcast goes out about
                    // 20000 ms after start; an interrupt is only printed and the loop carries on.
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Read again on every pass, so a change to IS_AD_OPEN takes effect within one
                // sleep period.
                boolean isAdOpen = SharedPreferencesUtils.getSplash(context,"IS_AD_OPEN");
                if (!isAdOpen) {
                    Intent intent = new Intent();
                    intent.setAction("com.calmeto.renoclient.adservie");

                    if (context != null) {
                        context.sendBroadcast(intent);
                        L.e("getTask》    adService》    sendBroadcast");
                    }
                }
            }
        }
    };




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only signals the loop; the thread is not interrupted, so it finishes its current sleep
        // and, if the flag is false, sends one more broadcast.
        if (isRunThread) {
            isRunThread = false;
        }
    }
}
