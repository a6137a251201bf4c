/*
 * Shows a floating icon in its own window that follows the finger while dragged and snaps to the
 * nearer side edge on release. A tap hides the icon and reports onIconClicked; showIcon brings it
 * back. The caller must pass layoutParams through setParams and add this view to the window
 * manager before any touch.
 */
package com.selvono.youth.voice.business.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.utils.ScreenUtils;

public class FloatView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    public final String tag = "FloatWindowView";

    public WindowManager windowManager;
    public ImageView iconView;
    public WindowManager.LayoutParams layoutParams;

    /**
     * Touch point inside the icon at ACTION_DOWN, subtracted so the icon keeps the same spot under
     * the finger while dragged.
     */
    public float offsetX;
    public float offsetY;

    public FloatWindowListener listener;
    /**
     * While true, onTouch consumes every event, so the icon neither moves nor clicks.
     */
    public boolean touchLocked = false;
    public boolean isShowing = false;

    public FloatView(Context context) {
        super(context);
        initViews(context);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        View root = View.inflate(context, R.layout.float_window_view, null);
        iconView = root.findViewById(R.id.float_icon);
        iconView.setOnClickListener(this);
        iconView.setOnTouchListener(this);
        addView(root);
    }

    public void showIcon() {
        iconView.setVisibility(VISIBLE);
    }

    public float rawX, rawY;

    /**
     * Places the window so the grabbed point follows the finger; for example, raw x 300 with
     * offset 20 puts the window at x 280.
     */
    public final void updatePosition() {
        layoutParams.x = (int) (rawX - offsetX);
        layoutParams.y = (int) (rawY - offsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.float_icon:
                // INVISIBLE keeps the icon's layout space. The listener is called without a null
                // check, so it must be set first.
                iconView.setVisibility(INVISIBLE);
                listener.onIconClicked();
                break;
            default:
                break;
        }
    }

    public float downRawX, downRawY;
    public int threshold = 100;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (touchLocked) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                offsetX =  event.getX();
                offsetY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                rawX = event.getRawX();
                rawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY();
                updatePosition();
                break;
            case MotionEvent.ACTION_UP:
                // A drag means the last pointer position moved more than the touch slop from the
                // down point on either axis.
                boolean dragged = Math.abs(downRawX - rawX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        || Math.abs(downRawY - rawY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                int[] location = new int[2];
                iconView.getLocationOnScreen(location);// 获取bar当前屏幕位置
                int left = location[0];
                int baseWidth = iconView.getMeasuredWidth();
                int totalWidth = ScreenUtils.getScreenWidth(getContext());
                // For example, with a 1080 px screen and a 120 px icon the midpoint is 480: a left
                // edge at 300 snaps x to 0, and one at 600 snaps x to 960.
                if (left < (totalWidth - iconView.getWidth()) / 2) {// 当松手时，left<（屏幕宽度-当前宽度）/2时，说明在左侧，应靠<即贴边返回
                    layoutParams.x = 0;
                } else {// 否则，应靠右>=贴边返回
                    layoutParams.x = totalWidth - iconView.getWidth();
                }
                // Raw y minus y inside the icon gives the screen y of the icon's top at release.
                layoutParams.y = (int) (event.getRawY() - event.getY());
                windowManager.updateViewLayout(this, layoutParams);
                // Consuming the up event after a drag, and clearing the pressed state, keeps the
                // icon's click from firing.
                if (dragged) {
                    // A drag ends without a click.
                    v.setPressed(false);
                    return true;
                }
                break;
        }
        // For a tap, returning false lets the icon's own click handling call onClick.
        return false;
    }

    public void setFloatWindowListener(FloatWindowListener listener) {
        this.listener = listener;
    }

    public void setIsShowing(boolean isShowing) {
        this.isShowing = isShowing;
    }

    public void setParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    public interface FloatWindowListener {
        void onIconClicked();
    }
}
