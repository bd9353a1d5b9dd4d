/*
 * Process-wide holder of the one android.hardware.Camera. openDriver opens the camera and starts
 * preview, requestPreviewFrame hands exactly one preview frame to a Handler, and closeDriver stops
 * preview and releases the camera. init must run before get() returns anything, and
 * requestPreviewFrame does nothing until openDriver has started preview.
 */
package com.calmeto.smartclient.Zxing;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 摄像头：打开、预览，按需把一帧预览数据交给解码。
 */
@SuppressWarnings("deprecation")
public final class CameraManager {
    private static CameraManager cameraManager;
    private Camera camera;
    private boolean previewing;

    private CameraManager() {
    }

    /**
     * Only the first call creates the instance; later calls do nothing.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    /**
     * Returns null until init has been called.
     */
    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * Safe to call repeatedly: it opens only when no camera is held and starts preview only when
     * it is not already running.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() returns null when the device has no back-facing camera, which becomes
            // an IOException here.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            // Rotates only the on-screen preview for portrait. The frame bytes given to the
            // callback keep the sensor orientation.
            camera.setDisplayOrientation(90);
        }
        if (!previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void closeDriver() {
        if (camera != null) {
            // Clears any pending one-shot callback before release so no frame is delivered for a
            // released camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    /**
     * 取下一帧预览：handler 收到 what，arg1、arg2 为宽高，obj 为 YUV 数据
     */
    void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            // A one-shot callback delivers at most one frame, so each further frame needs another
            // call.
            camera.setOneShotPreviewCallback((data, c) -> {
                Camera.Size size = c.getParameters().getPreviewSize();
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            });
        }
    }
}
