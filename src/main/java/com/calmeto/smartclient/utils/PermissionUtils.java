/*
 * Asks Android for runtime permissions and reports one granted-or-denied outcome to an
 * IPermissionListener. requestPermission first checks all permissions, and if every one is held it
 * calls the listener at once, with no UI. Otherwise it fills a RequestFragment's package-private
 * fields and adds it to the activity. The fragment prompts in onCreate and combines all grant
 * results into a single flag. It removes itself before calling onResult, which shows the denied
 * tip ahead of permissionDenied.
 */
package com.calmeto.smartclient.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calmeto.smartclient.custom.CustomToast;

/**
 * 运行时权限申请：已授予时直接回调；否则通过一个无界面的Fragment向系统申请，结果回调给监听。
 */
public class PermissionUtils {
    /**
     * Used as the fragment tag when the RequestFragment is added.
     */
    private static final String TAG = "PermissionUtils";

    public interface IPermissionListener {
        void permissionGranted();

        void permissionDenied();
    }

    /**
     * 权限是否都已授予
     */
    public static boolean verifyPermissions(Context context, String... permissions) {
        // An empty permission list skips the loop and returns true, so requestPermission treats it
        // as already granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限。context 须为 FragmentActivity（BaseActivity 即是）；被拒绝时先提示 deniedTip 再回调 permissionDenied。
     */
    public static void requestPermission(Context context, IPermissionListener listener, String deniedTip, String... permissions) {
        // The listener must be non-null, because it is called synchronously here or later from the
        // fragment.
        if (verifyPermissions(context, permissions)) {
            listener.permissionGranted();
            return;
        }
        // The fields are set directly rather than through arguments, so they live only in this
        // instance. A fragment the system rebuilds after recreation comes back with a null
        // listener, and onCreate handles that case.
        RequestFragment fragment = new RequestFragment();
        fragment.listener = listener;
        fragment.deniedTip = deniedTip;
        fragment.permissions = permissions;
        // commitAllowingStateLoss avoids an exception when the add happens after the activity
        // saved its state. The add is queued, so onCreate and the prompt run later.
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(fragment, TAG).commitAllowingStateLoss();
        } else {
            // Without a FragmentActivity the fragment is never attached and no prompt appears. The
            // caller gets the denied tip and then permissionDenied right away.
            fragment.onResult(context, false);
        }
    }

    /**
     * 无界面Fragment：onCreate 时申请，拿到结果后移除自己
     */
    public static class RequestFragment extends Fragment {
        IPermissionListener listener;
        String deniedTip;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener == null) {
                // 界面重建后监听已丢失，直接移除
                remove();
            } else {
                // Request code 1 is fixed, and onRequestPermissionsResult does not check it.
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grantResults) {
            // An empty result array, which happens when the request is interrupted, counts as
            // denied. Otherwise the flag starts true and is ANDed with every result, so one
            // refusal denies the whole set.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The context is read before remove() so the denied tip still has one. It may already
            // be null if the fragment was detached, and onResult checks for that.
            Context context = getContext();
            // The fragment removes itself before any callback, so a listener that asks again
            // starts with a fresh fragment.
            remove();
            onResult(context, granted);
        }

        /**
         * Also called directly from requestPermission on an unattached fragment. The listener is
         * non-null on both paths.
         */
        void onResult(Context context, boolean granted) {
            if (granted) {
                listener.permissionGranted();
            } else {
                if (context != null && !TextUtils.isEmpty(deniedTip)) {
                    CustomToast.shortToast(context, deniedTip);
                }
                listener.permissionDenied();
            }
        }

        private void remove() {
            // Null when the fragment was never attached, for example on the non-FragmentActivity
            // path.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
