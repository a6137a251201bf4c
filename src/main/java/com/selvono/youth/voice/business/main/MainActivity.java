/*
 * Hosts the main tab screen: a ViewPager fed by MainPagerAdapter, switched by four tab TextViews
 * whose clicks land in onClick. onCreate binds the views and runs one-time setup guarded by
 * AppPrefs flags. It may also show the floating window service, and it always asks the server for
 * an update. Each onResume refetches user VIP data into shared preferences and UserSession,
 * registers a network observer that onStop removes, and runs a throttled replenishment check. The
 * refresh hooks tie these flows to the pager's fragments, and onActivityResult and the network
 * observer call them after a delay or a throttle.
 */
package com.selvono.youth.voice.business.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.NetworkUtils;
import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.base.networkstate.NetStateChangeReceiver;
import com.selvono.youth.voice.business.floatwindow.FloatService;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.dialog.UpdateDialog;
import com.selvono.youth.voice.net.BaseCallback;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.net.OkHttpHelp;
import com.selvono.youth.voice.net.bean.UserBean;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.EventReporter;
import com.selvono.youth.voice.utils.PermissionUtils;
import com.selvono.youth.voice.utils.TalkingDataStats;
import com.selvono.youth.voice.utils.ToastUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;

import app.dialog.PermissionOpenListener;
import app.dialog.SuccessDialog;
import app.ixrevik.FloatSoundStore;
import app.main.tabs.MainPagerAdapter;
import app.strings.SharedPrefsUtils;
import app.voice2.AudioRecordInfo;
import json.JsonUtils;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;
import com.selvono.youth.voice.base.networkstate.NetStateObserver;
import com.tbruyelle.rxpermissions2.RxPermissions;
import app.user.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * These values are the ViewPager page indices passed to setCurrentItem, so they do not follow
     * declaration order: mine is page 2 and music is page 3.
     */
    public static final int PAGE_HOME = 0;
    public static final int PAGE_VOICE_PACKAGE = 1;
    public static final int MEDITATION_MUSIC = 3;
    public static final int PAGE_MINE = 2;
    private TextView rbHome;
    private TextView rbVoicePackage;
    private TextView rbMine;
    private TextView rbMusic;
    private ViewPager vpMain;
    /**
     * Throttle flag for network-driven refreshes. The observer clears it after one refresh and
     * sets it back 1000 ms later.
     */
    private boolean shouldRefresh = true;
    private MainPagerAdapter adapter;

    /**
     * Holds the page last chosen through a tab, as one of the page constants above.
     */
    private int curTabPosition = 0;

    private FrameLayout adContainerView;
    private ImageView close_banner_ad_iv;
    private ImageView ivPoint;

    private RxPermissions rxPermissions;
    private SuccessDialog successDialog;
    private ArrayList<AudioRecordInfo> backgroundSelectedItems;
    private ArrayList<AudioRecordInfo> defaultSelectedItems;

    public PermissionOpenListener onOpenPermissionListener = new PermissionOpenListener() {};

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                break;
            case 1002:
                // For request 1002, if refreshing the mine fragment's VIP state returns false, the
                // voice package page is refreshed 500 ms later on this thread's looper instead.
                if (!adapter.getMineFragment().refreshVip()) {
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            refreshVoicePackageFragmentData();
                        }
                    }, 500);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Performs the same page switches and stats calls as the matching onClick cases. It does
        // not change the tab highlight or touch the red point.
        switch (checkedId) {
            case R.id.rb_home: {
                String title = "";
                EventReporter.initEvent("", title);
                TalkingDataStats.recordPageShowCount("","用户进入首页");
                TalkingDataStats.recordPageShowCount("","用户进入首页展示语音包页面");
                TalkingDataStats.trackMemberEvent("", "", "用户进入首页");
                vpMain.setCurrentItem(PAGE_HOME);
                curTabPosition = PAGE_HOME;
                break;
            }
            case R.id.rb_music: {
                TalkingDataStats.trackAllUsersEvent("","进入冥想音乐页面", "用户进入冥想音乐页面");
                vpMain.setCurrentItem(MEDITATION_MUSIC);
                curTabPosition = MEDITATION_MUSIC;
                break;
            }
            case R.id.rb_voice_package: {
                String title = "";
                EventReporter.initEvent("", title);
                EventReporter.reportEvent("", title);
                TalkingDataStats.recordPageShowCount("","用户进入语音包页面");
                TalkingDataStats.trackMemberEvent("", "", "用户进入语音包页面");
                // 刷新TemplateFragment显示的VIP标签
                refreshVoicePackageFragmentVIPFlag();
                vpMain.setCurrentItem(PAGE_VOICE_PACKAGE);
                curTabPosition = PAGE_VOICE_PACKAGE;
                break;
            }
            case R.id.rb_mine: {
                String title = "";
                EventReporter.initEvent("", title);
                EventReporter.reportEvent("", title);
                TalkingDataStats.recordPageShowCount("","用户进入我的页面");
                TalkingDataStats.trackMemberEvent("", "", "用户进入我的页面");
                // 刷新MineFragment显示的VIP标签
                refreshMineFragmentData();
                vpMain.setCurrentItem(PAGE_MINE);
                curTabPosition = PAGE_MINE;
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void refreshVoicePackageFragmentData() {
    }

    public void refreshVoicePackageFragmentVIPFlag() {
    }

    /**
     * Delegates to the mine fragment's refreshVip and drops its boolean result, which
     * onActivityResult does check.
     */
    public void refreshMineFragmentData() {
        adapter.getMineFragment().refreshVip();
    }

    /**
     * Created only during the first-run seeding in onCreate, so it stays null on later launches.
     */
    private FloatSoundStore presenter;

    private RxErrorHandler mErrorHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // The adapter must exist before bindViews, because bindViews attaches it to the ViewPager.
        adapter = new MainPagerAdapter(getSupportFragmentManager());
        bindViews();
        // The pager starts on page 0, so the home tab is highlighted to match.
        rbHome.setSelected(true);

        mErrorHandler = RxErrorHandler.builder()
                .with(this)
                .responseErrorListener(new ResponseErrorListener() {
                    @Override
                    public void handleResponseError(Context context, Throwable t) {
                        if (t instanceof UnknownHostException) {
                        }
                    }
                }).build();
        // Bound to this activity and reused for both permission checks below.
        rxPermissions = new RxPermissions(this);
        // The authorization flag is set the first time this runs while permissions are missing, so
        // the branch body runs at most once while the pref stays true.
        if (!AppPrefs.isApplyAuthorization()
                && !PermissionUtils.hasPermissions(rxPermissions)) {
            AppPrefs.setApplyAuthorization(true);
        }

        // 判断展示悬浮窗
        if (PermissionUtils.hasPermissions(rxPermissions) && AppPrefs.isFloatWindowOpen()) {
            // 展示悬浮窗
            FloatService instance = FloatService.getInstance();
            // The float window is shown with the application's base context rather than this
            // activity. This happens only when permissions are held and the stored preference says
            // the window is open.
            instance.show(MainApplication.getInstance2().getBaseContext());
        }

        if (!AppPrefs.isTutorialShown()) {
            AppPrefs.setTutorialShown(true);
        }
        // 一些初始化处理
        if (!AppPrefs.isFloatSettingFirst()) {
            // This block runs only while the float-setting flag is unset. The flag is written at
            // once, so the seeding below is not repeated on later creates.
            presenter = new FloatSoundStore(this);
            AppPrefs.setFloatSettingFirst(true);
            // 配置默认的懒人音效
            defaultSelectedItems = new ArrayList<AudioRecordInfo>() {{
                // Entries of the first list are registered through the static
                // FloatSoundStore.addEffect, and entries of the second list through addBackground.
                add(new AudioRecordInfo(getString(R.string.room), R.drawable.img_cave_effect, "def_voice_domestic.mp3",
                        false, true, 35, 25));
                add(new AudioRecordInfo(getString(R.string.hospital), R.drawable.img_high_school_effect, "def_voice_domestic.mp3",
                        false, false, 40, 90));
            }};
            backgroundSelectedItems = new ArrayList<AudioRecordInfo>() {{
                add(new AudioRecordInfo(getString(R.string.net_bar), R.drawable.img_restaurant_effect, "",
                        false, true, 50, 50));
                add(new AudioRecordInfo(getString(R.string.street), R.drawable.img_badminton_effect, "",
                        false, true, 50, 50));
            }};
            // 将默认音效和背景音加入已选项中
            if (null != defaultSelectedItems) {
                for (AudioRecordInfo audioRecordInfo : defaultSelectedItems) {
                    FloatSoundStore.addEffect(audioRecordInfo,false);
                }
            }
            if (null != backgroundSelectedItems) {
                for (AudioRecordInfo audioRecordInfo : backgroundSelectedItems) {
                    FloatSoundStore.addBackground(audioRecordInfo);
                }
            }
        }


        // The update check runs on every create, not only on first launch.
        checkUpdate();
        EventReporter.initEvent("", "");
        TalkingDataStats.trackMemberEvent("", "", "用户进入首页");
    }

    /**
     * Sends a JSON body with a type field to the update endpoint. On success, empty data means
     * there is nothing to show except the server message as a toast. Otherwise the data is parsed
     * for version, download and title, and an UpdateDialog shows the title, the message and the
     * download URL.
     */
    private void checkUpdate() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        NetWork.request(NetWork.CHECK_UPDATE, json, new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem item) {
                String msg = item.getMessage();
                String data = item.getData();
                if(data.isEmpty()){
                    ToastUtils.showToast(msg);
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // getString throws JSONException when a key is missing. The catch below
                        // then swallows it, so no dialog appears for an incomplete payload.
                        String versionNumber = jsonObject.getString("version");
                        String downloadUrl = jsonObject.getString("download");
                        String title = jsonObject.getString("title");
                        new UpdateDialog(MainActivity.this, title, msg, downloadUrl).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
                // A failed request only shows a toast; no retry is scheduled here.
                ToastUtils.showToast("");
            }
        });
    }

    /**
     * Runs when the music tab is clicked. While the pref is set, it clears the pref and hides the
     * point, and bindViews then keeps the point hidden on later creates.
     */
    private void operateRedPoint(){
        if(AppPrefs.isRedPoint()){
            AppPrefs.setRedPoint(false);
            ivPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Clears all four tab highlights so onClick can then select exactly one.
     */
    private void setSelectFalse(){
        rbHome.setSelected(false);
        rbVoicePackage.setSelected(false);
        rbMusic.setSelected(false);
        rbMine.setSelected(false);
    }

    private void bindViews() {
        rbHome = findViewById(R.id.rb_home);
        rbMine = findViewById(R.id.rb_mine);
        rbMusic = findViewById(R.id.rb_music);
        rbVoicePackage = findViewById(R.id.rb_voice_package);
        // Each tab TextView routes its clicks to onClick, which handles the highlight, the stats
        // calls and the page switch together.
        rbHome.setOnClickListener(this::onClick);
        rbMine.setOnClickListener(this::onClick);
        rbMusic.setOnClickListener(this::onClick);
        rbVoicePackage.setOnClickListener(this::onClick);
        vpMain = findViewById(R.id.vp_main);
        vpMain.setAdapter(adapter);
        vpMain.setCurrentItem(0);
        //设置预加载个数
        vpMain.setOffscreenPageLimit(4);
        vpMain.addOnPageChangeListener(this);

        //Banner Ad
        adContainerView = findViewById(R.id.ad_container_view);
        close_banner_ad_iv = findViewById(R.id.close_banner_ad_iv);
        ivPoint = findViewById(R.id.point_iv);
        // The point is hidden at startup once the pref is false, for example after operateRedPoint
        // ran in an earlier session.
        if(!AppPrefs.isRedPoint()){
            ivPoint.setVisibility(View.GONE);
        }
    }

    /**
     * True between onResume and onPause, while the activity is in the foreground. It is exposed
     * through isInShow().
     */
    private boolean isInShow = false;

    public boolean isInShow() {
        return isInShow;
    }

@Override
public void onResume() {
    super.onResume();
    // VIP data is refetched on every resume. Passing false means no voice package refresh is
    // triggered from here.
    getUserData(false);
    // Added here and removed in onStop, so the observer only gets events between resume and stop.
    NetStateChangeReceiver.addListener(netStateChangeObserver);
    isInShow = true;
    // replenishment throttles itself, so resume cycles less than 2000 ms apart skip the check.
    replenishment();
}

@Override
public void onStop() {
    super.onStop();
    NetStateChangeReceiver.removeListener(netStateChangeObserver);
}

@Override
public void onPause() {
    super.onPause();
    isInShow = false;

}

@Override
public void onDestroy() {
    super.onDestroy();
}

    /**
     * Only connect events act. A disconnect triggers nothing.
     */
    private NetStateObserver netStateChangeObserver = new NetStateObserver() {
        @Override
        public void onNetDisconnected() {
        }

        @Override
        public void onNetConnected(NetworkUtils.NetworkType state) {
            // 当网络可用时，刷新VoicePackageFragment；1秒内只刷新一次
            if (state != NetworkUtils.NetworkType.NETWORK_NO && state != NetworkUtils.NetworkType.NETWORK_UNKNOWN) {
                // shouldRefresh gates bursts of events. The first connected event refreshes and
                // clears the flag, and later events are dropped until the posted runnable restores
                // it 1000 ms later. For example, events at 0 ms and 400 ms give one refresh, and a
                // third at 1200 ms gives another.
                if (shouldRefresh) {
                    refreshVoicePackageFragmentData();
                    shouldRefresh = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shouldRefresh = true;
                        }
                    }, 1000);
                }
            }
        }
    };


    /**
     * 获取用户VIP使用期限与是否购买VIP
     */
    private void getUserData(boolean isPaying) {
        OkHttpHelp.postOkUserHttpForJson(
                NetWork.USER_INFO, "",
                new BaseCallback(new BaseCallback.BaseInterface() {
                    @Override
                    public void onSuccess(BaseItem baseItem) {
                        // The try wraps the parsing and every write. An exception stops the
                        // remaining writes but keeps those already done.
                        try {
                            // Only a non-empty data payload is parsed. A null item or empty data
                            // leaves the stored prefs and UserSession as they were.
                            if (baseItem != null && !TextUtils.isEmpty(baseItem.getData())) {
                                String data = baseItem.getData();
                                UserBean userBean = JsonUtils.fromJson(data, UserBean.class);
                                SharedPrefsUtils.putString2(MainApplication.getInstance2(),
                                        "sp_key_user_id", userBean.getUserId());
                                // The numeric flag becomes a boolean: 1 is stored as true, and any
                                // other value, such as 0, is stored as false.
                                SharedPrefsUtils.putBoolean2(
                                        MainApplication.getInstance2(),
                                        "sp_key_user_is_vip",
                                        userBean.getIsVip() == 1);
                                SharedPrefsUtils.putLong2(
                                        MainApplication.getInstance2(),
                                        "sp_key_user_vip_time",
                                        userBean.getEtm());
                                // UserSession gets the same expiry and bean, so the in-memory
                                // state matches the values just stored.
                                UserSession.setVipExpireTime(userBean.getEtm());
                                UserSession.setUserBean(userBean);
                                // 刷新VoicePackageFragment的VIP标志
                                if (isPaying) {
                                    refreshVoicePackageFragmentData();
                                }
                            }
                        } catch (Exception e) {
                            new StringBuilder().append("error: ").append(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                })
        );
    }

    /**
     * Unlike onCheckedChanged, this path resets every tab highlight first and then selects the
     * tapped one. Its music case also clears the red point.
     */
    @Override
    public void onClick(View v) {
        if(v==null){
            return;
        }
        setSelectFalse();
        switch (v.getId()) {
            case R.id.rb_home: {
                rbHome.setSelected(true);
                String title = "";
                EventReporter.initEvent("", title);
                TalkingDataStats.recordPageShowCount("","用户进入首页");
                TalkingDataStats.recordPageShowCount("","用户进入首页展示语音包页面");
                TalkingDataStats.trackMemberEvent("", "", "用户进入首页");
                vpMain.setCurrentItem(PAGE_HOME);
                curTabPosition = PAGE_HOME;
                break;
            }
            case R.id.rb_music: {
                rbMusic.setSelected(true);
                TalkingDataStats.trackAllUsersEvent("","进入冥想音乐页面", "用户进入冥想音乐页面");
                vpMain.setCurrentItem(MEDITATION_MUSIC);
                curTabPosition = MEDITATION_MUSIC;
                operateRedPoint();
                break;
            }
            case R.id.rb_voice_package: {
                rbVoicePackage.setSelected(true);
                String title = "";
                EventReporter.initEvent("", title);
                EventReporter.reportEvent("", title);
                TalkingDataStats.recordPageShowCount("","用户进入语音包页面");
                TalkingDataStats.trackMemberEvent("", "", "用户进入语音包页面");
                // 刷新TemplateFragment显示的VIP标签
                refreshVoicePackageFragmentVIPFlag();
                vpMain.setCurrentItem(PAGE_VOICE_PACKAGE);
                curTabPosition = PAGE_VOICE_PACKAGE;
                break;
            }
            case R.id.rb_mine: {
                rbMine.setSelected(true);
                String title = "";
                EventReporter.initEvent("", title);
                EventReporter.reportEvent("", title);
                TalkingDataStats.recordPageShowCount("","用户进入我的页面");
                TalkingDataStats.trackMemberEvent("", "", "用户进入我的页面");
                // 刷新MineFragment显示的VIP标签
                refreshMineFragmentData();
                vpMain.setCurrentItem(PAGE_MINE);
                curTabPosition = PAGE_MINE;
                break;
            }
            default:
                break;
        }
    }

    // 上次执行补单检查的时间
    private long lastClickTime = 0;
    // 两次检查之间的最小间隔，单位为毫秒
    private static final int FAST_CLICK_DELAY_TIME = 2000;

    /**
     * The check runs at most once per FAST_CLICK_DELAY_TIME. With lastClickTime starting at 0, the
     * first call passes. A later call passes only when at least 2000 ms have passed since the last
     * call that passed. For example, calls at t, t+1500 and t+2100 pass at t and at t+2100.
     */
    private void replenishment() {
        Boolean replenishmentFlag = AppPrefs.isReplenishmentDone();
        if (System.currentTimeMillis() - lastClickTime < FAST_CLICK_DELAY_TIME) {
            return;
        }
        // The timestamp is taken only when a call passes, so a call that is skipped does not push
        // the window forward.
        lastClickTime = System.currentTimeMillis();
        replenishmentFlag.booleanValue();
    }
}
