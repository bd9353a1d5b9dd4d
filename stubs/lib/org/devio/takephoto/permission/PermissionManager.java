// Stand-in for the TakePhoto library (org.devio.takephoto), written for this project from the callers' use.
// The camera needs android.permission.CAMERA; gallery picks need no permission.
package org.devio.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.calmeto.smartclient.R;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;

import java.lang.reflect.Method;

public class PermissionManager {
    private static final int REQUEST_CODE = 0x7d03;

    public enum TPermissionType {
        GRANTED, DENIED, WAIT
    }

    /** GRANTED when the method may run now; WAIT after asking the user (the answer comes to the activity). */
    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        Activity activity = contextWrap.getActivity();
        if (!method.getName().contains("Capture")
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return TPermissionType.GRANTED;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE);
        return TPermissionType.WAIT;
    }

    /** The answer to checkPermission's request; null for a request that was not ours. */
    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return null;
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) granted &= r == PackageManager.PERMISSION_GRANTED;
        return granted ? TPermissionType.GRANTED : TPermissionType.DENIED;
    }

    /** GRANTED runs the held-back call; DENIED reports takeFail. */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        if (type == TPermissionType.GRANTED && invokeParam != null) {
            try {
                invokeParam.getMethod().invoke(invokeParam.getTarget(), invokeParam.getArgs());
            } catch (Exception e) {
                listener.takeFail(new TResult(null), activity.getString(R.string.uilib_pick_failed));
            }
        } else if (type == TPermissionType.DENIED) {
            listener.takeFail(new TResult(null), activity.getString(R.string.uilib_permission_denied));
        }
    }
}
