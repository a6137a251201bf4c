/*
 * A LinearLayout that routes clicks to a ConfirmListener the same way ConfirmDialog does. It only
 * receives clicks if other code registers it as a child view's OnClickListener, because it never
 * registers itself.
 */
package com.selvono.youth.voice.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selvono.youth.voice.R;

public class ConfirmLayout extends LinearLayout implements View.OnClickListener {
    public ConfirmListener listener;

    protected ConfirmLayout() {
        super(null);
    }

    public ConfirmLayout(Context context) {
        super(context);
    }

    public ConfirmLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        int id = view.getId();
        if (R.id.tv_confirm_sure == id) {
            listener.onConfirm();
            listener.onDismiss();
        } else {//取消 或者空白区域
            listener.onDismiss();
        }

    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }
    /**
     * Shared with ConfirmDialog: on confirm, onDismiss follows onConfirm; on any other click it is
     * called alone.
     */
    public interface ConfirmListener {
        void onConfirm();
        void onDismiss();
    }

}
