/*
 * Builds a single confirm-or-cancel dialog when it is constructed and shows it on request. The OK
 * button hands the URL to whichever app handles ACTION_VIEW for it, and cancel only dismisses.
 */
package com.selvono.youth.voice.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Tells of a new version: its title and message, with a button that opens the download URL.
 */
public class UpdateDialog {
    private final Activity activity;
    private final AlertDialog dialog;

    /**
     * The dialog is created here rather than in show, so calling show again reuses the same
     * instance.
     */
    public UpdateDialog(Activity activity, String title, String message, String url) {
        this.activity = activity;
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException ignored) {
                        // no app on the device opens this URL
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void show() {
        // A dialog shown over a finishing activity can fail because its window is going away, so
        // the call is skipped then.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
