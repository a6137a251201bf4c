/*
 * Shows centered toasts built from the view_toast layout, using two static Toast slots. The toast
 * slot serves showAdaptiveToast and showToastMessage. The secondaryToast slot serves showToast,
 * showToastResource and showSecondaryToast. Each show cancels any previous toast in its slot,
 * builds a new one with the text and shows it, so a new message replaces one still on screen. The
 * exception is the ROM path of showAdaptiveToast, which uses the utilcode library toast and leaves
 * both slots alone.
 */
package com.selvono.youth.voice.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseApplication;

import app.strings.ViewUtils;

public class ToastUtils {
    /**
     * Null until the first create call; after that it holds the toast most recently built for its
     * slot.
     */
    public static Toast toast = null;
    public static Toast secondaryToast = null;


    public static void cancelToast() {
        if (ToastUtils.toast == null) return;
        ToastUtils.toast.cancel();
    }


    public static void createToast(String text) {
        View view = createToastView(text);
        ToastUtils.toast = new Toast(BaseApplication.getInstance().getBaseContext());
        ToastUtils.toast.setGravity(Gravity.CENTER, 0, 0);
        ToastUtils.toast.setView(view);
    }


    public static void createSecondaryToast(String text) {
        View view = createToastView(text);
        ToastUtils.secondaryToast = new Toast(BaseApplication.getInstance().getBaseContext());
        ToastUtils.secondaryToast.setGravity(Gravity.CENTER, 0, 0);
        ToastUtils.secondaryToast.setView(view);
    }


    /**
     * Inflates view_toast with no parent and sets the text on its toastText view. Each call
     * returns a new view.
     */
    public static View createToastView(String text) {
        com.blankj.utilcode.util.ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0);
        View view = LayoutInflater.from(BaseApplication.getInstance().getBaseContext()).inflate(R.layout.view_toast, null);
        TextView toastText = view.findViewById(R.id.toastText);
        toastText.setText(text);
        return view;
    }

    public static void showAdaptiveToast(final String text) {
        // On this ROM the custom view is shown through the utilcode library, and the static toast
        // slot is neither cancelled nor replaced.
        if (RomUtils.isOppoRom()) {
            View toastView = createToastView(text);
            com.blankj.utilcode.util.ToastUtils.make().show(toastView);
        } else {
            if (ToastUtils.toast == null) {
                ToastUtils.createToast(text);
            } else {
                ToastUtils.cancelToast();
                ToastUtils.createToast(text);
                TextView toastText = ToastUtils.toast.getView().findViewById(R.id.toastText);
                toastText.setText(text);
            }
            ToastUtils.toast.show();
        }
    }

    /**
     * Resolves the string resource through ViewUtils, then shows it the same way as showToast.
     */
    public static void showToastResource(final int res) {
        showSecondaryToast(ViewUtils.getString(res), Toast.LENGTH_SHORT);
    }

    public static void showToast(final String text) {
        showSecondaryToast(text, Toast.LENGTH_SHORT);
    }


    public static void showSecondaryToast(final String text, final int duration) {
        if (ToastUtils.secondaryToast == null) {
            ToastUtils.createSecondaryToast(text);
        } else {
            ToastUtils.secondaryToast.cancel();
            ToastUtils.createSecondaryToast(text);
            TextView toastText = ToastUtils.secondaryToast.getView().findViewById(R.id.toastText);
            toastText.setText(text);
        }
        ToastUtils.secondaryToast.show();
    }

    public static void showToastMessage(final String text) {
        if (ToastUtils.toast == null) {
            ToastUtils.createToast(text);
        } else {
            ToastUtils.cancelToast();
            ToastUtils.createToast(text);
            TextView toastText = ToastUtils.toast.getView().findViewById(R.id.toastText);
            toastText.setText(text);
        }
        ToastUtils.toast.show();
    }

}
