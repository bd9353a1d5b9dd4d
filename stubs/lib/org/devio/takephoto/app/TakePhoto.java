// Stand-in for the TakePhoto library (org.devio.takephoto), written for this project from the callers' use.
package org.devio.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

/** Takes one picture from the camera or the gallery into a file the caller names. An interface, so calls can go through a permission proxy. */
public interface TakePhoto {
    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void setTakePhotoOptions(TakePhotoOptions options);

    /** Picks from the gallery; the picture is copied into outPutUri (a file uri). */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    /** The camera writes the picture into outPutUri (a file uri). */
    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    /** The activity forwards its results here. */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
