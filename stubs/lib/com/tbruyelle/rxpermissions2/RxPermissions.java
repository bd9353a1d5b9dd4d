// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2), written for this project from the callers' use:
// on subscribe, permissions already held (ContextCompat.checkSelfPermission) are answered at once; otherwise a
// headless fragment asks for them (ActivityCompat.requestPermissions underneath) and answers when the user has.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {
    private FragmentActivity activity;
    private Fragment fragment;

    public RxPermissions(FragmentActivity activity) { this.activity = activity; }

    public RxPermissions(Fragment fragment) { this.fragment = fragment; }

    /** One value: true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(p -> p.granted).toObservable();
    }

    /** One Permission per permission, in the order given. */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.create(emitter -> {
            FragmentActivity act = activity != null ? activity : fragment.requireActivity();
            // An empty request emits nothing and completes, so request() gives true, where
            // RxPermissions throws IllegalArgumentException.
            boolean held = true;
            for (String p : permissions) {
                held &= ContextCompat.checkSelfPermission(act, p) == PackageManager.PERMISSION_GRANTED;
            }
            if (held) {
                for (String p : permissions) emitter.onNext(new Permission(true, false));
                emitter.onComplete();
                return;
            }
            RequestFragment f = new RequestFragment();
            f.permissions = permissions;
            f.emitter = emitter;
            act.getSupportFragmentManager().beginTransaction().add(f, null).commitNowAllowingStateLoss();
            f.requestPermissions(permissions, 1);
        });
    }

    /** Headless fragment that receives the answer. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        ObservableEmitter<Permission> emitter;

        /** An empty answer (the request was cancelled) counts as denied. */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                emitter.onNext(new Permission(granted, !granted && shouldShowRequestPermissionRationale(permissions[i])));
            }
            emitter.onComplete();
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
