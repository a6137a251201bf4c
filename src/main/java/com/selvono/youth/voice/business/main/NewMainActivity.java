/*
 * Runs the main screen, where four tab views switch among four page fragments held in one list. A
 * switch shows or hides the fragments in a single fragment transaction and sends analytics events.
 * On create it builds the fragment list, or takes back the restored fragments from the fragment
 * manager. It then checks permissions to decide whether to show the float window, seeds default
 * sound effects and backgrounds on the first launch, starts an update check and shows the home
 * page. Each resume fetches user info into shared preferences and the session, registers a network
 * observer that onStop removes, and marks the screen as shown until onPause.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.NetworkUtils;
import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.base.networkstate.NetStateChangeReceiver;
import com.selvono.youth.voice.business.Music.MeditationMusicFragment;
import com.selvono.youth.voice.business.floatwindow.FloatService;
import com.selvono.youth.voice.business.home.AiHomeFragment;
import com.selvono.youth.voice.business.mine.MineFragment;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.net.BaseCallback;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.net.OkHttpHelp;
import com.selvono.youth.voice.net.bean.UserBean;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.EventReporter;
import com.selvono.youth.voice.utils.PermissionUtils;
import com.selvono.youth.voice.utils.TalkingDataStats;
import com.selvono.youth.voice.utils.ToastUtils;
import com.selvono.youth.voice.dialog.UpdateDialog;

import app.ixrevik.FloatSoundStore;
import app.dialog.ClickableDialog;
import app.dialog.PermissionOpenListener;
import app.strings.SharedPrefsUtils;
import app.voice2.AudioRecordInfo;
import voicepackage.VoicePackageFragment;
import session.UserSession;
import permission.ActivityContextProvider;
import json.JsonUtils;
import netstate.NetStateObserver;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * bindViews makes this activity the click listener of the four tab views, so onClick is what
 * switches pages here; the radio-group and pager callbacks are only implemented.
 */
public class NewMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * These constants are what curTabPosition stores. setShowFragment takes its own order instead:
     * 0 home, 1 music, 2 voice package, 3 mine.
     */
    public static final int PAGE_HOME = 0;
    /*语音包*/
    public static final int PAGE_VOICE_PACKAGE = 1;
    /*我的*/
    public static final int PAGE_MINE = 2;
    /*冥想音乐*/
    public static final int MEDITATION_MUSIC = 3;

    /**
     * Tab views are TextViews whose selected state marks the current tab; setSelectFalse clears
     * all four before onClick selects one again.
     */
    private TextView rbHome, rbMine, rbVoicePackage, rbMusic;
    /**
     * Throttle flag for the network observer. It is cleared when a refresh runs and set again one
     * second later, so further connect events within that second cause no second refresh.
     */
    private boolean shouldRefresh = true;
    /*is tab fragment, now page is*/
    private int curTabPosition = 0;
    /**
     * Red-dot badge. It is hidden at bind time when the preference is off, and hidden for good the
     * first time the music tab is opened.
     */
    private ImageView ivPoint;
    /**
     * A fresh launch fills this list in the order home, music, voice package, mine.
     * setShowFragment picks the fragment to show by type, not by position, so the order of
     * fragments restored from the fragment manager does not matter.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private FrameLayout adContainerView;
    private ImageView close_banner_ad_iv;
    /**
     * Assigned in onCreate before the first setShowFragment call, which needs it non-null.
     */
    private FragmentManager manager;
    public PermissionOpenListener onOpenPermissionListener = new PermissionOpenListener() {
    };
    /**
     * Created only on the launch that seeds the float sound defaults; it stays null on every other
     * launch.
     */
    private FloatSoundStore presenter;
    private ArrayList<AudioRecordInfo> defaultSelectedItems;
    private ArrayList<AudioRecordInfo> backgroundSelectedItems;
    private ClickableDialog successDialog;
    /**
     * Registered in onResume and removed in onStop. When the network comes back it refreshes the
     * voice-package data at most once per second.
     */
    private NetStateObserver netStateChangeObserver = new NetStateObserver() {
        @Override
        public void onNetworkStateChanged(NetworkUtils.NetworkType netState) {
            // NETWORK_NO and NETWORK_UNKNOWN count as offline; every other network type counts as
            // connected.
            if (netState != NetworkUtils.NetworkType.NETWORK_NO && netState != NetworkUtils.NetworkType.NETWORK_UNKNOWN) {
                if (shouldRefresh) {
                    refreshVoicePackageFragmentData();
                    shouldRefresh = false;
                    // The flag is reset after 1000 ms. Example: two connect events 300 ms apart
                    // cause one refresh, while a third event 1200 ms after the first causes
                    // another.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            shouldRefresh = true;
                        }
                    }, 1000);
                }
            }
        }

        @Override
        public void onDisconnected() {

        }
    };

    /**
     * Calls findViewById, so it must run after setContentView. It also routes each tab click to
     * onClick.
     */
    private void bindViews() {
        rbHome = findViewById(R.id.rbHome);
        rbMine = findViewById(R.id.rbMine);
        rbMusic = findViewById(R.id.rbMusic);
        rbVoicePackage = findViewById(R.id.rbVoicePackage);
        rbHome.setOnClickListener(this::onClick);
        rbMine.setOnClickListener(this::onClick);
        rbMusic.setOnClickListener(this::onClick);
        rbVoicePackage.setOnClickListener(this::onClick);
        adContainerView = findViewById(R.id.ad_container);//用于接入验证广告的控件
        close_banner_ad_iv = findViewById(R.id.close_banner_ad_iv);//用入验证广的关闭按钮
        ivPoint = findViewById(R.id.iv_point);
        if (!AppPrefs.isRedPoint()) {
            ivPoint.setVisibility(View.GONE);
        }
    }


    /**
     * Builds one transaction that adds every fragment not yet attached to fragmentLayout, then
     * shows the one whose type matches index and hides the rest. Example: index 1 shows the
     * MeditationMusicFragment and hides the other three. An index outside 0 to 3 still adds
     * fragments but changes no visibility.
     */
    private void setShowFragment(int index) {
        FragmentTransaction ft = manager.beginTransaction();
        // 先隐藏显示过的fragment
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            if (!fragment.isAdded()) {
                ft.add(R.id.fragmentLayout, fragment);
            }
            // index 为 fragmentList 中的下标
            switch (index) {
                case 0:
                    if (fragment instanceof AiHomeFragment) {
                        ft.show(fragment);
                    } else {
                        ft.hide(fragment);
                    }
                    break;
                case 1:
                    if (fragment instanceof MeditationMusicFragment) {
                        ft.show(fragment);
                    } else {
                        ft.hide(fragment);
                    }
                    break;
                case 2:
                    if (fragment instanceof VoicePackageFragment) {
                        ft.show(fragment);
                    } else {
                        ft.hide(fragment);
                    }
                    break;
                case 3:
                    if (fragment instanceof MineFragment) {
                        ft.show(fragment);
                    } else {
                        ft.hide(fragment);
                    }
                    break;
                default:
                    break;
            }
        }
        // commit schedules the transaction, so the fragments change after this method returns, not
        // during it.
        ft.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_main);
        manager = getSupportFragmentManager();
        bindViews();
        // A non-null bundle means the activity is being recreated. Reusing the fragment manager's
        // fragments keeps a second copy of each page from being added.
        if (savedInstanceState != null) {
            // the fragment manager brings back the pages added before
            fragmentList.addAll(manager.getFragments());
        } else {
            fragmentList.add(new AiHomeFragment());
            fragmentList.add(new MeditationMusicFragment());
            fragmentList.add(new VoicePackageFragment());
            fragmentList.add(new MineFragment());
        }
        // Marks home as selected to match the setShowFragment(PAGE_HOME) call at the end of
        // onCreate.
        rbHome.setSelected(true);
        mErrorHandler = RxErrorHandler.builder()
                .with(this)
                .responseErrorListener(new ResponseErrorListener() {
                    @Override
                    public void handleResponseError(Context context, Throwable t) {
                        if (t instanceof UnknownHostException) {

                        }
                    }
                })
                .build();

        rxPermissions = new ActivityContextProvider(this);
        // The authorization flag is set only on a launch where permissions are still missing. Once
        // it is set, later launches skip this check.
        if (!AppPrefs.isApplyAuthorization()) {
            if (!PermissionUtils.hasPermissions(rxPermissions)) {
                AppPrefs.setApplyAuthorization(true);
            }
        }
        // The float window needs both the permissions and the user's float-window setting. It is
        // shown with the application's base context rather than this activity.
        if (PermissionUtils.hasPermissions(rxPermissions)) {
            if (AppPrefs.isFloatWindowOpen()) {
                FloatService.getInstance().show(MainApplication.getInstance2().getBaseContext());
            }
        }
        if (!AppPrefs.isTutorialShown()) {
            AppPrefs.setTutorialShown(true);
        }
        //设置首次打开app，默认配置
        if (!AppPrefs.isFloatSettingFirst()) {
            //初始化配置页
            presenter = new FloatSoundStore(this);
            // The flag is set before the lists are built, so this seeding block runs once for as
            // long as the preference keeps its value.
            AppPrefs.setFloatSettingFirst(true);
            // Double-brace initializers create anonymous ArrayList subclasses. Each entry passes a
            // label, an icon, a sound file name, two booleans and two ints to AudioRecordInfo.
            defaultSelectedItems = new ArrayList<AudioRecordInfo>() {
                {
                    add(new AudioRecordInfo(getString(R.string.float_voice_bsm), R.drawable.def_voice_icon_1, "def_voice_domestic.mp3", false, true, 35, 25));
                    add(new AudioRecordInfo(getString(R.string.float_voice_hdl), R.drawable.def_voice_icon_5, "def_voice_domestic.mp3", false, false, 40, 90));
                }
            };
            backgroundSelectedItems = new ArrayList<AudioRecordInfo>() {
                {
                    add(new AudioRecordInfo(getString(R.string.float_voice_bg1), R.drawable.ieg_voice_icon_1, "", false, true, 50, 50));
                    add(new AudioRecordInfo(getString(R.string.float_voice_bg8), R.drawable.ieg_voice_icon_8, "", false, true, 50, 50));
                }
            };

            // Effects are stored through FloatSoundStore's static addEffect with false as the
            // second argument, and backgrounds through addBackground. Neither goes through the
            // presenter instance.
            if (defaultSelectedItems != null) {
                for (AudioRecordInfo psInfo : defaultSelectedItems) {
                    FloatSoundStore.addEffect(psInfo, false);
                }
            }
            if (backgroundSelectedItems != null) {
                for (AudioRecordInfo bgInfo : backgroundSelectedItems) {
                    FloatSoundStore.addBackground(bgInfo);
                }
            }
        }
        // The request is asynchronous, so any update dialog or toast appears after onCreate has
        // finished.
        checkUpdate();
        //记录一个事件,统计主页面被创建

        EventReporter.initEvent("", "");
        TalkingDataStats.trackMemberEvent("", "", "用户进入首页");
        // On a fresh launch this first transaction attaches all four fragments to the container
        // and leaves only the home page visible.
        setShowFragment(PAGE_HOME);
    }

    //上次点击时间
    private long lastClickTime = 0;
    //设置一个时间间隔
    private static final int FAST_CLICK_DELAY_TIME = 2000;

    /**
     * Posts {"type":4} to the update endpoint. An empty data string shows the server message as a
     * toast. Otherwise data must hold the version, download and title keys, and the dialog gets
     * the title, the message and the download url. A missing key throws a JSONException, which is
     * caught here, so no dialog is shown.
     */
    private void checkUpdate() {
        JSONObject pJson = new JSONObject();
        try {
            pJson.put("type", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String mJsonStr = pJson.toString();
        NetWork.request(NetWork.CHECK_UPDATE, mJsonStr, new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem baseItem) {
                String message = baseItem.getMessage();
                String data = baseItem.getData();
                if (data.isEmpty()) {
                    ToastUtils.showToast(message);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String version = jsonObject.getString("version");
                        String url = jsonObject.getString("download");
                        String title = jsonObject.getString("title");
                        //升级提示框
                        UpdateDialog updateDialog = new UpdateDialog(NewMainActivity.this, title, message, url);
                        updateDialog.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
                ToastUtils.showToast("");

            }
        });
    }

    //增加判断：判断用户是否进行了补发（补发成功了则不操作）
    private void replenishment() {
        // The preference is read before the time guard, so it is read even on calls that return
        // early.
        Boolean replenishmentDone = AppPrefs.isReplenishmentDone();
        //防止一次进入程序而多次提示
        if ((System.currentTimeMillis() - lastClickTime) < FAST_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (!replenishmentDone) {
        }
    }


    /**
     * 刷新发现页语音包列表状态
     */
    public void refreshVoicePackageFragmentData() {

    }

    /**
     * 刷新vip标记状态
     */
    public void refreshVoicePackageFragmentVIPFlag() {

    }

    /**
     * 刷新我的页用户VIP等相关信息
     */
    public void refreshMineFragmentData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing false means a successful fetch updates the stored user data without refreshing
        // the voice-package page.
        getUserData(false);
        NetStateChangeReceiver.addListener(netStateChangeObserver);
        // True between onResume and onPause; isInShow() reports it to callers.
        isInShow = true;
        replenishment();
    }


    private RxErrorHandler mErrorHandler;

    public boolean isInShow() {
        return isInShow;
    }

    private boolean isInShow = false;

    /**
     * 获取更新用户VIP等信息
     */
    private void getUserData(boolean flag) {
        /**
         * post：用户信息
         */
        OkHttpHelp.postOkUserHttpForJson(NetWork.USER_INFO, "", new BaseCallback(new BaseCallback.BaseInterface() {
            @Override
            public void onError(int code, String errorMsg) {
            }

            @Override
            public void onSuccess(BaseItem baseItem) {
                // An exception part way through stops the remaining steps, so preference writes
                // made before it stay while the later writes and session updates are skipped.
                try {
                    if (baseItem != null) {
                        String data = baseItem.getData();
                        if (!TextUtils.isEmpty(data)) {
                            UserBean userBean = JsonUtils.fromJson(data, UserBean.class);
                            final String userId = userBean.getUserId();
                            //存储到本地的数据在刷新用户数据时，要和服务器返回的数据同步更新一下
                            SharedPrefsUtils.putString2(MainApplication.getInstance2(), "sp_key_user_id", userId);
                            // Only an isVip value of exactly 1 is stored as VIP; 0 or any other
                            // value stores false.
                            SharedPrefsUtils.putBoolean2(MainApplication.getInstance2(), "sp_key_user_is_vip", userBean.getIsVip() == 1);
                            SharedPrefsUtils.putLong2(MainApplication.getInstance2(), "sp_key_user_vip_time", userBean.getEtm());
                            UserSession.setVipExpireTime(userBean.getEtm());
                            //传入一个userBean
                            UserSession.setUserBean(userBean);
                            if (flag) {
                                refreshVoicePackageFragmentData(); //主页的非vip语音包刷新
                            }
                        }
                    }
                } catch (Exception e) {
                    new StringBuilder().append("error: ").append(e.getMessage());
                }
            }
        }));
    }

    @Override
    public void onPause() {
        super.onPause();
        isInShow = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private ActivityContextProvider rxPermissions;

    @Override
    public void onClick(View view) {
        // Only a null view is ignored. An unknown id still clears all four tab selections before
        // the switch matches nothing.
        if (view == null) {
            return;
        }
        // Clears all four tabs first, so exactly one is selected after a matching case.
        setSelectFalse();
        switch (view.getId()) {
            case R.id.rbHome:
                rbHome.setSelected(true);
                EventReporter.initEvent("", "");
                TalkingDataStats.recordHomeEvent("", "用户进入首页");
                TalkingDataStats.recordHomeVoicePackageEvent("", "用户进入首页展示语音包页面");
                TalkingDataStats.trackMemberEvent("", "", "用户进入首页");
                setShowFragment(PAGE_HOME);
                curTabPosition = PAGE_HOME;
                break;
            //1.在Fragment界面直接点击会进入此处
            case R.id.rbVoicePackage:
                rbVoicePackage.setSelected(true);
                EventReporter.initEvent("", "");
                EventReporter.reportEvent("", "");
                TalkingDataStats.recordVoicePackageEvent("", "用户进入语音包页面");
                TalkingDataStats.trackMemberEvent("", "", "用户进入语音包页面");
                refreshVoicePackageFragmentVIPFlag();
                // Shows index 2 in setShowFragment's order and records PAGE_VOICE_PACKAGE, which
                // is 1, as the current tab.
                setShowFragment(2);
                curTabPosition = PAGE_VOICE_PACKAGE;
                break;
            case R.id.rbMusic:
                rbMusic.setSelected(true);
                TalkingDataStats.trackAllUsersEvent("", "进入冥想音乐页面", "用户进入冥想音乐页面");
                // Shows index 1, the music fragment, and records MEDITATION_MUSIC, which is 3.
                setShowFragment(1);
                curTabPosition = MEDITATION_MUSIC;
                // Opening the music tab is the only shown path that clears the red dot.
                operateRedPoint();
                break;
            case R.id.rbMine:
                rbMine.setSelected(true);
                EventReporter.initEvent("", "");
                EventReporter.reportEvent("", "");
                TalkingDataStats.recordMineEvent("", "用户进入我的页面");
                TalkingDataStats.trackMemberEvent("", "", "用户进入我的页面");
                refreshMineFragmentData();
                // Shows index 3, the mine fragment, and records PAGE_MINE, which is 2.
                setShowFragment(3);
                curTabPosition = PAGE_MINE;
                break;
            default:
                break;
        }
    }

    /**
     * Acts only while the preference is on. After the first call turns it off, later calls do
     * nothing.
     */
    private void operateRedPoint() {
        if (AppPrefs.isRedPoint()) {
            AppPrefs.setRedPoint(false);
            ivPoint.setVisibility(View.GONE);
        }
    }

    private void setSelectFalse() {
        rbHome.setSelected(false);
        rbVoicePackage.setSelected(false);
        rbMusic.setSelected(false);
        rbMine.setSelected(false);
    }

    /**
     * Sends the same analytics and curTabPosition updates as onClick but changes no fragment and
     * no tab selection. It runs only when a RadioGroup has this activity as its listener.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rbHome:
                EventReporter.initEvent("", "");
                TalkingDataStats.recordHomeEvent("", "用户进入首页");
                TalkingDataStats.recordHomeVoicePackageEvent("", "用户进入首页展示语音包页面");
                TalkingDataStats.trackMemberEvent("", "", "用户进入首页");
                curTabPosition = PAGE_HOME;
                break;
            case R.id.rbVoicePackage:
                EventReporter.initEvent("", "");
                EventReporter.reportEvent("", "");
                TalkingDataStats.recordVoicePackageEvent("", "用户进入语音包页面");
                TalkingDataStats.trackMemberEvent("", "", "用户进入语音包页面");
                refreshVoicePackageFragmentVIPFlag();
                curTabPosition = PAGE_VOICE_PACKAGE;
                break;
            case R.id.rbMusic:
                TalkingDataStats.trackAllUsersEvent("", "进入冥想音乐页面", "用户进入冥想音乐页面");
                curTabPosition = MEDITATION_MUSIC;
                break;
            case R.id.rbMine:
                EventReporter.initEvent("", "");
                EventReporter.reportEvent("", "");
                TalkingDataStats.recordMineEvent("", "用户进入我的页面");
                TalkingDataStats.trackMemberEvent("", "", "用户进入我的页面");
                refreshMineFragmentData();
                curTabPosition = PAGE_MINE;
                break;
            default:
                break;
        }
    }

    /**
     * Pages are switched by fragment transactions rather than a ViewPager, so these pager
     * callbacks do nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the addListener call in onResume, so the observer is not notified while the
        // activity is stopped.
        NetStateChangeReceiver.removeListener(netStateChangeObserver);
    }
}
