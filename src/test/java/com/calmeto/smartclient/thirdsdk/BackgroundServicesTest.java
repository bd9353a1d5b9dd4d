/*
 * Checks that the app's background services are declared and behave as their callers need: the
 * notification listener, the start service, the foreground ad service and the APK download
 * service. The download test follows one update from start to install. The service enqueues the
 * URL with DownloadManager, and the completion broadcast makes it start the install-permission
 * screen. Granting that permission opens the downloaded APK in the installer through the app's
 * file provider.
 */
package com.calmeto.smartclient.thirdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;


import com.calmeto.smartclient.AppTest;
import com.calmeto.smartclient.activitys.AndroidOPermissionActivity;
import com.calmeto.smartclient.thirdsdk.push.ADService;
import com.calmeto.smartclient.thirdsdk.push.InitializeService;
import com.calmeto.smartclient.thirdsdk.push.NotificationMonitorService;
import com.calmeto.smartclient.utils.DownLoadUtils;
import com.calmeto.smartclient.utils.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;


@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theServicesAreDeclaredAsTheirCodeExpects() throws Exception {
        PackageManager pm = app.getPackageManager();
        // The listener is found the way the system binds it: by the listener action, limited to
        // this package.
        ServiceInfo listener = pm.resolveService(new Intent(NotificationListenerService.SERVICE_INTERFACE)
                .setPackage(app.getPackageName()), 0).serviceInfo;
        assertEquals(NotificationMonitorService.class.getName(), listener.name);
        // Only holders of the bind permission may bind to the listener, so the manifest must
        // declare it on the service.
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, listener.permission);

        InitializeService.start(app);
        assertEquals(InitializeService.class.getName(),
                pm.resolveService(shadowOf(app).getNextStartedService(), 0).serviceInfo.name);

        // a foreground notification the system accepts: its channel and a small icon
        pm.getServiceInfo(new ComponentName(app, ADService.class), 0);
        // getServiceInfo above throws when the service is undeclared. Creating the service then
        // puts it in the foreground, and its notification is read from the shadow.
        ADService ad = Robolectric.buildService(ADService.class).create().get();
        Notification n = shadowOf(ad).getLastForegroundNotification();
        assertEquals("EB_AD_SERVICE", n.getChannelId());
        assertNotNull(n.getSmallIcon());
    }

    @Test
    public void theDownloadServiceAsksForTheInstallPermissionThenInstalls() {
        String url = "http://app.portal.example/bin/apk/SmartClient.apk";
        // as on a device, Download lies in the external storage (Robolectric keeps them apart)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        DownLoadUtils.startDownLoadService(app, url);
        Intent start = shadowOf(app).getNextStartedService();
        // A non-null resolve shows DownloadService is declared for the intent it is started with.
        assertNotNull(app.getPackageManager().resolveService(start, 0));
        // startCommand(0, 1) delivers the start intent with flags 0 and start id 1, and this is
        // where the download is enqueued.
        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
        // The service keeps the download id in its enqueue field, and the request is looked up by
        // that id.
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(service.enqueue);
        assertEquals(url, shadowOf(request).getUri().toString());

        // finished without the install permission: the permission screen, started from the service in a new task
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The screen may start after sendBroadcast returns, hence the wait.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(AndroidOPermissionActivity.class.getName(), ask.getComponent().getClassName());
        // An activity started from a service needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((ask.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // allowed in the settings: the APK opens in the installer through the file provider
        Activity permission = Robolectric.buildActivity(AndroidOPermissionActivity.class, ask).setup().get();
        // On creation the permission screen sends the user to this app's unknown-sources setting.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // The permission is granted before the result arrives, as if allowed in the settings.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(permission).receiveResult(settings, Activity.RESULT_OK, null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK is saved as "Smart Client.apk", not under the URL's file name. The space is
        // encoded as %20, and the file sits under external/Download in the file provider's URI.
        assertEquals("content://com.calmeto.smartclient.thirdsdk.Utils.CustomFileProvider/external/Download/Smart%20Client.apk",
                install.getDataString());
        // The installer can read the content URI only through this grant flag.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // With the install started, the permission screen closes.
        assertTrue(permission.isFinishing());
    }
}
