/*
 * Wraps a single CameraTemp, which can be read but has no setter.
 */
package com.calmeto.smartclient.bean;

/**
 * 摄像机列表项，持有一个 CameraTemp。
 */
public class Camera {
    private CameraTemp cameraTemp;

    public CameraTemp getCameraTemp() {
        return cameraTemp;
    }
}
