/*
 * Shows one camera's live or recorded video through HCNetSDK and the PlayM4 Player, with pan, tilt
 * and zoom control, two-way audio and still capture. onCreate starts the SDK and wires the views.
 * setVideo then resolves the device address on a worker thread and posts message 1, so the handler
 * logs in on the UI thread and starts live preview 300 ms later. Stream packets from SDK callbacks
 * go through processRealData: the system header claims a Player port, and later packets are fed
 * into it. The int handles m_iLogID, m_iPlayID, m_iPlaybackID and m_iPort use -1 for "none", and
 * live preview and playback exclude each other because both feed the one port.
 */
package com.calmeto.smartclient.activitys;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.adapter.NumericWheelAdapter;
import com.calmeto.smartclient.bean.Camera;
import com.calmeto.smartclient.bean.CameraTemp;
import com.calmeto.smartclient.bean.Popbean;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.ui.DialogView;
import com.calmeto.smartclient.ui.OnDialogClickListener;
import com.calmeto.smartclient.ui.OnWheelScrollListener;
import com.calmeto.smartclient.ui.SpinnerPopwindow;
import com.calmeto.smartclient.ui.VoiceTalk;
import com.calmeto.smartclient.ui.WheelView;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Utils;
import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_FILECOND;
import com.hikvision.netsdk.NET_DVR_FINDDATA_V30;
import com.hikvision.netsdk.NET_DVR_PREVIEWINFO;
import com.hikvision.netsdk.NET_DVR_RESOLVE_DEVICEINFO;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.hikvision.netsdk.PlaybackCallBack;
import com.hikvision.netsdk.RealPlayCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.MediaPlayer.PlayM4.Player;

/**
 * Implements SurfaceHolder.Callback so the Player's output window follows the surface: it is
 * attached when the surface is created and detached when it is destroyed.
 */
public class VideoPlayMainActivity extends BaseActivity implements SurfaceHolder.Callback {

    private Button m_oPreviewBtn = null;
    private Button m_oPlaybackBtn = null;
    private Button m_oCaptureBtn = null;

    private Button m_oTalkBtn = null;

    private SurfaceView m_osurfaceView = null;

    private ImageButton ib_back;
    private TextView device_name;

    /**
     * Filled by NET_DVR_Login_V30 in loginDevice, which then reads its channel counts and start
     * channels to choose m_iStartChan.
     */
    private NET_DVR_DEVICEINFO_V30 m_oNetDvrDeviceInfoV30 = null;
    private int m_iLogID = -1;    // return by NET_DVR_Login_v30
    private int m_iPlayID = -1;    // return by NET_DVR_RealPlay_V40
    private int m_iPlaybackID = -1;// return by NET_DVR_PlayBackByTime
    /**
     * Holds -1 until processRealData receives a system header. stopSinglePlayer and Cleanup set it
     * back to -1, and surfaceCreated, Capture and stopSinglePlayer all act on this one value.
     */
    private int m_iPort = -1;    // play port
    /**
     * Stays 0 until a login finds analog or IP channels. Preview, playback, file search and every
     * PTZ command use this channel.
     */
    private int m_iStartChan = 0;    // start channel no
    /**
     * Flipped only when VoiceTalk reports success, so a failed start or stop leaves the label and
     * the state as they were, and the next tap tries the same action again.
     */
    private boolean m_bTalkOn = false;

    RelativeLayout lay_top;

    private Context context;

    MyAdapter mAdapter;
    private SpinnerPopwindow mSpinerPopWindow;
    /**
     * Start-time picker state stored as wheel positions, not calendar values. year is the full
     * year, month is 0 to 11 like Calendar.MONTH, day is the day of the month minus one, and hour
     * and min are used as they stand.
     */
    private int year, month, day, hour, min;

    /**
     * End-time picker state, using the same encoding as the start fields.
     */
    private int year_p, month_p, day_p, hour_p, min_p;

    /**
     * NumericWheelAdapter format patterns for the wheels. Month, day and minute are zero-padded to
     * two digits, while year and hour are space-padded.
     */
    private static String yearformat = "%2d年";
    private static String monthsformat = "%02d月";
    private static String dayformat = "%02d日";
    private static String hourformat = "%2d";
    private static String minformat = "%02d";
    /**
     * Set only when OK is pressed in the time dialog, as unpadded "y-M-d H:m" text that is parsed
     * back to compare the two times.
     */
    private String starTime;
    private String endTime;


    private String sGetIP;       //新DNS解析之后获取到的Serverip:
    private int dwPort;        //新DNS解析之后获取到的Port:
    private String pid;            //产品ID
    private String TAG = "videoplay";

    /**
     * Item list shown by MyAdapter. itemClickListener reads both this list and cameras at the same
     * position, so the two lists must stay in the same order.
     */
    List<Popbean> typle = new ArrayList<Popbean>();

    private GestureDetector detector = null;    // 手势监听变量

    private CameraTemp cameraTemp;

    String queryCameras = "";
    /**
     * Parallel to typle: the entry at a tapped position supplies the CameraTemp for the next
     * login.
     */
    private List<Camera> cameras = new ArrayList<Camera>();

    /**
     * Records whether the last toAuto tap sent the start form (0) or the stop form (1) of its
     * command.
     */
    private boolean isAuto = false;

    /**
     * The call order matters. The SDK must be initialized before any other SDK call, init wires
     * the views and listeners (including updateTime, which show depends on), and setVideo comes
     * last because it reads cameraTemp.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoplay_main);
        // May be null if the intent carries no "camera" extra. setVideo then returns without
        // connecting, and every later action stops at its m_iLogID < 0 check.
        cameraTemp = this.getIntent().getParcelableExtra("camera");
        initeSdk();
        init();
        setVideo();
    }


    // 截去第一个 '\0' 及其后的内容
    private String toValidString(String strOriginal) {
        // A split limit of 2 cuts only at the first NUL. For example "abc\0\0\0" gives "abc" and
        // "\0\0", and the first part is returned. A string with no NUL comes back whole, which
        // makes this suitable for fixed-size byte fields from the SDK.
        String[] strArr = strOriginal.split("\0", 2);
        return strArr[0];
    }

    /**
     * A failed NET_DVR_Init is only logged. Later SDK calls still run and report their own
     * failures through NET_DVR_GetLastError.
     */
    private void initeSdk() {
        // init net sdk
        if (!HCNetSDK.getInstance().NET_DVR_Init()) {
            L.e("TAG", "HCNetSDK init is failed!");
        }
        // Turns on SDK logging to a directory on external storage, which is useful when comparing
        // SDK error codes with the log lines here.
        HCNetSDK.getInstance().NET_DVR_SetLogToFile(3, "/mnt/sdcard/sdklog/", true);
    }

    /**
     * 初始化控件
     */
    private void init() {
        // Kept as a field so anonymous listeners, toasts, the adapter and the gesture code can
        // reach the activity.
        context = this;
        // 初始化 手势
        detector = new GestureDetector(context, onGestureListener);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        device_name = (TextView) findViewById(R.id.device_name);

        m_oPreviewBtn = (Button) findViewById(R.id.btn_Preview);
        m_oPlaybackBtn = (Button) findViewById(R.id.btn_Playback);

        m_oCaptureBtn = (Button) findViewById(R.id.btn_Capture);
        m_oTalkBtn = (Button) findViewById(R.id.btn_Talk);

        m_osurfaceView = (SurfaceView) this.findViewById(R.id.Sur_Player);
        // Registering this activity makes surfaceCreated and surfaceDestroyed bind and unbind the
        // Player window whenever the surface is rebuilt.
        m_osurfaceView.getHolder().addCallback(this);

        m_osurfaceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // Returning true consumes the down event, so the view keeps receiving the move and
                // up events of the gesture. The detector needs the whole sequence to report a
                // fling.
                return true;
            }
        });

        setlisteners();
    }


    //获取设备的ip地址
    public void setVideo() {
        // Resolution is a blocking SDK network call, so it runs on a new thread. Its results reach
        // the UI thread only through handler message 1.
        new Thread() {
            public void run() {
                try {
                    NET_DVR_RESOLVE_DEVICEINFO struDevInfo = new NET_DVR_RESOLVE_DEVICEINFO();
                    // Without a camera nothing is resolved and no login happens.
                    if (cameraTemp == null) {
                        return;
                    }
                    String url = cameraTemp.getDomainAddr();
                    String name = cameraTemp.getName();
                    String sn = cameraTemp.getSn();

                    // Asks the resolve server at the camera's domain address, on port 80, for the
                    // device's current address. It identifies the device by name and serial
                    // number, and passes each length as a short alongside the string.
                    if (HCNetSDK.getInstance().NET_DVR_GetDVRIPByResolveSvr_EX(url, (short) 80,
                                    name,
                                    (short) name.length(),
                                    sn,
                                    (short) sn.length(),
                                    struDevInfo)) {

                        L.e(TAG, toValidString(new String(struDevInfo.sGetIP)) + "----------"
                                + struDevInfo.dwPort);

                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        // The IP and port are stored in fields before sendMessage, so the
                        // handler's loginDevice call reads the values just resolved.
                        sGetIP = toValidString(new String(struDevInfo.sGetIP));
                        dwPort = struDevInfo.dwPort;
                        handler.sendMessage(msg);

                    } else {
                        // On failure only the SDK error code is logged. m_iLogID stays -1, so
                        // preview, playback and talk all refuse to start.
                        L.e(TAG, "errcode:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }


    /**
     * Created as the activity is constructed on the main thread, so handleMessage and every
     * postDelayed runnable (PTZ stops, delayed preview) run on the UI thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Guards against a message that arrives with no resolved address.
                    if (sGetIP != null) {
                        loginDevice(sGetIP, dwPort);
                    }
                    break;
                default:
                    break;
            }

            // Returning false lets Handler's own handleMessage run as well. That method does
            // nothing, so the result is the same as returning true.
            return false;
        }

    });

    /**
     * 设置各种监听器
     */
    private void setlisteners() {
        // Must run before show() can be used, because show reads start_calendar and end_calendar
        // to size the year and day wheels.
        updateTime();
        ib_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing leads to onDestroy, which logs out, releases the player port and
                // cleans up the SDK.
                finish();
            }
        });
        m_oPreviewBtn.setOnClickListener(Preview_Listener);
        m_oPlaybackBtn.setOnClickListener(Playback_Listener);
        m_oCaptureBtn.setOnClickListener(Capture_Listener);
        m_oTalkBtn.setOnClickListener(Talk_Listener);
    }


    /**
     * 控制设备转动方向
     */
    public void toLeftUp(View view) {

        // Each direction action sends its PTZ command code twice. The first send, with 0, starts
        // the motion, and the one posted 500 ms later, with 1, stops it, so a single tap moves the
        // camera for about half a second.
        HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 25, 0);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Reads m_iLogID and m_iStartChan when it runs, so a login that changes them
                // within the 500 ms sends the stop to the new session.
                HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 25, 1);
            }
        }, 500);
    }

    /**
     * Uses the same start, then stop after 500 ms, pattern as toLeftUp, with its own command code.
     */
    public void toUp(View view) {
        HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 21, 0);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 21, 1);
            }
        }, 500);

    }

    /**
     * Same timed start and stop pattern, with the command code for this direction.
     */
    public void toRightUp(View view) {
        HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 26, 0);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 26, 1);
            }
        }, 500);
    }

    /**
     * Same timed pattern. A horizontal fling in onFling sends this same code.
     */
    public void toLeft(View view) {

        HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 23, 0);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 23, 1);
            }
        }, 500);

    }

    /**
     * Has no timed stop. Successive taps alternate between sending the command with 0 and with 1,
     * and isAuto only mirrors what was sent last, not what the device reports.
     */
    public void toAuto(View view) {
        if (!isAuto) {
            isAuto = true;
            HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 29, 0);
        } else {
            isAuto = false;
            HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 29, 1);
        }


    }

    /**
     * Same timed pattern. A rightward fling in onFling reuses this code.
     */
    public void toRight(View view) {
        HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 24, 0);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 24, 1);
            }
        }, 500);
    }

    /**
     * Same timed start and stop pattern, with its own code.
     */
    public void toLeftDown(View view) {
        HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 27, 0);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 27, 1);
            }
        }, 500);
    }

    /**
     * Same timed pattern. A downward fling sends this same code.
     */
    public void toDown(View view) {

        HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 22, 0);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 22, 1);
            }
        }, 500);
    }

    /**
     * Same timed start and stop pattern, with its own code.
     */
    public void toRightDown(View view) {

        HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 28, 0);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 28, 1);
            }
        }, 500);
    }

    /**
     * Lens command using the same 500 ms start and stop pattern as the direction actions.
     */
    public void In(View v) {
        HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 11, 0);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 11, 1);
            }
        }, 500);
    }

    /**
     * Same timed pattern as In, with the opposite command code.
     */
    public void Out(View v) {
        HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 12, 0);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 12, 1);
            }
        }, 500);
    }

    /**
     * Size changes need no action; the Player is only rebound on create and destroy.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Sets a translucent pixel format on the holder before the Player is attached to it.
        m_osurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        Log.i(TAG, "surface is created" + m_iPort);
        // With no port claimed yet there is nothing to attach. processRealData passes this same
        // holder to play() once a stream opens.
        if (-1 == m_iPort) {
            return;
        }
        if (true == holder.getSurface().isValid()) {
            // Re-attaches a port that is still open to the new surface, for example when the
            // surface is rebuilt while a stream keeps running.
            if (false == Player.getInstance().setVideoWindow(m_iPort, 0, holder)) {
                L.e(TAG, "Player setVideoWindow failed!");
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "Player setVideoWindow release!" + m_iPort);
        if (-1 == m_iPort) {
            return;
        }
        if (true == holder.getSurface().isValid()) {
            // Passing null unbinds the Player from the surface that is being destroyed, while the
            // port and stream stay open.
            if (false == Player.getInstance().setVideoWindow(m_iPort, 0, null)) {
                L.e(TAG, "Player setVideoWindow failed!");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the current port number in the saved state.
        outState.putInt("m_iPort", m_iPort);
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Any port carried over is discarded, so a restored instance starts with no port, and
        // processRealData claims a fresh one at the next system header.
        m_iPort = -1;
        super.onRestoreInstanceState(savedInstanceState);
        Log.i(TAG, "onRestoreInstanceState");
    }


    private View.OnClickListener Talk_Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                if (!m_bTalkOn) {
                    // A return value of 0 or more is taken as success, and the label then becomes
                    // the stop text.
                    int iRet = VoiceTalk.startVoiceTalk(m_iLogID);
                    if (iRet >= 0) {
                        m_bTalkOn = true;
                        m_oTalkBtn.setText("停止");
                    }
                } else {
                    if (VoiceTalk.stopVoiceTalk()) {
                        m_bTalkOn = false;
                        m_oTalkBtn.setText("声音");
                    }
                }

            } catch (Exception err) {
                L.e(TAG, "error: " + err.toString());
            }
        }
    };

    //回放
    private View.OnClickListener Playback_Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Every playback action needs a login session.
                if (m_iLogID < 0) {
                    L.e(TAG, "please login on a device first");
                    return;
                }
                // With no playback running, a tap opens the time-range dialog, unless live preview
                // holds the player. The two cannot share the single port.
                if (m_iPlaybackID < 0) {
                    if (m_iPlayID >= 0) {

                        CustomToast.shortToast(context, "请先停止实时！");
                        return;
                    }
                    // Playback starts later, from the dialog's OK handler through startPlayback.
                    show();

                } else {
                    // A failed SDK stop is only logged. The player port is still released and the
                    // id reset, so the next tap opens the dialog again.
                    if (!HCNetSDK.getInstance().NET_DVR_StopPlayBack(m_iPlaybackID)) {
                        L.e(TAG, "net sdk stop playback failed");
                    }

                    // player stop play
                    stopSinglePlayer();
                    m_oPlaybackBtn.setText("返回");
                    m_iPlaybackID = -1;
                }
            } catch (Exception err) {
                L.e(TAG, "error: " + err.toString());
            }
        }
    };

    //截屏
    private View.OnClickListener Capture_Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Capture needs an open Player port, which exists only after a stream's system
                // header has arrived.
                if (m_iPort < 0) {
                    L.e(TAG, "please start preview first");
                    return;
                }

                Player.MPInteger stWidth = new Player.MPInteger();
                Player.MPInteger stHeight = new Player.MPInteger();
                if (!Player.getInstance().getPictureSize(m_iPort, stWidth, stHeight)) {
                    L.e(TAG, "getPictureSize failed with error code:" + Player.getInstance().getLastError(m_iPort));
                    return;
                }

                // The buffer allows five bytes per pixel of the current picture size. For example
                // 1280×720 gives 921,600 pixels and a buffer of 4,608,000 bytes.
                int nSize = 5 * stWidth.value * stHeight.value;
                byte[] picBuf = new byte[nSize];
                Player.MPInteger stSize = new Player.MPInteger();

                // getBMP reports the real image length in stSize, and only that many bytes are
                // written to the file.
                if (!Player.getInstance().getBMP(m_iPort, picBuf, nSize, stSize)) {
                    L.e(TAG, "getBMP failed with error code:" + Player.getInstance().getLastError(m_iPort));
                    return;
                }

                // Named by the current time in milliseconds under Utils.savePath. Missing parent
                // directories are created first.
                File file = new File(Utils.savePath,
                        System.currentTimeMillis() + ".bmp");
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()){
                    file.createNewFile();
                }
                FileOutputStream file1 = new FileOutputStream(file.getPath());
                file1.write(picBuf, 0, stSize.value);
                file1.close();

                CustomToast.longToast(VideoPlayMainActivity.this.context, R.string.save_capture);

            } catch (Exception err) {
                // Any exception in the capture path, including file I/O, ends here and shows the
                // joined "save" and failure strings as a toast.
                CustomToast.longToast(VideoPlayMainActivity.this.context, VideoPlayMainActivity.this.context.getResources().getString(R.string.save) + VideoPlayMainActivity.this.context.getResources().getString(R.string.defailt));
                L.e(TAG, "error: " + err.toString());
            }
        }


    };

    //预览
    private View.OnClickListener Preview_Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // Preview requires a login. The button toggles between starting and stopping
                // depending on whether m_iPlayID holds a handle.
                if (m_iLogID < 0) {
                    L.e(TAG, "please login on device first");
                    return;
                }
                if (m_iPlayID < 0) {
                    startSinglePreview();
                } else {
                    // Stops the SDK stream and then frees the Player port, and only after that
                    // restores the label.
                    stopSinglePreview();
                    m_oPreviewBtn.setText(R.string.video_real_time_play);
                }
            } catch (Exception err) {
                L.e(TAG, "error: " + err.toString());
            }
        }
    };


    /**
     * Searches the channel for recordings in the range, keeps polling while the search reports
     * 1002, closes the search and opens time-based playback. Data flows only if the last search
     * status was 1000 and the playback handle is valid. The data callback is installed before
     * PLAYSTART, so the first packet, the system header, reaches processRealData in STREAM_FILE
     * mode.
     */
    public void startPlayback(NET_DVR_TIME struStartTime, NET_DVR_TIME struStopTime) {
        PlaybackCallBack fPlaybackCallBack = getPlayerbackPlayerCbf();
        if (fPlaybackCallBack == null) {
            L.e(TAG, "fPlaybackCallBack object is failed!");
            return;
        }


        NET_DVR_FILECOND recordFile = new NET_DVR_FILECOND();
        recordFile.dwFileType = 0xff;   //0xff 全部
        recordFile.dwIsLocked = 0xff;
        // Searches the channel chosen at login, the same one later used for playback.
        recordFile.lChannel = m_iStartChan;
        recordFile.dwUseCardNo = 0;
        recordFile.struStartTime = struStartTime;
        recordFile.struStopTime = struStopTime;
        //搜索录像文件
        int findHandle = HCNetSDK.getInstance().NET_DVR_FindFile_V30(m_iLogID, recordFile);
        NET_DVR_FINDDATA_V30 struFileData = new NET_DVR_FINDDATA_V30();
        boolean isFindFile = true;
        int result = -1;
        // Only the last status is kept. For example, 1002, 1002 and then 1000 ends the loop with
        // result 1000 and playback continues, while any other final code leads to the not-found
        // toast.
        while (isFindFile) {
            result = HCNetSDK.getInstance().NET_DVR_FindNextFile_V30(findHandle, struFileData);
            // 1002: 仍在查找中，继续查找
            if (result != 1002) {
                isFindFile = false;
            }
        }
        // The search handle is closed before playback is opened.
        HCNetSDK.getInstance().NET_DVR_FindClose_V30(findHandle);
        // The playback handle is requested whatever the search found. It is then accepted only
        // together with a final status of 1000.
        m_iPlaybackID = HCNetSDK.getInstance().NET_DVR_PlayBackByTime(m_iLogID, m_iStartChan, struStartTime, struStopTime);
        // 1000: 已找到录像文件
        if (m_iPlaybackID < 0 || result != 1000) {
            m_iPlaybackID = -1;
            CustomToast.shortToast(context, R.string.err_file_not_found);
            return;
        }

        // Must come before PLAYSTART so no packet is delivered before processRealData is wired in.
        if (!HCNetSDK.getInstance().NET_DVR_SetPlayDataCallBack(m_iPlaybackID, fPlaybackCallBack)) {
            L.e(TAG, "Set playback callback failed!");
            return;
        }
        if (!HCNetSDK.getInstance().NET_DVR_PlayBackControl_V40(m_iPlaybackID, HCNetSDK.NET_DVR_PLAYSTART, null, 0, null)) {
            L.e(TAG, "net sdk playback start failed!");
            return;
        }

        // The stop label tells Playback_Listener's next tap to tear the session down.
        m_oPlaybackBtn.setText("停止");

    }

    //实时预览
    private void startSinglePreview() {
        // Live preview is refused while a playback handle is held, because both would feed
        // m_iPort.
        if (m_iPlaybackID >= 0) {
            Log.i(TAG, "Please stop palyback first");
            CustomToast.shortToast(context, R.string.video_stop_tips);
            return;
        }
        RealPlayCallBack fRealDataCallBack = getRealPlayerCbf();
        if (fRealDataCallBack == null) {
            L.e(TAG, "fRealDataCallBack object is failed!");
            return;
        }
        Log.i(TAG, "m_iStartChan:" + m_iStartChan);
        NET_DVR_PREVIEWINFO previewInfo = new NET_DVR_PREVIEWINFO();
        previewInfo.lChannel = m_iStartChan;
        previewInfo.dwStreamType = 1; //substream
        previewInfo.bBlocked = 1;
        // From here the SDK calls fRealDataCallBack on its own thread. The first packet sets up
        // the Player in processRealData.
        m_iPlayID = HCNetSDK.getInstance().NET_DVR_RealPlay_V40(m_iLogID, previewInfo, fRealDataCallBack);
        if (m_iPlayID < 0) {
            L.e(TAG, "NET_DVR_RealPlay is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            return;
        }
        Log.i(TAG, "NetSdk Play sucess ***********************3***************************");
        // The stop label makes Preview_Listener's next tap call stopSinglePreview.
        m_oPreviewBtn.setText("停止");
    }

    private void stopSinglePreview() {
        // Nothing to stop without a preview handle.
        if (m_iPlayID < 0) {
            L.e(TAG, "m_iPlayID < 0");
            return;
        }

        //  net sdk stop preview
        if (!HCNetSDK.getInstance().NET_DVR_StopRealPlay(m_iPlayID)) {
            // If the SDK stop fails, m_iPlayID is kept and the player is left running, so the
            // button stays in its stop state.
            L.e(TAG, "StopRealPlay is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            return;
        }

        m_iPlayID = -1;
        stopSinglePlayer();
    }

    private void stopSinglePlayer() {
        // Teardown order is sound, playback, closeStream, then freePort. Each failure returns
        // early with m_iPort unchanged.
        Player.getInstance().stopSound();
        //player stop play
        if (!Player.getInstance().stop(m_iPort)) {
            L.e(TAG, "stop is failed!");
            return;
        }

        if (!Player.getInstance().closeStream(m_iPort)) {
            L.e(TAG, "closeStream is failed!");
            return;
        }
        if (!Player.getInstance().freePort(m_iPort)) {
            L.e(TAG, "freePort is failed!" + m_iPort);
            return;
        }
        // Resetting to -1 lets the next system header claim a new port, and makes surface
        // callbacks and capture treat the player as absent.
        m_iPort = -1;
    }


    //按ip和摄像头配置的服务端口登录
    private void loginDevice(String sip) {
        // This overload logs in at the given IP using the server port from the camera record, not
        // a resolved port.
        m_oNetDvrDeviceInfoV30 = new NET_DVR_DEVICEINFO_V30();
        String ip = sip;
        int port = cameraTemp.getServerPort();
        String user = cameraTemp.getUsr();
        String psd = cameraTemp.getPwd();
        // The returned user id becomes m_iLogID. A negative id means login failed, and the device
        // info is not used.
        m_iLogID = HCNetSDK.getInstance().NET_DVR_Login_V30(ip, port, user, psd, m_oNetDvrDeviceInfoV30);
        if (m_iLogID < 0) {
            L.e(TAG, "NET_DVR_Login is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            return;
        }
        // Analog channels take priority. If the device has none, the first IP channel is used, and
        // if both counts are zero m_iStartChan keeps its previous value.
        if (m_oNetDvrDeviceInfoV30.byChanNum > 0) {
            m_iStartChan = m_oNetDvrDeviceInfoV30.byStartChan;
        } else if (m_oNetDvrDeviceInfoV30.byIPChanNum > 0) {
            m_iStartChan = m_oNetDvrDeviceInfoV30.byStartDChan;
        }
        Log.i(TAG, "NET_DVR_Login is Successful!");

        ExceptionCallBack fExceptionCallBack = getExceptiongCbf();
        if (fExceptionCallBack == null) {
            L.e(TAG, "ExceptionCallBack object is failed!");
            return;
        }
        // Registers an SDK-wide exception callback, which here only prints the exception type.
        if (!HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(fExceptionCallBack)) {
            L.e(TAG, "NET_DVR_SetExceptionCallBack is failed!");
            return;
        }
        Log.i(TAG, "Login sucess ****************************1***************************");


        // Live preview starts 300 ms after login, on the UI thread through the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startSinglePreview();
            }
        }, 300);

    }

    //按子设备ip引导
    private void loginDevice(String ip, int port) {
        // Logs in at the IP and port resolved by setVideo. Channel choice, callback setup and the
        // delayed preview match the other overload.
        m_oNetDvrDeviceInfoV30 = new NET_DVR_DEVICEINFO_V30();
        String user = cameraTemp.getUsr();
        String psd = cameraTemp.getPwd();
        m_iLogID = HCNetSDK.getInstance().NET_DVR_Login_V30(ip, port, user, psd, m_oNetDvrDeviceInfoV30);
        if (m_iLogID < 0) {
            L.e(TAG, "NET_DVR_Login is failed!Err:" + HCNetSDK.getInstance().NET_DVR_GetLastError());
            return;
        }
        // Same rule as the other overload: analog start channel first, otherwise the first IP
        // channel.
        if (m_oNetDvrDeviceInfoV30.byChanNum > 0) {
            m_iStartChan = m_oNetDvrDeviceInfoV30.byStartChan;
        } else if (m_oNetDvrDeviceInfoV30.byIPChanNum > 0) {
            m_iStartChan = m_oNetDvrDeviceInfoV30.byStartDChan;
        }
        Log.i(TAG, "NET_DVR_Login is Successful!");

        ExceptionCallBack fExceptionCallBack = getExceptiongCbf();
        if (fExceptionCallBack == null) {
            L.e(TAG, "ExceptionCallBack object is failed!");
            return;
        }
        if (!HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(fExceptionCallBack)) {
            L.e(TAG, "NET_DVR_SetExceptionCallBack is failed!");
            return;
        }
        Log.i(TAG, "Login sucess ****************************1***************************");


        // Posts the automatic live preview 300 ms after a successful login.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startSinglePreview();
            }
        }, 300);

    }

    private ExceptionCallBack getExceptiongCbf() {
        // Only prints the exception type; the user and handle arguments are ignored.
        ExceptionCallBack oExceptionCbf = new ExceptionCallBack() {
            public void fExceptionCallBack(int iType, int iUserID, int iHandle) {
                System.out.println("recv exception, type:" + iType);
            }
        };
        return oExceptionCbf;
    }

    private RealPlayCallBack getRealPlayerCbf() {
        RealPlayCallBack cbf = new RealPlayCallBack() {
            public void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {
                // player channel 1
                VideoPlayMainActivity.this.processRealData(1, iDataType, pDataBuffer, iDataSize, Player.STREAM_REALTIME);
            }
        };

        return cbf;
    }

    private PlaybackCallBack getPlayerbackPlayerCbf() {
        PlaybackCallBack cbf = new PlaybackCallBack() {
            @Override
            public void fPlayDataCallBack(int iPlaybackHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {
                // Playback packets take the same path as live ones, but in STREAM_FILE mode.
                VideoPlayMainActivity.this.processRealData(1, iDataType, pDataBuffer, iDataSize, Player.STREAM_FILE);
            }

        };
        return cbf;
    }

    /**
     * The system header packet sets up the Player: it claims a port (only if none is held), sets
     * the stream mode, opens the stream with the header and a 2 MiB buffer, starts rendering to
     * the surface and turns on sound. Every other packet is fed to the open port. The handles are
     * read here on the SDK callback thread while the UI thread also changes them.
     */
    public void processRealData(int iPlayViewNo, int iDataType, byte[] pDataBuffer, int iDataSize, int iStreamMode) {
        if (HCNetSDK.NET_DVR_SYSHEAD == iDataType) {
            // A second header while a port is held is ignored, so a stream is never opened twice
            // on one port.
            if (m_iPort >= 0) {
                return;
            }
            m_iPort = Player.getInstance().getPort();
            if (m_iPort == -1) {
                L.e(TAG, "getPort is failed with: " + Player.getInstance().getLastError(m_iPort));
                return;
            }

            Log.i(TAG, "getPort succ with: " + m_iPort);
            // A header with no data still claims the port but opens no stream.
            if (iDataSize > 0) {
                if (!Player.getInstance().setStreamOpenMode(m_iPort, iStreamMode))  // set stream mode
                {
                    L.e(TAG, "setStreamOpenMode failed");
                    return;
                }
                if (!Player.getInstance().openStream(m_iPort, pDataBuffer, iDataSize, 2 * 1024 * 1024)) //open stream
                {
                    L.e(TAG, "openStream failed");
                    return;
                }
                if (!Player.getInstance().play(m_iPort, m_osurfaceView.getHolder())) {
                    L.e(TAG, "play failed");
                    return;
                }
                if (!Player.getInstance().playSound(m_iPort)) {
                    L.e(TAG, "playSound failed with error code:" + Player.getInstance().getLastError(m_iPort));
                    return;
                }
            }
        } else {
            // When inputData rejects a playback packet, it is retried up to 4000 times, 10 ms
            // apart (about 40 s at most), until it is accepted or m_iPlaybackID drops below 0. For
            // live data the loop condition is false at once, so a rejected packet is dropped. The
            // sleeps hold up the SDK thread that delivered the packet.
            if (!Player.getInstance().inputData(m_iPort, pDataBuffer, iDataSize)) {
                for (int i = 0; i < 4000 && m_iPlaybackID >= 0; i++) {
                    if (!Player.getInstance().inputData(m_iPort, pDataBuffer, iDataSize))
                        L.e(TAG, "inputData failed with: " + Player.getInstance().getLastError(m_iPort));
                    else
                        break;

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Frees the port and then shuts the SDK down. A new instance calls initeSdk again before any
     * further SDK use.
     */
    public void Cleanup() {
        Player.getInstance().freePort(m_iPort);
        m_iPort = -1;
        HCNetSDK.getInstance().NET_DVR_Cleanup();
    }


    @Override
    protected void onDestroy() {
        // Logout comes first. A failure is only logged, and the player is still stopped and the
        // SDK still cleaned up.
        if (!HCNetSDK.getInstance().NET_DVR_Logout_V30(m_iLogID)) {
            L.e(TAG, " NET_DVR_Logout is failed!");

        }
        stopSinglePlayer();
        Cleanup();
        super.onDestroy();
    }

    /**
     * Set by updateTime. They give the upper bound of the year wheels and the initial day count of
     * the two pickers.
     */
    private Calendar start_calendar = null;
    private Calendar end_calendar = null;

    /**
     * Takes the current moment and converts it to wheel positions. For example 15 March at 14:30
     * gives month 2, day 14, hour 14 and min 30, which the wheels show as 03月 and 15日. The end
     * fields are read from the same calendar, so both pickers start at the same minute.
     */
    public void updateTime() {
        start_calendar = Calendar.getInstance();
        year = start_calendar.get(Calendar.YEAR);
        month = start_calendar.get(Calendar.MONTH);
        day = start_calendar.get(Calendar.DATE) - 1;
        hour = start_calendar.get(Calendar.HOUR_OF_DAY);
        min = start_calendar.get(Calendar.MINUTE);

        end_calendar = Calendar.getInstance();
        year_p = start_calendar.get(Calendar.YEAR);
        month_p = start_calendar.get(Calendar.MONTH);
        day_p = start_calendar.get(Calendar.DATE) - 1;
        hour_p = start_calendar.get(Calendar.HOUR_OF_DAY);
        min_p = start_calendar.get(Calendar.MINUTE);
    }



    public void show() {
        View contentView = View.inflate(context, R.layout.hourview, null);
        final WheelView wheelviewyear = (WheelView) contentView.findViewById(R.id.wv_year);
        // Years run from 2000 to the current year, so a year Y sits at index Y − 2000, and the
        // wheel cannot move past the current year.
        wheelviewyear.setAdapter(new NumericWheelAdapter(2000, start_calendar.get(Calendar.YEAR), yearformat));// 设置"年"的显示数据
        wheelviewyear.setCurrentItem(year - 2000);// 初始化时显示的数据
        wheelviewyear.setVisibleItems(5);

        final WheelView wheelviewmonths = (WheelView) contentView.findViewById(R.id.wv_month);
        // Items 1 to 12 sit at indices 0 to 11, which matches the 0-based Calendar.MONTH value
        // stored in month.
        wheelviewmonths.setAdapter(new NumericWheelAdapter(1, 12, monthsformat));// 设置"月"的显示数据
        wheelviewmonths.setCyclic(true);// 可循环滚动
        wheelviewmonths.setCurrentItem(month);// 初始化时显示的数据
        wheelviewmonths.setVisibleItems(5);

        final WheelView wheelviewday = (WheelView) contentView.findViewById(R.id.wv_day);
        // The day wheel gets its adapter below, once the current month's length is known.
        wheelviewday.setVisibleItems(5);

        final WheelView wheelviewhour = (WheelView) contentView.findViewById(R.id.wv_hour);
        wheelviewhour.setAdapter(new NumericWheelAdapter(0, 23, hourformat));
        wheelviewhour.setVisibleItems(5);
        wheelviewhour.setCurrentItem(hour);
        wheelviewhour.setCyclic(true);

        final WheelView wheelviewmin = (WheelView) contentView.findViewById(R.id.wv_min);
        wheelviewmin.setAdapter(new NumericWheelAdapter(0, 59, minformat));
        wheelviewmin.setVisibleItems(5);
        wheelviewmin.setCurrentItem(min);
        wheelviewmin.setCyclic(true);

        // Chooses the day count for the calendar's current month using the Gregorian rule. Feb has
        // 29 days when the year is divisible by 4 but not by 100, or by 400 (so 2000 has 29 and
        // 1900 has 28), April, June, September and November have 30, and all other months have 31.
        if (start_calendar.get(Calendar.MONTH) + 1 == 2) {
            if (start_calendar.get(Calendar.YEAR) % 4 == 0 && start_calendar.get(Calendar.YEAR) % 100 != 0
                    || start_calendar.get(Calendar.YEAR) % 400 == 0) {// 验证是否是闰年
                wheelviewday.setAdapter(new NumericWheelAdapter(1, 29, dayformat));
            } else {
                wheelviewday.setAdapter(new NumericWheelAdapter(1, 28, dayformat));
            }
        } else {
            if (start_calendar.get(Calendar.MONTH) + 1 == 4 || start_calendar.get(Calendar.MONTH) + 1 == 6 || start_calendar.get(Calendar.MONTH) + 1 == 9
                    || start_calendar.get(Calendar.MONTH) + 1 == 11) {
                wheelviewday.setAdapter(new NumericWheelAdapter(1, 30, dayformat));
            } else {
                wheelviewday.setAdapter(new NumericWheelAdapter(1, 31, dayformat));
            }
        }
        wheelviewday.setCyclic(true);
        // Set after the adapter, so day (the date minus one) falls within the chosen count.
        wheelviewday.setCurrentItem(day);// 初始化时显示的数据

        // When the year changes the day wheel is rebuilt only if its count is wrong for the
        // selected month. Days past the new end are clamped, for example index 28 (the 29th) in a
        // leap Feb becomes index 27 (the 28th) in a common year.
        wheelviewyear.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {

            }

            public void onScrollingFinished(WheelView wheel) {
                year = wheel.getCurrentItem() + 2000;
                // Uses the year just computed, together with the month wheel's current position,
                // to spot a leap February.
                if ((year % 4 == 0 && year % 100 != 0 || year % 400 == 0) && wheelviewmonths.getCurrentItem() + 1 == 2) {// 阳历闰年2月
                    if (wheelviewday.getAdapter().getItemsCount() != 29) {
                        day = wheelviewday.getCurrentItem();
                        day = day <= 28 ? day : 28;
                        wheelviewday.setAdapter(new NumericWheelAdapter(1, 29, dayformat));
                        wheelviewday.setCurrentItem(day);// 初始化时显示的数据
                    }
                } else if (wheelviewmonths.getCurrentItem() + 1 == 2) {// 非闰年的2月
                    if (wheelviewday.getAdapter().getItemsCount() != 28) {
                        day = wheelviewday.getCurrentItem();
                        day = day <= 27 ? day : 27;
                        wheelviewday.setAdapter(new NumericWheelAdapter(1, 28, dayformat));
                        wheelviewday.setCurrentItem(day);// 初始化时显示的数据
                    }
                } else if (wheelviewmonths.getCurrentItem() + 1 != 2) {
                    if (wheelviewmonths.getCurrentItem() + 1 == 4 || wheelviewmonths.getCurrentItem() + 1 == 6 || wheelviewmonths.getCurrentItem() + 1 == 9
                            || wheelviewmonths.getCurrentItem() + 1 == 11) {// 小月
                        if (wheelviewday.getAdapter().getItemsCount() != 30) {
                            day = wheelviewday.getCurrentItem();
                            day = day <= 29 ? day : 29;
                            wheelviewday.setAdapter(new NumericWheelAdapter(1, 30, dayformat));
                            wheelviewday.setCurrentItem(day);// 初始化时显示的数据
                        }
                    } else {// 大月
                        if (wheelviewday.getAdapter().getItemsCount() != 31) {
                            day = wheelviewday.getCurrentItem();
                            // Moving to a 31-day month keeps the index, because any index valid in
                            // a shorter month still exists.
                            wheelviewday.setAdapter(new NumericWheelAdapter(1, 31, dayformat));
                            wheelviewday.setCurrentItem(day);// 初始化时显示的数据
                        }
                    }
                }

            }
        });
        // 月
        wheelviewmonths.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {

            }

            // month is stored as an index. Shrinking months clamp the day, for example 31 January
            // (index 30) moved to April becomes index 29, which is 30 April.
            public void onScrollingFinished(WheelView wheel) {
                month = wheel.getCurrentItem();
                if (month + 1 == 4 || month + 1 == 6 || month + 1 == 9 || month + 1 == 11) {// 小月
                    if (wheelviewday.getAdapter().getItemsCount() != 30) {
                        day = wheelviewday.getCurrentItem();
                        day = day <= 29 ? day : 29;
                        wheelviewday.setAdapter(new NumericWheelAdapter(1, 30, dayformat));
                        wheelviewday.setCurrentItem(day);// 初始化时显示的数据
                    }
                } else if (month + 1 == 2) {// 阳历闰年2月
                    // February's length uses the year field, which holds the last year scrolled to
                    // or the value from updateTime.
                    if ((year % 4 == 0 && year % 100 != 0 || year % 400 == 0)) {
                        if (wheelviewday.getAdapter().getItemsCount() != 29) {
                            day = wheelviewday.getCurrentItem();
                            day = day <= 28 ? day : 28;
                            wheelviewday.setAdapter(new NumericWheelAdapter(1, 29, dayformat));
                            wheelviewday.setCurrentItem(day);// 初始化时显示的数据
                        }
                    } else {// 非闰年2月
                        if (wheelviewday.getAdapter().getItemsCount() != 28) {
                            day = wheelviewday.getCurrentItem();
                            day = day <= 27 ? day : 27;
                            wheelviewday.setAdapter(new NumericWheelAdapter(1, 28, dayformat));
                            wheelviewday.setCurrentItem(day);// 初始化时显示的数据
                        }
                    }
                } else {// 大月
                    if (wheelviewday.getAdapter().getItemsCount() != 31) {
                        day = wheelviewday.getCurrentItem();
                        wheelviewday.setAdapter(new NumericWheelAdapter(1, 31, dayformat));
                        wheelviewday.setCurrentItem(day);// 初始化时显示的数据
                    }
                }
            }
        });
        // 日
        wheelviewday.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {

            }

            public void onScrollingFinished(WheelView wheel) {
                // Stores the index, not the day number. The date is recovered from the wheel
                // position plus one when OK is pressed.
                day = wheelviewday.getCurrentItem();
            }
        });

        wheelviewhour.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Hour and minute indices equal their values, because those wheels start at 0.
                hour = wheelviewhour.getCurrentItem();
            }
        });
        wheelviewmin.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Stores the minute; the OK handler reads the wheel directly.
                min = wheelviewmin.getCurrentItem();
            }
        });
        // The end-time picker repeats the start picker. Its year range and initial day count come
        // from end_calendar, and its listeners write the _p fields.
        final WheelView wheelviewyear_p = (WheelView) contentView.findViewById(R.id.wv_year_p);
        wheelviewyear_p.setAdapter(new NumericWheelAdapter(2000, end_calendar.get(Calendar.YEAR), yearformat));// 设置"年"的显示数据
        wheelviewyear_p.setCurrentItem(year_p - 2000);// 初始化时显示的数据
        wheelviewyear_p.setVisibleItems(5);

        final WheelView wheelviewmonths_p = (WheelView) contentView.findViewById(R.id.wv_month_p);
        wheelviewmonths_p.setAdapter(new NumericWheelAdapter(1, 12, monthsformat));// 设置"月"的显示数据
        wheelviewmonths_p.setCyclic(true);// 可循环滚动
        wheelviewmonths_p.setCurrentItem(month_p);// 初始化时显示的数据
        wheelviewmonths_p.setVisibleItems(5);

        final WheelView wheelviewday_p = (WheelView) contentView.findViewById(R.id.wv_day_p);
        wheelviewday_p.setVisibleItems(5);
        wheelviewday_p.setCyclic(true);
        wheelviewday_p.setCurrentItem(day_p);// 初始化时显示的数据

        final WheelView wheelviewhour_p = (WheelView) contentView.findViewById(R.id.wv_hour_p);
        wheelviewhour_p.setAdapter(new NumericWheelAdapter(0, 23, hourformat));
        wheelviewhour_p.setVisibleItems(5);
        wheelviewhour_p.setCurrentItem(hour_p);
        wheelviewhour_p.setCyclic(true);

        final WheelView wheelviewmin_p = (WheelView) contentView.findViewById(R.id.wv_min_p);
        wheelviewmin_p.setAdapter(new NumericWheelAdapter(0, 59, minformat));
        wheelviewmin_p.setVisibleItems(5);
        wheelviewmin_p.setCurrentItem(min_p);
        wheelviewmin_p.setCyclic(true);
        // Same month-length rule as the start picker, applied to end_calendar's current month.
        if (end_calendar.get(Calendar.MONTH) + 1 == 2) {
            if (end_calendar.get(Calendar.YEAR) % 4 == 0 && end_calendar.get(Calendar.YEAR) % 100 != 0
                    || end_calendar.get(Calendar.YEAR) % 400 == 0) {// 验证是否是闰年
                wheelviewday_p.setAdapter(new NumericWheelAdapter(1, 29, dayformat));
            } else {
                wheelviewday_p.setAdapter(new NumericWheelAdapter(1, 28, dayformat));
            }
        } else {
            if (end_calendar.get(Calendar.MONTH) + 1 == 4 || end_calendar.get(Calendar.MONTH) + 1 == 6 || end_calendar.get(Calendar.MONTH) + 1 == 9
                    || end_calendar.get(Calendar.MONTH) + 1 == 11) {
                wheelviewday_p.setAdapter(new NumericWheelAdapter(1, 30, dayformat));
            } else {
                wheelviewday_p.setAdapter(new NumericWheelAdapter(1, 31, dayformat));
            }
        }
        wheelviewday_p.setCyclic(true);
        // Applied again now that the day adapter exists, so the index is taken against the real
        // item count.
        wheelviewday_p.setCurrentItem(day_p);// 初始化时显示的数据

        wheelviewyear_p.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {

            }

            public void onScrollingFinished(WheelView wheel) {
                // Same leap-Feb and month-length rebuild as the start year wheel, applied to the
                // end picker.
                year_p = wheel.getCurrentItem() + 2000;
                if ((year_p % 4 == 0 && year_p % 100 != 0 || year_p % 400 == 0) && wheelviewmonths_p.getCurrentItem() + 1 == 2) {// 阳历闰年2月
                    if (wheelviewday_p.getAdapter().getItemsCount() != 29) {
                        day_p = wheelviewday_p.getCurrentItem();
                        day_p = day_p <= 28 ? day_p : 28;
                        wheelviewday_p.setAdapter(new NumericWheelAdapter(1, 29, dayformat));
                        wheelviewday_p.setCurrentItem(day_p);// 初始化时显示的数据
                    }
                } else if (wheelviewmonths_p.getCurrentItem() + 1 == 2) {// 非闰年的2月
                    if (wheelviewday_p.getAdapter().getItemsCount() != 28) {
                        day_p = wheelviewday_p.getCurrentItem();
                        day_p = day_p <= 27 ? day_p : 27;
                        wheelviewday_p.setAdapter(new NumericWheelAdapter(1, 28, dayformat));
                        wheelviewday_p.setCurrentItem(day_p);// 初始化时显示的数据
                    }
                } else if (wheelviewmonths_p.getCurrentItem() + 1 != 2) {
                    if (wheelviewmonths_p.getCurrentItem() + 1 == 4 || wheelviewmonths_p.getCurrentItem() + 1 == 6 || wheelviewmonths_p.getCurrentItem() + 1 == 9
                            || wheelviewmonths_p.getCurrentItem() + 1 == 11) {// 小月
                        if (wheelviewday_p.getAdapter().getItemsCount() != 30) {
                            day_p = wheelviewday_p.getCurrentItem();
                            day_p = day_p <= 29 ? day_p : 29;
                            wheelviewday_p.setAdapter(new NumericWheelAdapter(1, 30, dayformat));
                            wheelviewday_p.setCurrentItem(day_p);// 初始化时显示的数据
                        }
                    } else {// 大月
                        if (wheelviewday_p.getAdapter().getItemsCount() != 31) {
                            day_p = wheelviewday_p.getCurrentItem();
                            wheelviewday_p.setAdapter(new NumericWheelAdapter(1, 31, dayformat));
                            wheelviewday_p.setCurrentItem(day_p);// 初始化时显示的数据
                        }
                    }
                }
            }
        });
        // 月
        wheelviewmonths_p.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {

            }

            public void onScrollingFinished(WheelView wheel) {
                // Same clamping as the start month wheel, e.g. index 30 moved to a 30-day month
                // becomes 29.
                month_p = wheel.getCurrentItem();
                if (month_p + 1 == 4 || month_p + 1 == 6 || month_p + 1 == 9 || month_p + 1 == 11) {// 小月
                    if (wheelviewday_p.getAdapter().getItemsCount() != 30) {
                        day_p = wheelviewday_p.getCurrentItem();
                        day_p = day_p <= 29 ? day_p : 29;
                        wheelviewday_p.setAdapter(new NumericWheelAdapter(1, 30, dayformat));
                        wheelviewday_p.setCurrentItem(day_p);// 初始化时显示的数据
                    }
                } else if (month_p + 1 == 2) {// 阳历闰年2月
                    // Uses year_p, the end picker's last scrolled year, for the leap test.
                    if ((year_p % 4 == 0 && year_p % 100 != 0 || year_p % 400 == 0)) {
                        if (wheelviewday_p.getAdapter().getItemsCount() != 29) {
                            day_p = wheelviewday_p.getCurrentItem();
                            day_p = day_p <= 28 ? day_p : 28;
                            wheelviewday_p.setAdapter(new NumericWheelAdapter(1, 29, dayformat));
                            wheelviewday_p.setCurrentItem(day_p);// 初始化时显示的数据
                        }
                    } else {// 非闰年2月
                        if (wheelviewday_p.getAdapter().getItemsCount() != 28) {
                            day_p = wheelviewday_p.getCurrentItem();
                            day_p = day_p <= 27 ? day_p : 27;
                            wheelviewday_p.setAdapter(new NumericWheelAdapter(1, 28, dayformat));
                            wheelviewday_p.setCurrentItem(day_p);// 初始化时显示的数据
                        }
                    }
                } else {// 大月
                    if (wheelviewday_p.getAdapter().getItemsCount() != 31) {
                        day_p = wheelviewday_p.getCurrentItem();
                        wheelviewday_p.setAdapter(new NumericWheelAdapter(1, 31, dayformat));
                        wheelviewday_p.setCurrentItem(day_p);// 初始化时显示的数据
                    }
                }
            }
        });
        // 日
        wheelviewday_p.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {

            }

            public void onScrollingFinished(WheelView wheel) {
                // Stores the end day index; the OK handler adds one.
                day_p = wheelviewday_p.getCurrentItem();
            }
        });

        wheelviewhour_p.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Stores the end hour; the OK handler reads the wheel directly.
                hour_p = wheelviewhour_p.getCurrentItem();
            }
        });
        wheelviewmin_p.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Stores the end minute; the OK handler reads the wheel directly.
                min_p = wheelviewmin_p.getCurrentItem();
            }
        });

        final DialogView mDialogView = new DialogView(context);
        mDialogView.setTitle("请选择");
        mDialogView.setcontent(contentView);
        mDialogView.AddDialogClickListener(new OnDialogClickListener() {

            @Override
            public void OnOKClickListener(View v) {

                // Builds unpadded text such as "2024-3-5 9:7" from wheel positions, with year at
                // index + 2000 and month and day at index + 1. The SimpleDateFormat below accepts
                // these single-digit fields.
                starTime = (wheelviewyear.getCurrentItem() + 2000) + "-" + (wheelviewmonths.getCurrentItem() + 1) + "-" + (wheelviewday.getCurrentItem() + 1)
                        + " " + wheelviewhour.getCurrentItem() + ":" + wheelviewmin.getCurrentItem();
                endTime = (wheelviewyear_p.getCurrentItem() + 2000) + "-" + (wheelviewmonths_p.getCurrentItem() + 1) + "-" + (wheelviewday_p.getCurrentItem() + 1)
                        + " " + wheelviewhour_p.getCurrentItem() + ":" + wheelviewmin_p.getCurrentItem();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    // A start after the end shows a toast and keeps the dialog open. Equal times
                    // are accepted.
                    if (sdf.parse(starTime).getTime() > sdf.parse(endTime).getTime()) {
                        CustomToast.longToast(context, R.string.time_out);
                        return;
                    } else {
                        // The dialog is dismissed before playback starts, so the search and
                        // playback setup run with the dialog already gone.
                        mDialogView.dismiss();

                        // The SDK times are filled from the wheels, not from the stored fields,
                        // with the same index conversions as the text above.
                        NET_DVR_TIME struStartTime = new NET_DVR_TIME();
                        NET_DVR_TIME struStopTime = new NET_DVR_TIME();
                        struStartTime.dwYear = wheelviewyear.getCurrentItem() + 2000;
                        struStartTime.dwMonth = wheelviewmonths.getCurrentItem() + 1;
                        struStartTime.dwDay = wheelviewday.getCurrentItem() + 1;

                        struStartTime.dwHour = wheelviewhour.getCurrentItem();
                        struStartTime.dwMinute = wheelviewmin.getCurrentItem();
                        struStartTime.dwSecond = 0;

                        struStopTime.dwYear = wheelviewyear_p.getCurrentItem() + 2000;
                        struStopTime.dwMonth = wheelviewmonths_p.getCurrentItem() + 1;
                        struStopTime.dwDay = wheelviewday_p.getCurrentItem() + 1;

                        struStopTime.dwHour = wheelviewhour_p.getCurrentItem();
                        struStopTime.dwMinute = wheelviewmin_p.getCurrentItem();
                        // The stop seconds are set to 59 so the last chosen minute is included.
                        // For example 08:00 to 08:05 requests 08:00:00 to 08:05:59.
                        struStopTime.dwSecond = 59;

                        // Runs on the UI thread, including startPlayback's file-search loop.
                        startPlayback(struStartTime, struStopTime);
                    }
                } catch (Exception e) {
                    // A parse failure is only printed, and the dialog stays open.
                    e.printStackTrace();
                }

            }

            @Override
            public void OnCancelClickListener(View v) {

            }

            @Override
            public void OnCustomClickListener(View v) {

            }
        });
        mDialogView.getWindow().setWindowAnimations(R.style.mystyle);
        mDialogView.show();

    }


    // popupwindow消失监听
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
        }
    };
    //选择框点击事件
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // Switching cameras dismisses the popup, shows the new name, swaps cameraTemp for the
        // entry at the same position in cameras, and runs the resolve-and-login sequence again.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            mSpinerPopWindow.dismiss();
            device_name.setText(typle.get(position).getName());
            cameraTemp = cameras.get(position).getCameraTemp();
            // setVideo overwrites sGetIP, dwPort and, after login, m_iLogID and m_iStartChan with
            // the new camera's values.
            setVideo();
        }
    };


    /**
     * Caches the row's TextView on the recycled view so getView looks it up only once.
     */
    private class ViewHolder {
        private TextView tvName;
    }

    //选择框 自定义Adapter
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count and items come from typle, the same list itemClickListener indexes.
            return typle.size();
        }

        @Override
        public Object getItem(int position) {
            return typle.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates only when there is no view to recycle. A recycled view brings its holder
            // through its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.spiner_item_layout, null);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The row text is the Popbean's toString.
            viewHolder.tvName.setText(getItem(position).toString());
            return convertView;
        }
    }


    //设置手势事件
    GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        // A fling sends one PTZ move along its dominant axis, but only if it covers more than a
        // quarter of the screen in that direction. For example, on a 1080-pixel-wide screen the
        // threshold is 270, so a 300-pixel rightward drag with 50 pixels of vertical drift sends
        // the right command.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getMetrics(dm);
            // Screen y grows downward, so a positive y is a downward swipe and sends the down
            // command.
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();

            int width = dm.widthPixels / 4;
            int height = dm.heightPixels / 4;

            // Ties count as horizontal. A horizontal fling below the threshold does nothing and
            // never falls through to the vertical test.
            if (Math.abs(x) >= Math.abs(y)) {
                // 左右
                if (x > width || x < -width) {
                    if (x > 0) {
                        //右

                        HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 24, 0);
                        // Same timed stop as toRight: the stop form follows 500 ms after the
                        // start.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 24, 1);
                            }
                        }, 500);
                    } else if (x <= 0) {
                        // 左
                        HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 23, 0);
                        // Mirrors toLeft's timed start and stop.
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 23, 1);
                            }
                        }, 500);
                    }
                }
            } else if (y > height || y < -height) {
                // 上下
                if (y > 0) {
                    // 下
                    HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 22, 0);
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 22, 1);
                        }
                    }, 500);
                } else if (y <= 0) {
                    // 上
                    HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 21, 0);
                    // Mirrors toUp's timed start and stop.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, m_iStartChan, 21, 1);
                        }
                    }, 500);
                }
            }
            // Reports the fling as handled whether or not any command was sent.
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
    };

}
