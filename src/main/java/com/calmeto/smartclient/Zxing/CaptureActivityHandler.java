/*
 * Drives a scan loop between two threads. The constructor starts a "decode" HandlerThread and
 * requests one preview frame into it. decode runs there and posts DECODE_SUCCEEDED or
 * DECODE_FAILED to this handler on the main looper. A failure requests the next frame, so at most
 * one frame is in flight. A success stops the loop and calls activity.handleDecode.
 * quitSynchronously ends the thread and drops queued results; running, written on the main thread,
 * makes later messages no-ops.
 */
package com.calmeto.smartclient.Zxing;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫描流程：在解码线程解每一帧预览，解不出就再取一帧，解出后交给 CaptureActivity.handleDecode。
 */
public final class CaptureActivityHandler extends Handler {
    public static final int DECODE = 1, DECODE_SUCCEEDED = 2, DECODE_FAILED = 3;

    private final CaptureActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Only decodeHandler's messages run on this thread, so reader is used by one thread at a time.
     */
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private boolean running = true;

    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Pinned to the main looper, so handleDecode and new frame requests always run on the UI
        // thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        // 格式、字符集为空时由解码器自己判断
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        // The thread must be started before getLooper(), which otherwise blocks or returns null.
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), msg -> {
            // arg1 and arg2 are the preview width and height set in
            // CameraManager.requestPreviewFrame.
            decode((byte[]) msg.obj, msg.arg1, msg.arg2);
            return true;
        });
        activity.drawViewfinder();
        // Starts the loop; each later frame is requested only after the previous one fails.
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
    }

    @Override
    public void handleMessage(Message msg) {
        // Ignores results that arrive after a success or after quitSynchronously.
        if (!running) {
            return;
        }
        if (msg.what == DECODE_SUCCEEDED) {
            // Cleared before handleDecode, so a second result already in the queue is dropped.
            running = false;
            activity.handleDecode((Result) msg.obj, null);
        } else if (msg.what == DECODE_FAILED) {
            // Requests the next frame.
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The whole frame is the crop area and no rotation is applied, so codes are read in
            // sensor orientation.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | RuntimeException e) {
            // 这一帧没有码
        } finally {
            // reset runs even on failure so state from decodeWithState does not carry into the
            // next frame.
            reader.reset();
        }
        // A null result, from no code or any runtime error, reports DECODE_FAILED.
        obtainMessage(result != null ? DECODE_SUCCEEDED : DECODE_FAILED, result).sendToTarget();
    }

    public void quitSynchronously() {
        running = false;
        // Pending decode messages are discarded, though a decode already running may still post.
        decodeThread.quit();
        try {
            // Waits at most 500 ms; keeps the interrupt flag set if interrupted.
            decodeThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results the decode thread posted before it stopped.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
