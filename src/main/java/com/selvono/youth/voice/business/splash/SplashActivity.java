/*
 * Decides which screen follows app launch. On first use it shows the agreement dialog and waits
 * for the user's consent; otherwise it initializes the third-party SDKs straight away. When a
 * network is present, it requests user info and then the remote config, stores that config, and
 * holds the splash for a minimum time before moving on. startAdActivity is the single exit on
 * every path: it clears sound state, releases the player, resets daily state on a new day, then
 * forwards to PayAheadActivity, WelcomeActivity or MainActivity and finishes.
 */
package com.selvono.youth.voice.business.splash;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import com.blankj.utilcode.util.LogUtils;
import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.business.main.MainActivity;
import com.selvono.youth.voice.business.payAhead.PayAheadActivity;
import com.selvono.youth.voice.business.welcome.WelcomeActivity;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.data.items.ConfigItem;
import com.selvono.youth.voice.data.items.ConfigItemManager;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.EventReporter;
import com.selvono.youth.voice.utils.StartupChecker;
import com.selvono.youth.voice.utils.ToastUtils;

import app.ads.AdChannelManager;
import app.dialog.UserAgreementDialog;
import androidx.core.view.ViewCompat;
import com.tbruyelle.rxpermissions2.RxPermissions;
import media.MediaPlayerBuilder;
import app.user.UserSession;
import androidx.core.content.ContextCompat;

import java.net.UnknownHostException;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

public class SplashActivity extends BaseActivity implements UserAgreementDialog.AgreementListener {
    private static final  String TAG = "SplashActivity";

    private static boolean isAgreement = false;
    /**
     * Minimum splash duration in milliseconds, counted from the start of the user-info request;
     * the delay in onSuccess pads up to this value.
     */
    private static final int minTimeEntery = 1000;
    private boolean isFirstLogin = false;
    private RxErrorHandler mErrorHandler;

    private RxPermissions rxPermissions;
    /**
     * Set just before the user-info request, so the measured cost covers both that request and the
     * config request chained after it.
     */
    private long startPostServicreTime = 0;
    private static final long COUNTER_TIME_MILLISECONDS = 5;
    //剩余时间
    private long secondsRemaining;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so the
     * delayed navigation runs on the main thread.
     */
    public Handler mHandler = new Handler();


    private void init(){
        // An APN type of 0 is treated as offline: it shows an error toast, passes null to
        // saveConfigItem and navigates without making any request.
        if (NetWork.getAPNType() == 0) {
            ToastUtils.showToastResource(R.string.message_network_error);
            ConfigItemManager.saveConfigItem(null);
            startAdActivity();
        } else {
            initConfig();
        }
    }

    private void initConfig() {
        EventReporter.reportEvent("", "");

        startPostServicreTime = System.currentTimeMillis();
        // The config request is issued only after user info succeeds; on failure the server
        // message is shown and navigation happens on the UI thread.
        NetWork.splashRequestUserInfo((aBoolean, msg) -> {
            if (aBoolean) {
                EventReporter.reportEvent("", "");
                EventReporter.postUserEvent("", "用户每日打开", null);

                NetWork.getConfig(new TaskCallback<BaseItem>() {
                    @Override
                    public void onSuccess(BaseItem item) {
                        String str = item.getData();
                        // The response's data string is parsed into a ConfigItem, which is stored
                        // both persistently and in the ConfigInfo singleton that startAdActivity
                        // reads when choosing a route.
                        ConfigItem configItem = com.alibaba.fastjson.JSON.parseObject(str, ConfigItem.class);
                        ConfigItemManager.saveConfigItem(configItem);
                        ConfigInfo.getInstance().setConfigItem(configItem);
                        AppPrefs.putIntPref("", "", configItem.getAdChannel());
                        LogUtils.d(configItem.getAfterRecharge());
                        long costTime = System.currentTimeMillis() - startPostServicreTime;
                        // Delay pads the splash to minTimeEntery: a cost of 300 ms gives 700 ms of
                        // delay, and a cost of 1500 ms gives 0, so the next screen opens at once.
                        long time = costTime > minTimeEntery ? 0 : minTimeEntery - costTime;

                        mHandler.postDelayed(() -> {
                            startAdActivityAfterDelay();
                        }, time);
                    }

                    private void startAdActivityAfterDelay() {
                        startAdActivity();

                    }

                    @Override
                    public void onFailed(Exception e) {
                        // A failure whose message is exactly "401" clears the stored login before
                        // moving on; any other failure moves on without clearing it.
                        if(String.valueOf(401).equals(e.getMessage())){
                            UserSession.setLoginInfo(null);
                        }
                        startAdActivity();
                    }
                });

                // Runs as soon as getConfig has been issued, not when it completes.
                if (!UserSession.isLoggedIn()) {
                    AppPrefs.setReplenishmentDone(false);
                }
            } else {
                runOnUiThread(() -> {
                    ToastUtils.showToast(msg);
                    startAdActivity();
                });
            }
        });
    }

    private void showAgreeDialog() {
        UserAgreementDialog dialog = new UserAgreementDialog(this);
        dialog.show();
        dialog.setListener(this);
    }

    /**
     * Every launch path ends here, and the chosen screen depends on the config state at the moment
     * of the call.
     */
    private void startAdActivity() {
        //保存语音文件标识
        AppPrefs.saveSoundState(-1, -1, 1001);
        AppPrefs.saveSoundState(-1, -1, AppPrefs.requestCode);
        //释放播放器
        MediaPlayerBuilder.getInstance().release();
        Intent intent;
        Bundle bundle = new Bundle();
        if (UserSession.isNewDay()) {
            UserSession.resetDailyState();
            EventReporter.reportEvent("", "");
            EventReporter.postUserEvent("", "", null);
        }

        // Ads enabled with getVideoOrPicture 1 goes to PayAheadActivity, 2 goes to
        // WelcomeActivity, and any other value goes to MainActivity; ads disabled always goes to
        // MainActivity.
        if (AdChannelManager.getInstance().isAdEnabled()) {
            if(ConfigInfo.getInstance().getVideoOrPicture() == 1){
                intent = new Intent(this, PayAheadActivity.class);
            }else if(ConfigInfo.getInstance().getVideoOrPicture() == 2){
                intent = new Intent(this, WelcomeActivity.class);
            }else{
                intent = new Intent(this, MainActivity.class);
            }
        } else {
            intent = new Intent(this, MainActivity.class);
        }

        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }



    @Override
    public void OnAgreenClick() {
        MainApplication.getInstance2().initThirdPartySdks();
        if (NetWork.getAPNType() == 0) {
            ToastUtils.showToastResource(R.string.message_network_error);
            startAdActivity();
        } else {
            init();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //单例模式防止AppLaunch多次启动
        if (!isTaskRoot()
                || (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        //透明化
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Zeroes only the top system inset while keeping left, right and bottom, so content draws
        // under the transparent status bar.
        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {

            @TargetApi(20)
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {

                // Walk through all the insets and adjust Window appropriately
                WindowInsets defaultInsets = v.onApplyWindowInsets(insets);
                return defaultInsets.replaceSystemWindowInsets(
                        defaultInsets.getSystemWindowInsetLeft(),
                        0 /* top */,
                        defaultInsets.getSystemWindowInsetRight(),
                        defaultInsets.getSystemWindowInsetBottom());
            }
        });

        // Forces a fresh insets pass so the listener just installed takes effect.
        ViewCompat.requestApplyInsets(decorView);
        window.setStatusBarColor(ContextCompat.getColor(this,android.R.color.transparent));

        mErrorHandler = RxErrorHandler
                .builder()
                .with(this)
                .responseErrorListener(new ResponseErrorListener() {
                    @Override
                    public void handleResponseError(Context context, Throwable t) {
                        if (t instanceof UnknownHostException) {
                            //网络连接错误
                        }
                    }
                }).build();
        rxPermissions = new RxPermissions(this);

        // Without recorded agreement, the dialog's OnAgreenClick callback continues the flow;
        // otherwise SDK init and the network flow start immediately.
        if (!AppPrefs.isAgreement()) {
            showAgreeDialog();
        } else {
            MainApplication.getInstance2().initThirdPartySdks();
            init();
        }
        //首次启动时重置解锁计数为0
        boolean b = StartupChecker.isFirstLaunch(this);
        if (b) {
            AppPrefs.setVoicePackageUnlockCount(0);
            AppPrefs.setFunctionUnlockCount(0);
        }
    }


}
