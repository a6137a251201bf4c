/*
 * Keeps the platform dialog's behaviour and adds only setProgressText, which replaces the dialog's
 * message on every call.
 */
package whitenoise;

import android.content.Context;

/**
 * The download chain's progress dialog: Android's ProgressDialog, whose message is the progress text.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
    }

    public void setProgressText(String text) {
        setMessage(text);
    }
}
