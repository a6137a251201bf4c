/*
 * A non-cancelable confirm dialog that shows the title and message passed to its constructor. It
 * reports taps to a ConfirmLayout.ConfirmListener: the confirm view triggers onConfirm followed by
 * onDismiss, and any other clicked view triggers only onDismiss.
 */
package com.selvono.youth.voice.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvono.youth.voice.R;

import app.ui.SafeDialog;

/**
 * 确认框
 */
public class ConfirmDialog extends SafeDialog implements View.OnClickListener {

    public String title;
    public String message;

    public ConfirmLayout.ConfirmListener listener;

    public ConfirmDialog(Activity activity, String title, String message, ConfirmLayout.ConfirmListener listener) {
        super(activity);
        this.title = title;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_confirm);
        // With cancel disabled, the back key does not close the dialog, so only the two wired
        // views reach the listener.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_confirm_title)).setText(title);
        ((TextView) findViewById(R.id.tv_confirm_content)).setText(message);
        findViewById(R.id.tv_confirm_sure).setOnClickListener(this);
        findViewById(R.id.tv_confirm_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Without a listener, clicks do nothing; this method does not close the dialog itself
        // either way.
        if (listener == null) {
            return;
        }
        int id = view.getId();
        if (R.id.tv_confirm_sure == id) {
            // onConfirm runs before onDismiss, so the listener can act on the choice before
            // handling the close.
            listener.onConfirm();
            listener.onDismiss();
        } else {//取消 或者空白区域
            listener.onDismiss();
        }
    }
}
