/*
 * A SafeDialog that explains the permissions and passes the user's choice to a
 * PermissionOpenListener; either button closes the dialog first.
 */
package app.common.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.selvono.youth.R;

import app.dialog.PermissionOpenListener;
import app.ui.SafeDialog;

/**
 * Tells why real-time voice change needs the floating-window and recording permissions; "open"
 * hands on to the listener to ask for them, "cancel" closes.
 */
public class PermissionTutorialDialog extends SafeDialog {
    /**
     * Required: the buttons call it without a null check.
     */
    private final PermissionOpenListener listener;

    public PermissionTutorialDialog(Activity activity, PermissionOpenListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_tutorial);
        findViewById(R.id.tv_permission_open).setOnClickListener(v -> {
            // Dismissing before the callback means the dialog is already closed when the listener
            // acts.
            dismiss();
            listener.onOpen();
        });
        findViewById(R.id.tv_permission_cancel).setOnClickListener(v -> {
            dismiss();
            listener.onCancel();
        });
    }
}
