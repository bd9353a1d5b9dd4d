// Stand-in for the TakePhoto library (org.devio.takephoto), written for this project from the callers' use.
// Starts the system camera (ACTION_IMAGE_CAPTURE) or gallery (ACTION_PICK) with the crop options as extras and
// reports the output file; compression and image options are kept but the original file is what is reported.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.calmeto.smartclient.R;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    /**
     * Only the shown extras go out with the intent and no crop step follows the result, unlike the
     * library, which runs a crop after the capture or pick and writes the cropped picture to
     * outPutUri.
     */
    private static final int REQUEST_CAPTURE = 0x7d01;
    private static final int REQUEST_GALLERY = 0x7d02;
    private static final String KEY_OUT = "takephoto_out_uri";
    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CompressConfig compressConfig;
    private TakePhotoOptions takePhotoOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) outPutUri = savedInstanceState.getParcelable(KEY_OUT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) { outState.putParcelable(KEY_OUT, outPutUri); }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) { compressConfig = config; }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) { takePhotoOptions = options; }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        start(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), outPutUri, options, REQUEST_GALLERY);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), outPutUri, options, REQUEST_CAPTURE);
    }

    private void start(Intent intent, Uri out, CropOptions options, int requestCode) {
        outPutUri = out;
        intent.putExtras(options.getExtras()).putExtra(MediaStore.EXTRA_OUTPUT, out);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY) return;
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        Uri picked = data == null ? null : data.getData();
        // A picked picture is copied byte for byte, uncropped, whereas the library crops it into
        // outPutUri.
        if (requestCode == REQUEST_GALLERY && picked != null && !picked.equals(outPutUri)) {
            try (InputStream in = activity.getContentResolver().openInputStream(picked);
                 OutputStream out = new FileOutputStream(outPutUri.getPath())) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } catch (Exception e) {
                listener.takeFail(new TResult(null), activity.getString(R.string.uilib_pick_failed));
                return;
            }
        }
        listener.takeSuccess(new TResult(new TImage(outPutUri.getPath())));
    }
}
