/*
 * Non-cancelable dialog from dia_single_action with confirm and cancel buttons. Confirm calls
 * ConfirmListener.onConfirm before dismissing, and cancel only dismisses.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvono.youth.voice.R;

import app.ui.SafeDialog;

public class SingleActionDialog extends SafeDialog implements View.OnClickListener {

    public ConfirmListener listener;

    public TextView confirmButton;
    public TextView cancelButton;

    public SingleActionDialog(Activity activity, ConfirmListener listener) {
        super(activity);

        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        // With a null listener the buttons do nothing. Since the dialog isn't cancelable, it then
        // can't be closed from its own UI.
        if (listener == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.dialog_confirm_common_btn) {
            listener.onConfirm();
        }

        // Reached for both buttons; only the confirm id fires the callback first.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dia_single_action);
        setCancelable(false);

        cancelButton = findViewById(R.id.dialog_cancel_common_btn);
        confirmButton = findViewById(R.id.dialog_confirm_common_btn);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public interface ConfirmListener {

        void onConfirm();
    }
}
