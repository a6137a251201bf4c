/*
 * Shows the full floating voice panel as a system overlay window with two pages, a recording page
 * and a saved-voices page, held in a pager and switched by two tab labels. onCreate builds the
 * window parameters, inflates the layout and creates both pages. onStartCommand attaches the view
 * when overlay permission is granted and, on Android 10 and later, makes the service a foreground
 * service of microphone type. The static running flag is read by FloatingButtonService so that its
 * button does not open a second panel. The saved-voices page calls back through PlaybackCallback
 * to hide the panel while its tip is on screen and to show it again afterwards.
 */
package com.selvono.youth.voice.business.floatwindow;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.business.audio.AudioPlayer;
import com.selvono.youth.voice.business.floatwindow.FloatViewSetting.FloatViewSettingActivity;
import com.selvono.youth.voice.business.mine.MineFragment;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.widget.NotSlideViewPager;

import floatpanel.PlaybackCallback;
import app.ui.ViewListPagerAdapter;
import androidx.core.app.NotificationCompat;
import model.setting.SettingItem;
import app.strings.ViewUtils;
import app.voice2.VoiceAdjustManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮窗VOICE主界面
 */
public class FloatingAllWinService extends Service implements PlaybackCallback {

    /**
     * Set true in onCreate and false in onDestroy, minimizeToButton and closeAll;
     * FloatingButtonService returns early from a tap while it is true.
     */
    public static boolean running = false;
    private WindowManager windowManager;
    private AudioPlayer audioPlayer;
    private VoiceAdjustManager stateHelper;

    private NotSlideViewPager pager;
    private TextView recordTab;
    private TextView mineTab;
    private ImageView closeButton;
    private ImageView minimizeButton;
    private RecordView recordView;
    private MineVoiceView mineVoiceView;
    private ViewListPagerAdapter pagerAdapter;
    /**
     * Shared by DragTouchListener and selectTab; because gravity is CENTER, x and y are offsets
     * from the centre of the screen, so the panel starts centred at 0,0.
     */
    private android.view.WindowManager.LayoutParams layoutParams;
    private View rootView;

    /**
     * These indices match the order in which initViews adds pages to pageViews: the record page
     * first, the mine page second.
     */
    public final int recordTabIndex = 0;
    public final int mineTabIndex = 1;

    private int serviceState = 0;
    private FloatAllOperationView floatAllOperationView = null;
    private Handler mHandler = new Handler();
    Runnable mPendingRunnable = null;
    private boolean hasSwitchedTab = false;

    private int currentTab = 0;

    private String tag = "floatWin";

    private List<View> pageViews = new ArrayList<>();

    private RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = ViewUtils.dpToPx(16.0F);
        }
    };

    /**
     * Styles the tabs before moving the pager; the unused View argument lets the method serve as a
     * click listener through a method reference.
     */
    private void selectRecordTab(View v) {
        currentTab = recordTabIndex;
        selectTab(recordTabIndex);
        pager.setCurrentItem(currentTab);
    }

    private void selectMineTab(View v) {
        currentTab = mineTabIndex;
        selectTab(mineTabIndex);
        pager.setCurrentItem(currentTab);
    }

    /**
     * Stops this panel and starts the button service with command "show", which makes its existing
     * button visible again. The button was set to GONE when it opened this panel, so nothing new
     * is added.
     */
    private void minimizeToButton(View v) {
        audioPlayer.release();
        running = false;
        // stopSelf leads to onDestroy, which removes the overlay view and stops both pages'
        // players.
        FloatingAllWinService.this.stopSelf();

        Intent buttonServiceIntent = new Intent(FloatingAllWinService.this, FloatingButtonService.class);
        buttonServiceIntent.putExtra("command", "show");
        MainApplication.getInstance2().startService(buttonServiceIntent);
    }

    /**
     * Unlike minimize, this turns the whole floating feature off: it clears the stored switch,
     * unchecks the switches on the settings screens and stops the button service as well.
     */
    private void closeAll(View v) {

        //关闭窗口浮窗后关闭设置中的选中状态
        AppPrefs.setFloatWindowOpen(false);

        audioPlayer.release();
        running = false;
        FloatingAllWinService.this.stopSelf();
        //更改设置界面的开关状态
        if(MineFragment.adapter != null){
            // The settings adapters are static fields that are null until their screens have been
            // built, so each screen is updated only if it exists; position 0 of each list is the
            // item that is unchecked here.
            SettingItem settingItem = (SettingItem) MineFragment.adapter.getItem(0);
            settingItem.setChecked(false);
            MineFragment.adapter.notifyDataSetChanged();
        }
        if(FloatViewSettingActivity.adapter != null){
            SettingItem floatWinItem = (SettingItem) FloatViewSettingActivity.adapter.getItem(0);
            floatWinItem.setChecked(false);
            FloatViewSettingActivity.adapter.notifyDataSetChanged();
        }
        // Stopping the button service removes its button in that service's onDestroy, so no
        // floating view remains.
        Intent appService = new Intent(getApplicationContext(), FloatingButtonService.class);
        MainApplication.getInstance2().stopService(appService);
    }

    /**
     * GONE hides the content but keeps the window attached, so when the panel is shown again it is
     * at the position it was dragged to.
     */
    @Override
    public void showOverlay() {
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideOverlay() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * Moves the whole overlay by the finger's movement between consecutive events, using raw
     * screen coordinates because view-relative coordinates would shift as the view moves. For
     * example, a down event at (100,200) followed by a move to (112,195) shifts x by +12 and y by
     * -5.
     */
    public class DragTouchListener implements View.OnTouchListener {

        private int lastRawX;
        private int lastRawY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int currentRawX = (int) event.getRawX();
                    int currentRawY = (int) event.getRawY();
                    int deltaX = currentRawX - lastRawX;
                    int deltaY = currentRawY - lastRawY;
                    lastRawX = currentRawX;
                    lastRawY = currentRawY;
                    layoutParams.x += deltaX;
                    layoutParams.y += deltaY;
                    // The listener is attached to rootView, so view here is the overlay root whose
                    // layout is updated.
                    windowManager.updateViewLayout(view, layoutParams);
                    break;
            }
            // Returning false lets the root view's own touch handling run as well.
            return false;
        }
    }

    /**
     * Restores the unselected style on every tab other than position. Leaving the record page also
     * stops its recording or playback and returns it to its idle view. selectTab calls this before
     * styling the selected tab.
     */
    public final void resetTabStyles(int position) {
        if (position != recordTabIndex) {
            recordTab.setTextSize(11f);
            recordTab.setTextColor(Color.parseColor("#999999"));
            recordTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            recordTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            recordTab.setCompoundDrawablePadding(0);

            if (recordView != null) {
                recordView.stopAll();
                recordView.showIdleView();
            }

        }

        if (position != mineTabIndex) {
            mineTab.setTextSize(11f);
            mineTab.setTextColor(Color.parseColor("#999999"));
            mineTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mineTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mineTab.setCompoundDrawablePadding(0);
        }
    }

    /**
     * running is set before the window exists, so a button tap during startup does not start a
     * second panel.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        audioPlayer = new AudioPlayer();
        audioPlayer.setPlayerListener(playerListener);
        layoutParams = new android.view.WindowManager.LayoutParams();
        // 按系统版本设置悬浮窗类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = android.view.WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER;
        // NOT_FOCUSABLE keeps key input away from the panel. NOT_TOUCH_MODAL lets touches outside
        // the panel reach the windows below it.
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        stateHelper = new VoiceAdjustManager(getApplicationContext());
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // The view is inflated with no parent because the window manager becomes its parent in
        // addOverlayView. initViews must run after this line because it looks up children of
        // rootView.
        rootView = inflater.inflate(R.layout.float_dialog_layout, null);
        initViews();
    }

    private AudioPlayer.OnAudioPlayerListener playerListener = new AudioPlayer.OnAudioPlayerListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onCompleted(boolean isSuccess) {
        }
    };

    /**
     * Stops the record page and releases the mine page's player before detaching. The getParent
     * check skips removeView when the view was never attached because permission was missing;
     * removeView throws for a view that is not attached.
     */
    @Override
    public void onDestroy() {
        running = false;

        if (recordView != null)
            recordView.stopAll();

        if (mineVoiceView != null)
            mineVoiceView.releasePlayer();

        if (rootView != null && rootView.getParent() != null) {
            windowManager.removeView(rootView);
        }
        super.onDestroy();
    }

    /**
     * NotificationChannel exists only from Android 8.0 onward, and onStartCommand calls this only
     * there. IMPORTANCE_NONE keeps the channel silent, and the id passed in is returned unchanged.
     */
    public final String createNotificationChannel2(String channelId, String channelName) {

        // 创建通知频道
        // 注意：在 Android 8.0 及更高版本上才支持通知频道。如果您支持更低版本，请确保进行版本检查。

        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(channel);

        return channelId;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The panel is attached before the notification is built; without overlay permission
        // nothing is shown, but the service keeps running.
        addOverlayView();

        String NOTIFICATION_CHANNEL_ID = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NOTIFICATION_CHANNEL_ID = "channel.example";
            String channelName = "ForegroundService";
            NOTIFICATION_CHANNEL_ID = createNotificationChannel2(NOTIFICATION_CHANNEL_ID, channelName);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);

        Notification notification = notificationBuilder
                .setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher) // 设置通知小图标
                .setPriority(Notification.PRIORITY_MIN)
                .setContentTitle("service")
                .setContentText("running")
                .build();

        // The three-argument startForeground with a service type is available from Android 10.
        // Below that version the service is not promoted to the foreground here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {// 此处对应创建时的id
            startForeground(1, notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 添加悬浮窗View
     */
    public final void addOverlayView() {
        // 1. 检查是否已经有悬浮窗的权限
        if (android.provider.Settings.canDrawOverlays(this)) {
            // 2. 弹出新的悬浮窗
            windowManager.addView(rootView, layoutParams);
        }
    }

    /**
     * Both pages are built with the application context and receive this service as their
     * PlaybackCallback. The order of the pageViews additions fixes the tab indices, and the drag
     * listener goes on the root so the whole panel moves.
     */
    public final void initViews() {
        recordView = new RecordView(getApplicationContext());
        recordView.init(this);

        mineVoiceView = new MineVoiceView(getApplicationContext());
        mineVoiceView.initView(this);

        pageViews.add(recordView);
        pageViews.add(mineVoiceView);

        closeButton = rootView.findViewById(R.id.closeButton);
        minimizeButton = rootView.findViewById(R.id.minimizeButton);

        pager = rootView.findViewById(R.id.pager);
        recordTab = rootView.findViewById(R.id.recordTab);
        mineTab = rootView.findViewById(R.id.mineTab);

        pagerAdapter = new ViewListPagerAdapter(pageViews);
        pager.setAdapter(pagerAdapter);

        rootView.setOnTouchListener(new DragTouchListener());

        recordTab.setOnClickListener(this::selectRecordTab);
        mineTab.setOnClickListener(this::selectMineTab);
        minimizeButton.setOnClickListener(this::minimizeToButton);
        closeButton.setOnClickListener(this::closeAll);
    }

    public final void selectTab(int index) {
        if (!hasSwitchedTab) {
            hasSwitchedTab = true;
        }

        // Resets the other tab first, then gives the chosen tab the bold, larger style.
        resetTabStyles(index);

        if (index == recordTabIndex) {
            recordTab.setTextSize(12f);
            recordTab.setTextColor(Color.parseColor("#111A34"));
            recordTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            recordTab.setCompoundDrawablePadding(SizeUtils.dp2px(7f));
        }

        if (index == mineTabIndex) {
            mineTab.setTextSize(12f);
            mineTab.setTextColor(Color.parseColor("#111A34"));
            mineTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mineTab.setCompoundDrawablePadding(SizeUtils.dp2px(7f));

        }

        // Re-applies the same parameters so the WRAP_CONTENT window is laid out again after the
        // tab text grows from 11 to 12 sp.
        windowManager.updateViewLayout(rootView, layoutParams);
    }

    /**
     * The panel is only started, never bound, so no binder is offered.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
