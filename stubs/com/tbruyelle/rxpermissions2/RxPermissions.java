// Stand-in for RxPermissions (library not served): Android's runtime-permission API behind RxJava 2, through the activity's result registry.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

/**
 * Permissions already granted are answered at once; the others are asked for with
 * ActivityCompat.requestPermissions, and the answer comes back through the activity's
 * onRequestPermissionsResult. Must be used on the main thread.
 */
public class RxPermissions {
    private static final AtomicInteger nextKey = new AtomicInteger();
    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    private FragmentActivity activity() {
        return activity != null ? activity : fragment.requireActivity();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits one Permission per name, in the order given, then completes. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(emitter -> {
            final FragmentActivity host = activity();
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                for (String permission : permissions) {
                    emitter.onNext(new Permission(permission, true, false));
                }
                emitter.onComplete();
                return;
            }
            final AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
            // Asks through the activity's result registry under a key unique to this request and
            // unregisters once answered; the library adds a headless fragment instead.
            launcher.set(host.getActivityResultRegistry().register("rxpermissions#" + nextKey.incrementAndGet(),
                    new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                        launcher.get().unregister();
                        for (String permission : permissions) {
                            boolean granted = isGranted(permission) || Boolean.TRUE.equals(result.get(permission));
                            emitter.onNext(new Permission(permission, granted,
                                    !granted && ActivityCompat.shouldShowRequestPermissionRationale(host, permission)));
                        }
                        emitter.onComplete();
                    }));
            launcher.get().launch(missing.toArray(new String[0]));
        });
    }
}
