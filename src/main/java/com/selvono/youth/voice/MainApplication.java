/*
 * Keeps a static reference to itself, registers a network state receiver, initializes MMKV and
 * listens to activity and process lifecycle events. Counting started activities lets the step from
 * zero to one, the app reaching the foreground, post a daily-open event once the agreement is
 * accepted. getResources is overridden to pin the font scale to the default. initThirdPartySdks,
 * which onCreate does not call, starts the analytics, media and device-id libraries, and
 * getMetaData supplies the analytics key from the manifest.
 */
package com.selvono.youth.voice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bun.miitmdid.core.JLibrary;
import com.selvono.youth.voice.base.BaseApplication;
import com.selvono.youth.voice.base.networkstate.NetStateChangeReceiver;
import com.selvono.youth.voice.net.AppHelper;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.DeviceUtils;
import com.selvono.youth.voice.utils.EventReporter;
import com.tencent.mmkv.MMKV;
import com.tendcloud.tenddata.TalkingDataSDK;

import media.MediaPlayerBuilder;

import app.strings.UmengInitializer;

public class MainApplication extends BaseApplication implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Null until onCreate runs; getInstance2 simply returns it.
     */
    public static MainApplication instance2;
    /**
     * Computed once when the class loads, from the external storage root plus /automation/.
     */
    public static String automationDir = Environment.getExternalStorageDirectory() + "/automation/";
    /**
     * Most recently started activity; stopping or destroying it does not clear this field.
     */
    public Activity currentActivity;
    /**
     * Started minus stopped activities, shared process-wide because it is static.
     */
    public static int activeActivityCount = 0;

    public static MainApplication getInstance2() {
        return instance2;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // Any non-default scale, e.g. 1.3 from system settings, is replaced by a default
        // configuration so text renders at scale 1.
        if (configuration.fontScale != 1f) {//非默认值
            configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first in onCreate so getInstance2 works for anything called after this point.
        instance2 = this;
        NetStateChangeReceiver.register(this);
        initMmkv();

        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }


    /*
     *获取自定义key
     * */
    public final String getTalkingDataKey() {
        String key = getMetaData(this, "talking_data_key");
        return key;
    }

    public final void initMmkv() {
        MMKV.initialize(this);
    }

    public final void initMiitSdk() {
        // Throwable is caught so any failure in the device identifier library, linkage errors
        // included, is printed and startup continues.
        try {
            JLibrary.InitEntry(this);
            DeviceUtils.initOaid();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps run in sequence; apart from initMiitSdk, a failing step throws to the caller and skips
     * the ones after it.
     */
    public void initThirdPartySdks() {

        //app数据设置
        AppHelper.initAppDataBean();

        //初始化miit
        initMiitSdk();

        UmengInitializer.initAnalytics(this);

        MediaPlayerBuilder.init(this);

        //初始化
        TalkingDataSDK.initSDK(MainApplication.getInstance2(), getTalkingDataKey(), DeviceUtils.getManufacturer(), "");
        //启用自动上报模式
        TalkingDataSDK.startA(getApplicationContext());
        // Uncaught exceptions are reported in addition to the automatic events started above; the
        // key passed to initSDK is null when the manifest lacks it.
        TalkingDataSDK.setReportUncaughtExceptions(true);
        //禁用某种网络上报
        TalkingDataSDK.setConfigurationDisable(8);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calls getResources so the override resets the scale before the superclass dispatches the
        // change.
        if (newConfig.fontScale != 1) {//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        // Switching activities starts the new one before the old one stops, so the count goes 1,
        // 2, 1 and posts nothing; only the 0 to 1 step, at launch or on return from background,
        // posts the event.
        activeActivityCount++;
        if (activeActivityCount == 1) {
            //用户每日打开app
            if(AppPrefs.isAgreement()){
                EventReporter.postUserEvent("1001002", "用户每日打开", null);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Paired with the increment in onActivityStarted; reaching 0 means no activity is started.
        activeActivityCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        NetStateChangeReceiver.unregister(this);
    }

    /**
     * Returns null when the manifest has no meta-data, the key is absent, the value is not a
     * string (Bundle.getString gives null on a type mismatch), or the package lookup fails.
     */
    public static String getMetaData(Context context, String key) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle aBundle = ai.metaData;
            if (aBundle != null) {
                return aBundle.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
