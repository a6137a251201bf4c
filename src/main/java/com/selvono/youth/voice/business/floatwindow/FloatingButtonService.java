/*
 * Shows a small draggable floating button as an overlay that opens the full panel when tapped.
 * onCreate prepares a 57 dp window placed near the bottom-right corner. A start with no command
 * adds the button once, guarded by the static running flag, and a start with command "show" makes
 * the existing button visible again after the panel is minimized. A tap starts
 * FloatingAllWinService and hides the button, and a drag that goes beyond the touch slop moves the
 * button without counting as a tap.
 */
package com.selvono.youth.voice.business.floatwindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.utils.ScreenUtils;

import app.strings.ViewUtils;

public class FloatingButtonService extends Service {

    /**
     * Becomes true only after the button has been added, and false in onDestroy; onStartCommand
     * checks it so the button is never added twice.
     */
    public static boolean running = false;
    private WindowManager windowManager;
    private Button floatButton;
    private LayoutParams layoutParams;

    /**
     * The button is hidden rather than removed so a later "show" command can bring it back at the
     * same position.
     */
    private void onFloatButtonClicked(View v) {
        if (FloatingAllWinService.running) return;
        Context context = getApplicationContext();
        Intent intent = new Intent(context, FloatingAllWinService.class);
        context.startService(intent);
        floatButton.setVisibility(View.GONE);
    }

    /**
     * Without overlay permission nothing is added and running stays false, so a later plain start
     * tries again.
     */
    public final void addFloatButton() {
        // 1. 检查是否已经有悬浮窗的权限，没有就不添加
        if (android.provider.Settings.canDrawOverlays(this)) {
            // 2. 弹出新的悬浮窗
            floatButton = new Button(getApplicationContext());
            floatButton.setBackgroundResource(R.drawable.float_window_button_icon_on);
            floatButton.setOnClickListener(this::onFloatButtonClicked);
            windowManager.addView(floatButton, layoutParams);
            running = true;
            floatButton.setOnTouchListener(new FloatButtonDragListener());
        }
    }

    /**
     * Keeps the last position to compute deltas between events, and the down position to measure
     * total travel against the touch slop. For example, with a slop of 8 px and a down event at
     * (300,500), a move to (305,503) is not a drag, but a move to (310,503) is, since 10 exceeds
     * 8. The button follows every move, including those within the slop.
     */
    public class FloatButtonDragListener implements View.OnTouchListener {

        private int lastRawX;
        private int lastRawY;
        private int downRawX;
        private int downRawY;
        private boolean dragged;

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    downRawX = lastRawX;
                    downRawY = lastRawY;
                    dragged = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int currentRawX = (int) event.getRawX();
                    int currentRawY = (int) event.getRawY();
                    int deltaX = currentRawX - lastRawX;
                    int deltaY = currentRawY - lastRawY;
                    lastRawX = currentRawX;
                    lastRawY = currentRawY;
                    if (!dragged) {
                        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                        dragged = Math.abs(currentRawX - downRawX) > slop
                                || Math.abs(currentRawY - downRawY) > slop;
                    }
                    layoutParams.x += deltaX;
                    layoutParams.y += deltaY;
                    windowManager.updateViewLayout(view, layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragged) {
                        // A drag ends without a click.
                        view.setPressed(false);
                        // Consuming the up event keeps it from the Button's own onTouchEvent, so
                        // no click is fired. setPressed(false) clears the pressed state the Button
                        // set on the down event.
                        return true;
                    }
                    break;
            }
            // Down and move events are not consumed, so the Button still tracks its pressed state
            // and can turn a short tap into a click.
            return false;
        }
    }



    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new LayoutParams();
        // 按系统版本设置悬浮窗类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;

        // With LEFT|TOP gravity, x and y are absolute offsets from the top-left corner. For
        // example, on a screen 1080 px wide where 60 dp converts to 180 px, x is 1080 - 180 = 900.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = SizeUtils.dp2px(57f);
        layoutParams.height = SizeUtils.dp2px(57f);
        layoutParams.x = ScreenUtils.getScreenWidth(getApplicationContext()) - ViewUtils.dpToPx(60.0F);
        layoutParams.y = ScreenUtils.getScreenHeight(getApplicationContext()) - ViewUtils.dpToPx(150.0F);
    }

    /**
     * floatButton stays null when permission was missing, so removeView runs only for a button
     * that was actually added.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        if (floatButton != null) {
            windowManager.removeView(floatButton);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated like a plain start. Any command other than "show" is ignored.
        String command = intent != null ? intent.getStringExtra("command") : null;
        if (command != null && !command.isEmpty()) {
            if (command.equals("show")) {
                floatButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (!running) {
                addFloatButton();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
