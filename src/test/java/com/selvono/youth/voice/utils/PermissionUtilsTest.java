package com.selvono.youth.voice.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import com.selvono.youth.voice.base.BaseApplication;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PermissionUtilsTest {
    private static final String RECORD = Manifest.permission.RECORD_AUDIO;
    private final List<String> results = new ArrayList<>();
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private final PermissionUtils.PermissionCallback callback = new PermissionUtils.PermissionCallback() {
        public void onGranted() {
            results.add("granted");
        }

        public void onDenied(List<String> permissions) {
            results.add("denied " + permissions);
        }

        public void onDeniedForever(List<String> permissions) {
            results.add("denied forever " + permissions);
        }
    };

    /** The user's answer to the system's permission prompt. */
    private void answer(boolean grant) {
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(RECORD);
        }
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{RECORD})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK, data);
    }

    @Test
    public void recordPermissionIsGrantedOrRefused() {
        RxErrorHandler errorHandler = RxErrorHandler.builder().with(activity).responseErrorListener((c, t) -> { }).build();
        PermissionUtils.requestPermission(callback, new RxPermissions(activity), errorHandler, RECORD);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD, true);
        answer(false);
        PermissionUtils.requestPermission(callback, new RxPermissions(activity), errorHandler, RECORD);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD, false);
        answer(false);
        PermissionUtils.requestPermission(callback, new RxPermissions(activity), errorHandler, RECORD);
        answer(true);
        assertEquals(List.of("denied [" + RECORD + "]", "denied forever [" + RECORD + "]", "granted"), results);
    }
}
