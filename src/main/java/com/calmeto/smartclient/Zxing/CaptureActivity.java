/*
 * Runs a camera barcode scan and hands the result back to the calling activity, with a typed entry
 * or a manual-add screen as alternatives. onCreate reads the intent extras login, class and
 * quick_login to choose which views show, and keeps id and dislist for the manual-add screen. The
 * camera opens from onResume when the preview surface already exists, or else from surfaceCreated,
 * and initCamera then creates a CaptureActivityHandler. handleDecode receives each decoded Result,
 * beeps and vibrates, and finishes with the text under the code extra. onPause stops the handler
 * and closes the camera driver, so the next onResume starts afresh.
 */
package com.calmeto.smartclient.Zxing;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.smartclient.R;
import com.calmeto.smartclient.activitys.AddcollectAct;
import com.calmeto.smartclient.custom.CustomToast;
import com.calmeto.smartclient.thirdsdk.push.BaseActivity;
import com.calmeto.smartclient.utils.L;
import com.calmeto.smartclient.utils.Utils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {
  private CaptureActivityHandler handler;
  int x = 0;
  private ViewfinderView viewfinderView;
  private boolean hasSurface;
  private Vector<BarcodeFormat> decodeFormats;
  private String characterSet;
  private InactivityTimer inactivityTimer;
  private boolean vibrate;
  private TextView title;
  private RelativeLayout shoudong, back_lay;
  private String flagActivity = "", id_2, dislist;
  private TextView quickLoginTv;
  private TextView tv_title, tv_pn;
  private Button enterBtn;
  private RelativeLayout enterControl, toplay;
  private EditText enterEt;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.capturemain);
    CameraManager.init(getApplication());
    back_lay = (RelativeLayout) findViewById(R.id.back_lay);
    viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
    toplay = (RelativeLayout) findViewById(R.id.title_lay);
    shoudong = (RelativeLayout) findViewById(R.id.shoudong);
    tv_title = (TextView) findViewById(R.id.tv_title);
    tv_pn = (TextView) findViewById(R.id.tv_pn);
    tv_title.setVisibility(View.VISIBLE);
    quickLoginTv = (TextView) findViewById(R.id.tv_quick_login);
    title = (TextView) findViewById(R.id.title);
    enterControl = (RelativeLayout) findViewById(R.id.enter_layout);
    enterEt = (EditText) findViewById(R.id.enter_et);
    enterBtn = (Button) findViewById(R.id.enter_btn);
    Bundle bundle = getIntent().getExtras();
    Boolean isLogin = bundle.getBoolean("login", false);

    // whether login / check device
    flagActivity = bundle.getString("class", null);
    Boolean isQuickLogin = bundle.getBoolean("quick_login", false);
    // The login flag is also written to the static Utils.is2D, so code outside this screen can see
    // which mode the scan screen was last opened in.
    Utils.is2D = isLogin;
    // adjust specially / check devices infomation
    tv_title.setVisibility(isLogin ? View.VISIBLE : View.GONE);
    tv_pn.setVisibility(isLogin ? View.GONE : View.VISIBLE);
    title.setVisibility(isLogin ? View.GONE : View.VISIBLE);
    shoudong.setVisibility(isLogin ? View.GONE : View.VISIBLE);
    // The caller's class name picks the layout. From ResignAct, both the manual-add link and the
    // typed entry are hidden. From VideoListActivity, the typed entry appears with the camera
    // texts. From any other caller, the manual-add link shows instead.
    if (flagActivity.equals("com.calmeto.smartclient.activitys.ResignAct")) {
      shoudong.setVisibility(View.GONE);
      enterControl.setVisibility(View.GONE);
    } else if (flagActivity.equals("com.calmeto.smartclient.activitys.VideoListActivity")) {
      shoudong.setVisibility(View.GONE);
      enterControl.setVisibility(View.VISIBLE);
      tv_pn.setText(R.string.cmaera_scan_tips);
      enterEt.setHint(R.string.cmaera_input_hint);
      title.setText(R.string.add_camera_title);
    } else {
      shoudong.setVisibility(View.VISIBLE);
      enterControl.setVisibility(View.GONE);
    }
    // Runs after the class-based choice, so quick login hides the manual-add link whichever
    // activity opened the screen.
    if (isQuickLogin) {
      shoudong.setVisibility(View.GONE);
      quickLoginTv.setVisibility(View.VISIBLE);
      tv_title.setVisibility(View.GONE);
    }
    back_lay.setVisibility(View.VISIBLE);
    id_2 = bundle.getString("id");
    dislist = bundle.getString("dislist");
    hasSurface = false;
    inactivityTimer = new InactivityTimer(this);
    back_lay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    enterBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Typed text is trimmed and returned under the same code extra a scan uses, so the caller
        // reads both the same way; an empty entry only shows a toast and keeps the screen open.
        String text = enterEt.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
          CustomToast.longToast(CaptureActivity.this,
              R.string.add_coll_enter_pn_number);
          return;
        } else {
          Intent intent = new Intent();
          intent.putExtra("code", text);
          CaptureActivity.this.setResult(RESULT_OK, intent);
          CaptureActivity.this.finish();
        }
      }
    });
    shoudong.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        // 跳到手动添加界面
        Intent intent = new Intent(CaptureActivity.this, AddcollectAct.class);
        // id and dislist are forwarded only when present, and this screen finishes, so Back from
        // AddcollectAct does not return to the scanner.
        Bundle bundle2 = new Bundle();
        if (id_2 != null) {
          bundle2.putString("id", id_2);
        }
        if (dislist != null) {
          bundle2.putString("dislist", dislist);
        }
        intent.putExtras(bundle2);
        startActivity(intent);
        finish();
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    /* 获取SurfaceHolder */
    SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
    // hasSurface is true while the preview surface is still alive, so the camera can open at once;
    // otherwise this activity registers as the surface callback, and surfaceCreated opens the
    // camera once the surface is ready.
    if (hasSurface) {
      initCamera(surfaceHolder);
    } else {
      surfaceHolder.addCallback(this);
      //addCallback 为 这个holder 增加 实现接口 CallBack <方法 ：surfaceCreated 、 surfaceChanged、surfaceDestroyed> 的类</>
      surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }
    // These stay null and are passed to the handler that initCamera builds.
    decodeFormats = null;
    characterSet = null;
    playBeep = true;
    AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
    // Any ringer mode other than normal turns the beep off, while vibration stays on in every
    // mode.
    if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
      playBeep = false;
    }
    initBeepSound();
    vibrate = true;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The handler is stopped and set to null before the camera driver closes, so initCamera builds
    // a new handler on the next resume.
    if (handler != null) {
      handler.quitSynchronously();
      handler = null;
    }
    CameraManager.get().closeDriver();
  }

  @Override
  protected void onDestroy() {
    inactivityTimer.shutdown();
    super.onDestroy();
  }

  /**
   * If the driver fails to open, the method returns without creating a handler, so no decoding is
   * started; a handler that already exists is kept.
   */
  private void initCamera(SurfaceHolder surfaceHolder) {
    try {
      CameraManager.get().openDriver(surfaceHolder);// 打开摄像头
    } catch (IOException e) {
      return;
    } catch (RuntimeException e) {
      return;
    }
    if (handler == null) {
      handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // The flag keeps a second surfaceCreated from opening the camera twice; surfaceDestroyed
    // clears it, so the next onResume waits for a new surface.
    if (!hasSurface) {
      hasSurface = true;
      initCamera(holder);
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    hasSurface = false;
  }

  public ViewfinderView getViewfinderView() {
    return viewfinderView;
  }

  public Handler getHandler() {
    return handler;
  }

  public void drawViewfinder() {
    viewfinderView.drawViewfinder();
  }

  /**
   * Handler scan result
   *
   * @param result
   * @param barcode
   */
  public void handleDecode(Result result, Bitmap barcode) {
    inactivityTimer.onActivity();
    viewfinderView.drawResultBitmap(barcode);
    playBeepSoundAndVibrate();
    try {
      // The intent is never started: its class is only the name from the class extra, and it
      // carries the trimmed text back through setResult. If that name cannot be loaded, the
      // exception is printed and the screen stays open.
      Bundle bun = getIntent().getExtras();
      String class_name = bun.getString("class");
      L.d("tag", "cap>>>>>>>>" + class_name);
      Intent intent = new Intent(this, Class.forName(class_name));
      intent.putExtra("code", result.getText().trim());
      L.e("result obj:" + result.getText());
      setResult(RESULT_OK, intent);
      finish();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initBeepSound() {
    // A player is made only once, and only when beeping is allowed; if the raw beep cannot be
    // loaded, the player is set back to null and scans stay silent.
    if (playBeep && mediaPlayer == null) {
      setVolumeControlStream(AudioManager.STREAM_MUSIC);
      //StreamManager:声音类型
      // STREAM_VOICE_CALL：电话声音
      // STREAM_SYSTEM：系统声音
      // STREAM_RING：铃声
      // STREAM_MUSIC：音乐声
      // STREAM_ALARM：警告声
      // STREAM_NOTIFICATION：窗口顶部状态栏通知声
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.setOnCompletionListener(beepListener);

      AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
      try {
        mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
        file.close();
        // Plays at 0.10 of full volume on both the left and right channels.
        mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
        mediaPlayer.prepare();
      } catch (IOException e) {
        mediaPlayer = null;
      }
    }
  }

  /**
   * Each successful scan vibrates for 200 ms.
   */
  private static final long VIBRATE_DURATION = 200L;

  private void playBeepSoundAndVibrate() {
    if (playBeep && mediaPlayer != null) {
      mediaPlayer.start();
    }
    if (vibrate) {
      Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
      vibrator.vibrate(VIBRATE_DURATION);
    }
  }

  /**
   * When the beep has finished playing, rewind to queue up another one.
   */
  private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
    public void onCompletion(MediaPlayer mediaPlayer) {
      mediaPlayer.seekTo(0);
    }
  };
  /**
   * Recomputed on every onResume from the ringer mode, and read both when the player is created
   * and on each scan.
   */
  private boolean playBeep;
  private MediaPlayer mediaPlayer;
  private static final float BEEP_VOLUME = 0.10f;

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

  }

}
