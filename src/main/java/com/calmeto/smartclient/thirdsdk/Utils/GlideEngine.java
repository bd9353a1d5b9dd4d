/*
 * Single image-engine instance that an EasyPhotos album is given. getInstance creates it on the
 * first call and returns the same object afterwards.
 */
package com.calmeto.smartclient.thirdsdk.Utils;

import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * EasyPhotos 相册的图片加载引擎（单例），传给 EasyPhotos.createAlbum
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine getInstance() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }
}
