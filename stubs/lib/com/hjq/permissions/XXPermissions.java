// Stand-in for XXPermissions (com.hjq.permissions), written for this project from the callers' use:
// permissions already held (ContextCompat.checkSelfPermission) are reported at once; otherwise a headless
// fragment asks for them (ActivityCompat.requestPermissions underneath) and reports the user's answer.
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XXPermissions {
    private final FragmentActivity activity;
    private String[] permissions = {};

    private XXPermissions(FragmentActivity activity) { this.activity = activity; }

    /** context must be a FragmentActivity (a view's context in the app). */
    public static XXPermissions with(Context context) { return new XXPermissions((FragmentActivity) context); }

    public XXPermissions permission(String... permissions) {
        // Each call replaces the earlier permissions, where XXPermissions adds them to those
        // already asked for.
        this.permissions = permissions;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        // An empty permission list counts as held here and reports onGranted with an empty list,
        // where XXPermissions throws IllegalArgumentException for an empty request.
        boolean held = true;
        for (String p : permissions) {
            held &= ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED;
        }
        if (held) {
            callback.onGranted(Arrays.asList(permissions), true);
            return;
        }
        RequestFragment f = new RequestFragment();
        f.permissions = permissions;
        f.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(f, null).commitNowAllowingStateLoss();
        f.requestPermissions(permissions, 1);
    }

    /** Headless fragment that receives the answer; onGranted comes first when some were granted. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        OnPermissionCallback callback;

        /** An empty answer (the request was cancelled) counts as denied. */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < permissions.length; i++) {
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    never |= !shouldShowRequestPermissionRationale(permissions[i]);
                }
            }
            if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
            if (!denied.isEmpty()) callback.onDenied(denied, never);
        }
    }
}
