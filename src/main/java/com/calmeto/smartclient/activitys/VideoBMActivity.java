/*
 * Plays a camera's live stream in a player view and sends pan, zoom, mirror and flip commands to a
 * camera server. Each resume, playback error or completion runs reStart, which logs in; the login
 * reply stores the access token and calls requestConnect, whose reply supplies a play host from
 * which an RTMP path is built and started. requestConnect also schedules playerRun, which logs in
 * again after requestTime so the stream keeps being requested. All server replies come back
 * through the single handler, routed by comparing msg.what with each endpoint string's hashCode.
 * The cached userName, password, accessToken and deviceid are shared by these requests and by the
 * stop request sent on destroy.
 */
package com.calmeto.smartclient.activitys;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.bean.CameraTemp;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.utils.KeyBoardUtils;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.NetWorkUtil;
import com.calmeto.smartclient.utils.Utils;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/* VideoBMActivity
*  video bm  Activity,
*  Activity used in monitor preview  camera video  or loading video from path
*/
public class VideoBMActivity extends BaseActivity implements PLOnPreparedListener, PLOnInfoListener,
                                    PLOnCompletionListener, PLOnVideoSizeChangedListener, PLOnErrorListener, View.OnClickListener {
    private boolean isRunnable = false;
    private PLVideoView videoView;
    private String userName = "";
    private String password = null;
    private String accessToken = null;
    private String deviceid = null;
    private String PATH_URL1 = "http://clips.vorwaertsgmbh.de/big_buck_bunny.mp4";
    private String livePath = "";
    /**
     * Sent as the pushtime parameter of every live request.
     */
    private int pushTime = 900;
    /**
     * Delay in milliseconds before playerRun repeats the login: 880000 ms is 880 s, so the stream
     * is re-requested at that interval while the screen is up.
     */
    private int requestTime = 880000;
    private boolean isBackground = false;//app is in background
    private volatile Boolean forceExitThread = false;
    private ImageButton backBtn;
    private TextView loading;
    private ImageButton btnUp, btnAdd, btnLeft, btnRight, btnReduce, btnDown, btnFile, btnScale, btnScaleFull;
    private ImageButton btnRecode, btnTakePhoto;
    private TextView btnAuto;
    private ImageButton btnImage, btnFlip;
    /**
     * Fixed value sent as the state parameter with every login, live, stop and control request.
     */
    private String state = "1234567891234567";
    private TextView deviceName;//camera device name to display
    private LinearLayout mainLayout;
    private RelativeLayout layout_2, videoLayout;
    private CameraTemp cameraTemp;
    private Context context;
    /**
     * Set in onDestroy so a login reply that arrives afterwards is ignored instead of starting a
     * new live request.
     */
    private boolean destroyed = false;

    /**
     * login to camera service
     * input params, userName, password, state
     * on success the returned access_token is used to request the live video
     */
    private String loginUrl = "http://ipc.camera-server.example:8080/apiv2/LoginActiona.php";

    /**
     * request camera  to push view  to live server
     * input params, userName, password, state, deviceid, accessToken, pushTime
     * return success camera bm start preview
     * return fail  error of some reason
     */
    private String liveUrl = "http://ipc.camera-server.example:8080/apiv2/PushCloudRtmpActionLive.php";

    /**
     * stop request, stop play View, app onDestroy interface
     */
    private String stopPushUrl = "http://ipc.camera-server.example:8080/apiv2/StopCloudRtmpAction.php";

    /**
     * camera bm action controller,
     * input params, userName, accessToken, state, deviceid, actionCode
     * function to select with actionCode (see CONTROL_CODE_* values)
     */
    private String URL_ACTION_CONTROLOR = "http://ipc.camera-server.example:8080/apiv2/ControlAction.php";

    /**
     * Values sent as actioncode to the control endpoint; actionControllor accepts any code from 1
     * to 18.
     */
    private int CONTROL_CODE_LEFT = 1;
    private int CONTROL_CODE_RIGHT = 2;
    private int CONTROL_CODE_UP = 3;
    private int CONTROL_CODE_DOWN = 4;
    private int CONTROL_CODE_ZOOM = 5;
    private int CONTROL_CODE_SCALE = 6;
    private int CONTROL_CODE_SCAN_HORIZONTAL = 7;
    private int CONTROL_CODE_SCAN_VERTICAL = 8;
    private int CONTROL_CODE_SCAN_AUTO = 9;
    private int CONTROL_CODE_SCAN_STOP = 10;
    private int CONTROL_CODE_MIRROR = 15;
    private int CONTROL_CODE_FLIP = 16;
    private int CONTROL_CODE_DISTANCE_ADD = 17;
    private int CONTROL_CODE_DISTANCE_REDUCE = 18;

    private String stopRequstUrl = "";

    /**
     * Screen width and height in pixels, refreshed on every scaleAction call and shared by all
     * instances because they are static.
     */
    public static int w, h;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call, and initView must run before
        // initListener because the listeners attach to the views found there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_bmactivity2);
        context = this;
        videoView = (PLVideoView) findViewById(R.id.videoView);

        // May be null when no "camera" extra was passed; only the title update below checks for
        // that.
        cameraTemp = (CameraTemp) getIntent().getParcelableExtra("camera");
        initView();
        if (cameraTemp != null){
            // Shows the camera name, falling back to its serial number when the name is null.
            deviceName.setText(cameraTemp.getName() == null ? cameraTemp.getSn() : cameraTemp.getName());
        }

        AVOptions avOptions = new AVOptions();
        // Player options must be applied before a path is set, which happens later in the live
        // reply handler.
        avOptions.setInteger("log-level", 4);
        videoView.setAVOptions(avOptions);
        videoView.setDisplayAspectRatio(3);
        initListener();

    }

    private void initView() {
        btnUp = (ImageButton) findViewById(R.id.btn_up);
        btnAdd = (ImageButton) findViewById(R.id.btn_add);
        btnLeft = (ImageButton) findViewById(R.id.btn_left);
        btnAuto = (TextView) findViewById(R.id.btn_auto);
        btnRight = (ImageButton) findViewById(R.id.btn_right);
        btnReduce = (ImageButton) findViewById(R.id.btn_reduce);
        btnDown = (ImageButton) findViewById(R.id.btn_down);
        btnFile = (ImageButton) findViewById(R.id.btn_file);
        btnRecode = (ImageButton) findViewById(R.id.btn_recoding);
        btnImage = (ImageButton) findViewById(R.id.btn_image);
        btnFlip = (ImageButton) findViewById(R.id.btn_flip);
        btnTakePhoto = (ImageButton) findViewById(R.id.btn_take_photo);
        btnScale = (ImageButton) findViewById(R.id.btn_scale);
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        deviceName = (TextView) findViewById(R.id.device_name);
        backBtn = (ImageButton) findViewById(R.id.ib_back);
        loading = (TextView) findViewById(R.id.tv_loading);
        btnScaleFull = (ImageButton) findViewById(R.id.btn_scale_full);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_layout);

    }

    @Override
    public void onClick(View view) {

        // Back finishes the screen, the file button opens FileActivity, the two scale buttons
        // switch orientation, and direction, zoom, mirror and flip buttons each post one control
        // code to the server.
        switch (view.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_file:
                startActivity(new Intent(VideoBMActivity.this, FileActivity.class));
                break;

            case R.id.btn_recoding:
                break;
            case R.id.btn_take_photo:
                break;
            case R.id.btn_scale_full:
                scaleAction(1);

                break;
            case R.id.btn_scale:
                scaleAction(2);
              break;
            case R.id.btn_add:
                actionControllor(CONTROL_CODE_ZOOM);
                break;
            case R.id.btn_reduce:
                actionControllor(CONTROL_CODE_SCALE);
                break;

            case R.id.btn_left:
                actionControllor(CONTROL_CODE_LEFT);
                break;

            case R.id.btn_right:
                actionControllor(CONTROL_CODE_RIGHT);

                break;
            case R.id.btn_up:
                actionControllor(CONTROL_CODE_UP);
                break;
            case R.id.btn_down:
                actionControllor(CONTROL_CODE_DOWN);
                break;
            case R.id.btn_auto:

            break;
            case R.id.btn_image:
                actionControllor(CONTROL_CODE_MIRROR);


                break;
            case R.id.btn_flip:
                actionControllor(CONTROL_CODE_FLIP);


                break;
        }

    }


    /**
     * login to camera server
     *
     */
    private void loginToCameraServer() {
        // Credentials are encoded only once: the username is URL-encoded as UTF-8 and the password
        // is replaced by Utils.getMD5 of the stored one, then reused by later requests.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            try {
                userName = URLEncoder.encode(cameraTemp.getUsr(), "utf-8");
                password = Utils.getMD5(cameraTemp.getPwd());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Form-style body; the reply is delivered to handler and matched through
        // loginUrl.hashCode().
        String params = "username=" + userName + "&password=" + password + "&state=" + state;
        NetWorkUtil.getInstance().startMultiHttpRequestWithParamsPost(context, handler,
                loginUrl, params);
    }

    /**
     * connect bm url and play
     */
    private void requestConnect() {

        try {
            // Refills the credentials if any of the three is empty, so a missing token also
            // re-encodes the username and password.
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) || TextUtils.isEmpty(accessToken)) {
                userName = URLEncoder.encode(cameraTemp.getUsr(), "utf-8");
                password = Utils.getMD5(cameraTemp.getPwd());
            }
            // Falls back to the token stored on the camera when the login reply has not supplied
            // one.
            if (TextUtils.isEmpty(accessToken)){
                accessToken = cameraTemp.getAccessToken();
            }
            if (TextUtils.isEmpty(deviceid)){
                deviceid = cameraTemp.getSn();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String params = "username=" + userName + "&access_token=" + accessToken
                + "&password=" + password + "&state=" + state + "&deviceid=" + deviceid
                + "&pushtime=" + pushTime;

        NetWorkUtil.getInstance().startMultiHttpRequestWithParamsPost(context, handler,
                liveUrl, params);
        // Removing any pending playerRun first keeps only one refresh scheduled, however many
        // times requestConnect runs.
        handler.removeCallbacks(playerRun);
        handler.postDelayed(playerRun, requestTime);

    }

    /**
     * request out to closed connect  the request  which relate name and  accessToken
     */
    private void stopRequestConn() {
        // Uses the cached values as they stand, with no refill from cameraTemp.
        String params = "username=" + userName + "&access_token=" + accessToken + "&state=" + state + "&deviceid=" + deviceid;
        NetWorkUtil.getInstance().startMultiHttpRequestWithParamsPost(context, handler,
                stopPushUrl, params);
    }

    private void actionControllor(int actionCode) {
        // Range check only: 0 or 19 is logged and dropped, while 15 is posted.
        if (actionCode < 1 || actionCode > 18){
            L.e("function code error >>>>>>>>");
            return;
        }
        String params = "";
        try {
            // Built straight from cameraTemp, not from the cached fields, so the URL-encoded
            // username and the camera's current token are used.
            params = "username=" + URLEncoder.encode(cameraTemp.getUsr(), "utf-8") + "&access_token=" + cameraTemp.getAccessToken() + "&state=" + state + "&deviceid=" + cameraTemp.getSn() + "&actioncode=" + actionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetWorkUtil.getInstance().startMultiHttpRequestWithParamsPost(context, handler,
                URL_ACTION_CONTROLOR, params);
    }

    private void initListener() {
        videoView.setOnPreparedListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnVideoSizeChangedListener(this);
        videoView.setOnErrorListener(this);

        btnUp.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        btnAuto.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnReduce.setOnClickListener(this);
        btnDown.setOnClickListener(this);

        backBtn.setOnClickListener(this);
        btnImage.setOnClickListener(this);
        btnFlip.setOnClickListener(this);
        btnFile.setOnClickListener(this);
        btnRecode.setOnClickListener(this);
        btnTakePhoto.setOnClickListener(this);
        btnScale.setOnClickListener(this);
        btnScaleFull.setOnClickListener(this);

        KeyBoardUtils.closeKeybord(this);
    }

    /**
     * Fires requestTime after each live request: stops playback and starts the login, token and
     * live request chain again.
     */
    Runnable playerRun = new Runnable() {
        @Override
        public void run() {
            try {
                videoView.stopPlayback();
                loginToCameraServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Replies are told apart by comparing msg.what with the hashCode of the endpoint
            // string they were posted to.
            if (msg.what == loginUrl.hashCode()){
                // parse login result , get access_token
                if (destroyed) {
                    return false;
                }
                try {
                    // Stops the current stream before the new live request so a fresh path can be
                    // set.
                    if (videoView.isPlaying()){
                        videoView.stopPlayback();
                    }
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    // optString returns an empty string when the key is absent, which makes
                    // requestConnect fall back to the camera's stored token.
                    String tokenValue = jsonObject.optString("access_token");
                    cameraTemp.setAccessToken(tokenValue);
                    accessToken = tokenValue;
                    requestConnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (msg.what == liveUrl.hashCode()){
                // parse connect result
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    if (jsonObject.optString("status").equals("200")){
                        // camera request success
                        String playIp = jsonObject.optString("playip");
                        livePath = "rtmp://"+ playIp +":1935/live/" + cameraTemp.getSn();
                        videoView.setVideoPath(livePath);
                        videoView.start();
                    }else if (jsonObject.optString("status").equals("250")){
                        // 250  device is offline to tips user
                        CustomToast.longToast(context, R.string.camera_off_line);
                    }else {
                        // other condition
                        CustomToast.longToast(context, R.string.camera_connect_failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else if (msg.what == URL_ACTION_CONTROLOR.hashCode()){
                // camera  action  control return
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    L.e("camera control >>>>" + jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (msg.what == stopPushUrl.hashCode()){
                // stop push message return,
                try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                    String status = jsonObject.optString("status");
                String reason = jsonObject.optString("reason");
                    // A non-numeric status throws NumberFormatException, which the catch below
                    // prints; 200 and unlisted codes cause no action.
                    int pushStatus = Integer.parseInt(status);
                switch (pushStatus) {
                    case 200:
                    // normal operation
                        break;
                    case 201:
                    case 202:
                    case 203:
                        //  push parameter wrong
                        CustomToast.shortToast(context, R.string.video_bm_tips_request_wrong);
                        break;
                    case 204:
                        // device error
                        CustomToast.shortToast(context, R.string.video_bm_tips_device_error);
                        break;
                    case 205:
                        // Status 205 sends the stop request again.
                        stopRequestConn();
                        break;
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            return false;
        }
    });

    public void scaleAction(int status){
        // Reads the current display size into the static w and h before changing orientation.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        w = dm.widthPixels;//宽度（PX）
        h = dm.heightPixels;

        // 1 returns to portrait with the control panel shown and the full-screen button hidden; 2
        // goes landscape with the panel hidden; any other value only updates w and h.
        if (status == 1){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            btnScaleFull.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
            videoView.setDisplayAspectRatio(1);

        }else if (status == 2){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            btnScaleFull.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            videoView.setDisplayAspectRatio(2);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Enables auto-rotation in system settings; any exception is printed and the restart
            // below still runs.
            android.provider.Settings.System.putInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every return to the foreground drops the current stream and starts over from login.
        reStart();

    }

    private void reStart(){
        if (videoView != null){
            videoView.stopPlayback();
        }
        loginToCameraServer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null){
            videoView.pause();
        }
    }

    @Override
    protected void onStop() {
        // Playback stops only when no process of this package is foreground, so moving to another
        // screen of the same app leaves the stream alone.
        if (!isAppOnForeground()) {
            // app stop for background
            isBackground = true;
            forceExitThread = false;
            if (videoView != null){
                videoView.stopPlayback();
            }
            Log.i("ACTIVITY", "程序进入后台");
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // if app onDestroy , remove play message, stop playback and request to stop the push
        handler.removeCallbacks(playerRun);
        if (videoView != null){
            videoView.stopPlayback();
        }
        stopRequestConn();

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // rewrite onKeyDown monitor key down
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Back finishes the screen, and returning false leaves the event unconsumed.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    //记录总流量
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    /**
     * Computes download speed in KB/s from the change in received kilobytes over elapsed
     * milliseconds: 30 KB over 2000 ms gives 30 * 1000 / 2000 = 15, below 20, so the loading label
     * shows "15kb/s". When both timestamps are equal the divisor is the current time itself, which
     * avoids dividing by zero.
     */
    private void getNetWorkSpeed() {

        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp == lastTimeStamp ? nowTimeStamp : nowTimeStamp - lastTimeStamp));//毫秒转换

        // count net work
        if (speed < 20){
            loading.setVisibility(View.VISIBLE);
            loading.setText(String.valueOf(speed)+"kb/s");
        }else {
            loading.setVisibility(View.GONE);
        }

        // Stores this sample as the baseline for the next call.
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
    }

    // total received bytes, 0 when traffic stats are unsupported
    private long getTotalRxBytes() {
        // The per-UID counter is checked only for support; the value returned is the device-wide
        // received total divided by 1024.
        return TrafficStats.getUidRxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);//转为KB
    }

    /**
     * Scans running processes for one whose name equals this package and whose importance is
     * IMPORTANCE_FOREGROUND; a null process list counts as background.
     */
    public boolean isAppOnForeground() {
        // get app process context
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // app process info is shown in
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

// rewrite video method
    /**
     * 视频播放错误监听器
     */
    @Override
    public boolean onError(int errInfo) {
        //errInfo 播放错误状态码
        //检测网速
        getNetWorkSpeed();
        switch (errInfo) {
            case -1:
                L.e(errInfo + "：未知错误");
                break;

            case -2://播放器打开失败
                L.e(errInfo + "：播放器打开失败");
                break;

            case -4://拖动失败
                L.e(errInfo + "：拖动失败");
                break;

            case -3://网络异常
                L.e(errInfo + "：网络异常");
                break;

            case -2003://硬解失败
                L.e(errInfo + "：硬解失败");
                break;

            case -2008://播放器已被销毁，需要再次 setVideoURL 或 prepareAsync
                L.e(errInfo + "：播放器已被销毁，需要再次 setVideoURL 或 prepareAsync");
                break;

            case -4410://AudioTrack 初始化失败，可能无法播放音频
                L.e(errInfo + "：AudioTrack 初始化失败，可能无法播放音频");
                break;

            case -9527://so 库版本不匹配，需要升级
                L.e(errInfo + "：so 库版本不匹配，需要升级");
                break;
        }
        // Every error, listed or not, leads to a new login and stream request; returning false
        // reports the error as not handled.
        reStart();
        return false;
    }

    /**
     * 视频播放完成监听器
     */
    @Override
    public void onCompletion() {
        // A live stream that ends is requested again from login.
        reStart();
    }

    /**
     * 视频播放信息监听器
     *
     * @param what
     * @param extra
     */
    @Override
    public void onInfo(int what, int extra) {

        switch (what) {
            case 701://缓冲开始
                L.e("video》》》》缓冲start：" + extra);
                // On buffering start the speed check may show the loading label, and buffering end
                // (702) hides it.
                getNetWorkSpeed();
                break;

            case 702:
                L.e("video》》》》缓冲end：" + extra);
                //缓冲完成
                loading.setVisibility(View.INVISIBLE);
                break;
        }

    }

    @Override
    public void onVideoSizeChanged(int i, int i1) {
    }

    @Override
    public void onPrepared(int i) {
        L.e("video>》》》onPrepared");
        // Starts only if not already playing, so an earlier start call is not repeated.
        if (!videoView.isPlaying()){
            videoView.start();
        }
    }

    public void viewSaveToImage() {
        // Directory is external storage, then the app name, then "image"; it is created with its
        // parents if missing.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.app_name) +File.separator +"image" ;
        Time time = new Time();
        File dir = new File(path);

            if (!dir.exists()){
                dir.mkdirs();
            }
            time.setToNow();
            // Name is the current time in RFC 2445 compact form followed by ".jpg".
            String fileName = time.format2445() + ".jpg";
        L.e("bitmap 为空》》》》》》");
    }

}
