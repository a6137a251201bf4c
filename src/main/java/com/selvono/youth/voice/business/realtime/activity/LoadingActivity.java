/*
 * Records the monotonic elapsedRealtime reading when the activity is created and then shows the
 * plugin_loading layout; that clock keeps counting during deep sleep and ignores wall-clock
 * changes.
 */
package com.selvono.youth.voice.business.realtime.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;

import app.common.business.realtime.model.InstalledApp;

import java.util.Timer;

public class LoadingActivity extends BaseActivity {
    private static final int AD_TIME_OUT = 80000;
    private static final int REQUEST_PERMISSION_CODE = 100 ;  // 权限申请码
    private static final String TAG = "LoadingActivity";

    private InstalledApp appModel;

    private Handler mHandler = new Handler();
    private Timer timer;
    private Intent intentToLaunch;
    private int reloadCount;
    private long start ;
    private int userToLaunch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reading is taken before setContentView, so any duration measured from start also
        // includes the time spent inflating the layout.
        start = SystemClock.elapsedRealtime();
        this.setContentView(R.layout.plugin_loading);
    }

    public static void launch(@NonNull Context context, @Nullable String path, int id, int entryID) {
    }
}
