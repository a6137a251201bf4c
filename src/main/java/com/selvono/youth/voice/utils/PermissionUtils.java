/*
 * Wraps RxPermissions so screens get plain callbacks instead of streams. Both request methods
 * collect the library's one-result-per-permission stream into a single list and pass it to report,
 * which sorts the refusals and picks the one callback to run. requestPermission asks only for what
 * is missing and routes errors to the given handler. requestPermissions always asks for recording
 * and adds the overlay check, which has no runtime prompt.
 */
package com.selvono.youth.voice.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.selvono.youth.voice.base.BaseApplication;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

/**
 * Runtime permissions. A request ends in exactly one callback: onGranted when every permission is
 * held, onDenied with the refusals the system may still ask about again, or, when every refusal
 * is final ("don't ask again"), onDeniedForever with those.
 */
public class PermissionUtils {

    public interface PermissionCallback {
        void onGranted();

        void onDenied(List<String> permissions);

        void onDeniedForever(List<String> permissions);
    }

    /**
     * Asks for the permissions not yet held; request errors go to errorHandler.
     */
    public static void requestPermission(PermissionCallback callback, RxPermissions rxPermissions,
                                         RxErrorHandler errorHandler, String... permissions) {
        // Held permissions are filtered out first, so when all are held nothing is requested and
        // onGranted runs at once, on the calling thread.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!rxPermissions.isGranted(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        // toList waits for an answer on every requested permission and emits them as one list, so
        // report sees the whole outcome at once.
        rxPermissions.requestEach(missing.toArray(new String[0])).toList().toObservable()
                .subscribe(new ErrorHandleSubscriber<List<Permission>>(errorHandler) {
                    @Override
                    public void onNext(List<Permission> result) {
                        // A fresh empty list starts the soft refusals, since this path has no
                        // extra permission to add.
                        report(callback, result, new ArrayList<>());
                    }
                });
    }

    /**
     * What the float window needs: the record permission, asked for here, and drawing over other
     * apps, which only the system settings page grants (it is opened when missing and reported
     * among the refusals).
     */
    public static void requestPermissions(PermissionCallback callback, Context context) {
        // The context must be a FragmentActivity or this cast throws. Recording is requested even
        // when it is already held.
        new RxPermissions((FragmentActivity) context).requestEach(Manifest.permission.RECORD_AUDIO)
                .toList().toObservable().subscribe(new Observer<List<Permission>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<Permission> result) {
                        List<String> refused = new ArrayList<>();
                        // Overlay access has no runtime prompt, so when it is missing it is added
                        // as a soft refusal and its settings page is opened; report then always
                        // ends in onDenied for this case.
                        if (!canDrawOverlays()) {
                            refused.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
                            context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + context.getPackageName())));
                        }
                        report(callback, result, refused);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request counts as a soft refusal of recording and reaches
                        // onDenied.
                        callback.onDenied(new ArrayList<>(Collections.singletonList(Manifest.permission.RECORD_AUDIO)));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Soft refusals win: if any permission can still be asked for, onDenied runs even when others
     * are final. Example: A refused softly and B refused forever gives onDenied([A]); B refused
     * forever alone gives onDeniedForever([B]).
     */
    private static void report(PermissionCallback callback, List<Permission> result, List<String> refused) {
        List<String> forever = new ArrayList<>();
        for (Permission permission : result) {
            if (permission.granted) {
                continue;
            }
            // After a "don't ask again" refusal the rationale flag is false, and that is how a
            // final refusal is told apart.
            if (permission.shouldShowRequestPermissionRationale) {
                refused.add(permission.name);
            } else {
                forever.add(permission.name);
            }
        }
        if (!refused.isEmpty()) {
            callback.onDenied(refused);
        } else if (!forever.isEmpty()) {
            callback.onDeniedForever(forever);
        } else {
            callback.onGranted();
        }
    }

    /**
     * The float window's permissions: recording and drawing over other apps.
     */
    public static boolean hasPermissions(RxPermissions rxPermissions) {
        // Both must hold, and the overlay check reads the application context, not the screen's.
        return hasRecordPermission(rxPermissions) && canDrawOverlays();
    }

    public static boolean hasRecordPermission(RxPermissions rxPermissions) {
        return rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO);
    }

    public static boolean canDrawOverlays() {
        return Settings.canDrawOverlays(BaseApplication.getInstance());
    }
}
