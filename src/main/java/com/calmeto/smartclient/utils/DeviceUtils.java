/*
 * Static helpers that read device and app facts from Android system services and `Build`
 * constants, and that act on the running app. They read the app label, telephony identifiers,
 * running tasks and installed packages; clear notifications; finish activities; and build a
 * navigation URI for the first installed map app. Most methods return null or false when handed a
 * null `Context`, and several catch any exception and return a fallback value instead.
 * `closeOtherActivity` relies on `getActivitiesByApplication`, which reaches into framework fields
 * by reflection, and `startMap` relies on `checkAppInstall` to choose its target.
 */
package com.calmeto.smartclient.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.calmeto.smartclient.custom.CustomToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceUtils {

    /**
     * Package compared with the base activity of each running task in `isAppRunning`.
     */
    public static final String PACKAGENAME = "com.calmeto.smartclient";
    private final static String TAG = "DeviceUtils";

    /**
     * Looks up the label resource id from this app's own `PackageInfo` and resolves it through the
     * context's resources, so the label comes back localized. A null context, a null `PackageInfo`
     * or any exception returns the fallback string.
     */
    public static String getAppName(Context context) {
        if (context == null)
            return "com.calmeto";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo == null)
                return "com.calmeto";
            int labelRid = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRid);
        } catch (Exception e) {
            e.printStackTrace();
            return "com.calmeto";
        }
    }


    /**
     * 获取设备ID
     */
    public static String getDeviceId(Context context) {
        if (context == null)
            return null;
        // The platform gates this identifier behind the phone-state permission, so callers must
        // hold it before calling.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telephonyManager.getDeviceId();
        return deviceId == null ? null : deviceId;
    }

    /**
     * 获取用户手机厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取手机型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取系统Api
     */
    public static int getSystemApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取本机手机号
     */
    public static String getPhoneNumber(Context context) {
        if (context == null)
            return null;
        // The line number also needs the phone-state permission, and the carrier or SIM may leave
        // it null or empty.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getLine1Number();
    }

    /**
     * 检查APP是否启动
     */
    public static boolean isAppRunning(Context context) {
        // Starts false and is set true only on a match, so any exception in the lookup, including
        // one from a null context, reports the app as not running.
        boolean running = false;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Inspects at most 100 tasks; on newer platform releases `getRunningTasks` reports
            // only the caller's own tasks.
            List<ActivityManager.RunningTaskInfo> taskInfos = activityManager.getRunningTasks(100);
            int length = taskInfos.size();
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
                // Matches on each task's base (root) activity, not its top one; the loop continues
                // after a match, which does not change the result.
                if (PACKAGENAME.equals(taskInfo.baseActivity.getPackageName())) {
                    running = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return running;
    }


    /*
     * 由Application来获取activity资源
     * @return 当前应用所有activity
     */
    public static List<Activity> getActivitiesByApplication(Application application) {
        // Follows `Application.mLoadedApk` → `mActivityThread` → `mActivities` by reflection, then
        // reads each record's `activity` field. The result is null when `application` is null or
        // any reflective step throws, and an empty list when the map holds no records, so callers
        // must handle both.
        if (application == null)
            return null;
        List<Activity> list = new ArrayList<>();
        try {
            Class applicationClass = Application.class;
            Field loadedApkField = applicationClass.getDeclaredField("mLoadedApk");
            loadedApkField.setAccessible(true);
            Object mLoadedApk = loadedApkField.get(application);
            Class mLoadedApkClass = mLoadedApk.getClass();
            Field mActivityThreadField = mLoadedApkClass.getDeclaredField("mActivityThread");
            mActivityThreadField.setAccessible(true);
            Object mActivityThread = mActivityThreadField.get(mLoadedApk);
            Class activityThreadClass = mActivityThread.getClass();
            Field mActivitiesField = activityThreadClass.getDeclaredField("mActivities");
            mActivitiesField.setAccessible(true);
            Object mActivities = mActivitiesField.get(mActivityThread);
            // Only a `Map` is iterated; any other value leaves the empty list, not null, as the
            // result.
            if (mActivities instanceof Map)
                for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) mActivities).entrySet()) {
                    Object activityRecord = entry.getValue();
                    Class activityRecordClass = activityRecord.getClass();
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    list.add(activity);
                }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * 清除状态栏通知
     */
    @SuppressWarnings("deprecation")
    public static void clearNotification(Context context) {
        // A null context only logs; otherwise `cancelAll` removes every notification this app has
        // posted.
        if (null == context) {
            L.e("cb", "清除通知栏失败");
            return;
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Compares only the language code, so both zh_CN and zh_TW give true; any exception gives
     * false.
     */
    public static boolean checkLanguageZh() {
        try {
            return Locale.getDefault().getLanguage().equals("zh");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /*
     * 检查APP中间是否安装
     */
    public static boolean checkAppInstall(Context mContext, String appPackageName) {
        // A null context or empty package name returns false without querying the package manager.
        if (mContext == null || TextUtils.isEmpty(appPackageName)) {
            L.e(TAG, "check app is install,the package name is :" + appPackageName);
            return false;
        }
        try {
            // `GET_UNINSTALLED_PACKAGES` also finds packages that were removed but kept their
            // data, so true covers that case. Only `NameNotFoundException` maps to false; other
            // exceptions propagate.
            mContext.getPackageManager().getApplicationInfo(appPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /*
     * 关闭其他的Activity
     */
    public static void closeOtherActivity(Activity activity) {
        if (activity == null) {
            L.e(TAG, "activity is null");
            return;
        }
        // The list comes from reflection and may be null; the loop then throws into the catch
        // below, so nothing is finished.
        List<Activity> activityLists = getActivitiesByApplication(activity.getApplication());
        try {
            for (Activity ac : activityLists) {
                // Compares class names, so every instance of the caller's class stays open. For
                // example, with A, B and C open and C calling, A and B are finished.
                if (!ac.getClass().getName().equals(activity.getClass().getName())) {
                    ac.finish();
                    L.e(TAG, "closeOtherActivity-----------" + " activity关闭**" + ac.getLocalClassName() + "--- is closed");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     * 获取当前应用包名
     */
    public static String getAppPackageName(Context context) {
        // Returns the package of the top activity in the most recent task. It returns null when
        // the activity manager is null, and also when the task list is empty, because `get(0)`
        // then throws into the catch.
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            String cmpNameTemp = null;
            if (activityManager != null) {
                List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
                if (runningTaskInfos != null) {
                    ComponentName cn = runningTaskInfos.get(0).topActivity;
                    cmpNameTemp = cn.getPackageName();
                    Log.d("lixx", "当前应用:" + cn.getPackageName());
                }
            }
            return cmpNameTemp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
     * 检查指定Activity是否在堆栈的顶端
     */
    public static boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className))
            return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is checked, and `getClassName` is fully qualified, so
        // `className` must include its package.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            //getRunningTasks获取的是任务栈，getRunningAppProcesses获取的是进程
            ComponentName cpn = list.get(0).topActivity;
            L.e("当前运行Acvitity className:" + cpn.getClassName() + "---------对比" + className);
            if (className.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /*
     * 获取屏幕的宽高
     */
    public static int[] getScreenWidth(Activity activity) {
        // Returns `{widthPixels, heightPixels}` of the default display: index 0 is width, 1 is
        // height. A null activity gives null.
        if (activity == null)
            return null;
        WindowManager wm = activity.getWindowManager();
        int screenSize[] = new int[2];
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(outMetrics);
        screenSize[0] = outMetrics.widthPixels;
        screenSize[1] = outMetrics.heightPixels;
        return screenSize;
    }

    /**
     * Checks a fixed list of map-app packages in order and returns a URI for the first one
     * installed, with a long toast naming it. Nothing is launched here, so the caller must start
     * an intent with the URI. The result is null for a null context or when none is installed.
     */
    public static String startMap(Context activity, String address, double lat, double lng) {
        if (activity == null)
            return null;
        String uri = null;
        // 判断是否存在这些地图APP
        if (DeviceUtils.checkAppInstall(activity, "com.google.android.apps.maps")) {
            // Builds "lat,lng" plus driving mode; for example, lat 31.2 and lng 121.5 give
            // `q=31.2,121.5&mode=d`.
            uri = new StringBuffer("google.navigation:q=")
                    .append(lat).append(",")
                    .append(lng).append("&" + "mode=d").toString();
            CustomToast.longToast(activity, "正在启动 google map");
        } else if (DeviceUtils.checkAppInstall(activity, "com.autonavi.minimap")) {
            // Coordinates are passed as separate `lat` and `lon` query parameters, with `dev=0`.
            uri = "androidamap://navi?sourceApplication=慧医&lat=" + lat + "&lon=" + lng + "&dev=0";
            CustomToast.longToast(activity, "正在启动 高德map");
        } else if (DeviceUtils.checkAppInstall(activity, "com.baidu.BaiduMap")) {
            double[] doubleBd09 = CoordinateTransformUtil.gcj02tobd09(lng, lat);
            // This URI locates the place by the `address` text, not by the coordinates.
            uri = "baidumap://map/geocoder?src=openApiDemo&address=" + address;
            CustomToast.longToast(activity, "正在启动 百度 map");
        } else if (DeviceUtils.checkAppInstall(activity, "com.tencent.map")) {
            uri = "baidumap://map/geocoder?src=openApiDemo&address=" + address;
            CustomToast.longToast(activity, "正在启动 腾讯 map");
        }
        return uri;
    }

}
