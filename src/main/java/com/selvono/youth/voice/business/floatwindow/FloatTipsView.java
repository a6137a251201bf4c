/*
 * Shows a small, centered overlay window with either a countdown hint or a loading state. show and
 * hide add and remove rootView directly through windowManager; isShowing guards both, so repeated
 * calls do nothing. The close button hides the window and then notifies a FloatTipsListener.
 */
package com.selvono.youth.voice.business.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvono.youth.voice.R;

import app.strings.ViewUtils;

public class FloatTipsView extends RelativeLayout {
    public View rootView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    public TextView hintText;
    public TextView countText;
    public ImageView closeButton;
    public LinearLayout contentLayout;
    public RelativeLayout loadingLayout;

    public FloatTipsListener listener;
    /**
     * True while rootView is attached to windowManager; it keeps show from adding twice and hide
     * from removing a view that is not attached.
     */
    public boolean isShowing = false;

    public FloatTipsView(Context context) {
        super(context);
        initViews(context);
    }

    public FloatTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FloatTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * rootView is inflated with the application context and is never added as a child of this
     * layout; show attaches it as a window of its own.
     */
    public final void initViews(Context context) {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        rootView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.switch_tip_layout, null);
        contentLayout = rootView.findViewById(R.id.content_layout);
        countText = rootView.findViewById(R.id.tv_count_num);
        hintText = rootView.findViewById(R.id.tv_title);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        closeButton = rootView.findViewById(R.id.iv_back);
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    /**
     * Hides the window first, then reports the dismissal when a listener is set.
     */
    private void onCloseClicked(View view) {
        hide();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * With loading true, it shows the loading layout and ignores seconds. Otherwise it shows the
     * content, for example 5 giving "5" in the counter and the timer tip formatted with 5.
     */
    public void updateCountdown(int seconds, boolean loading) {
        if (loading) {
            contentLayout.setVisibility(GONE);
            loadingLayout.setVisibility(VISIBLE);
        } else {
            contentLayout.setVisibility(VISIBLE);
            loadingLayout.setVisibility(GONE);
            countText.setText(seconds + "");
            hintText.setText(String.format(ViewUtils.getString(R.string.timer_switch_tip), seconds));
        }
    }

    /**
     * Builds new parameters on each show. The window is centered, not focusable and not
     * touch-modal, so touches outside it reach what lies underneath. It is 150 dp square.
     */
    public void show() {
        if (isShowing) {
            return;
        }
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        // Android 8.0 and later require TYPE_APPLICATION_OVERLAY for overlay windows; older
        // releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.width = ViewUtils.dpToPx((float) 150);
        layoutParams.height = ViewUtils.dpToPx((float) 150);
        windowManager.addView(rootView, layoutParams);
        isShowing = true;
    }

    public void hide() {
        if (!isShowing) {
            return;
        }
        windowManager.removeView(rootView);
        isShowing = false;
    }

    public void setListener(FloatTipsListener listener) {
        this.listener = listener;
    }

    public interface FloatTipsListener {
        void onDismiss();
    }
}
