/*
 * Application subclass that prepares process-wide services at launch: attachBaseContext installs
 * MultiDex, then onCreate initialises the skin manager, installs a crash handler and configures
 * the shared OkHttp client. The crash handler resets stored login state and then hands off to
 * whichever default handler existed when the Application object was built, so platform crash
 * handling still runs.
 */
package com.calmeto.smartclient.thirdsdk.push;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.multidex.MultiDex;

import com.calmeto.smartclient.testLog.OkLogger;
import com.calmeto.smartclient.ui.CustomProgressDialog;
import com.calmeto.smartclient.utils.DataUtils;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.SharedPreferencesUtils;
import com.zhy.changeskin.SkinManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends Application {

  /**
   * Seconds, used for the connect, read and write timeouts alike, so each stalled phase fails
   * after 15 s.
   */
  private static long HTTP_TIME_OUT = 15;
  
  public CustomProgressDialog dialog;

  private Context mContext;


  @Override
  public void onCreate() {
    super.onCreate();
    mContext = getApplicationContext();

    SkinManager.getInstance().init(this);

    // 崩溃时重置子账号登录状态
    Thread.setDefaultUncaughtExceptionHandler(restartHandler);

    initHttpClient();

  }

  /**
   * 初始化httpclient
   */
  public static void initHttpClient() {
    // Application interceptors run in the order added, so OkLogger sees each request first and
    // each response last, with LoggerInterceptor between it and the network.
    OkHttpClient mHttpClient = new OkHttpClient.Builder()
            .connectTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS)  // 连接超时时间
            .readTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS) //读取超时时间
            .writeTimeout(HTTP_TIME_OUT, TimeUnit.SECONDS) //写入超时时间
            .addInterceptor(new OkLogger())
            .addInterceptor(new LoggerInterceptor("OkHttpUtil", true))
            .build();
    OkHttpUtils.initClient(mHttpClient);
  }

  private void StopPush() {
    boolean isRemember = SharedPreferencesUtils.getData(mContext, "remember").equals("1");
    L.e("push", isRemember + "-------isRemember");
  }


  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // MultiDex.install must run here, before onCreate, so classes in secondary dex files can load
    // on devices without native multidex support.
    MultiDex.install(this);
  }

  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
    }
  };

  /**
   * Captured when the Application object is constructed, before onCreate installs restartHandler,
   * so it holds the previous handler and delegation does not loop back into restartHandler.
   */
  private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

  private Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
      // On a crash, the child-account login flag and DataUtils.isClosed are reset so the next
      // launch starts from a clean state; the platform handler then reports the crash and ends
      // the process.
      SharedPreferencesUtils.setSplash(mContext,"isVenderChildLogin",false);
      DataUtils.isClosed = false;
      // With no previous handler, the exception goes no further and only the failing thread ends.
      if (defaultHandler != null) {
        defaultHandler.uncaughtException(thread, ex);
      }
    }
  };
}
