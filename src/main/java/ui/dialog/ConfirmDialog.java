/*
 * Two-button confirmation dialog that back press and outside touch cannot cancel. The confirm and
 * close text views both route clicks to onClick, which tells the listener and then dismisses.
 */
package ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvono.youth.voice.R;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {
    public TextView cancelView;
    public TextView confirmView;
    public SimpleConfirmListener listener;

    public ConfirmDialog(Activity activity, SimpleConfirmListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // With no listener, clicks return before dismiss, so the dialog stays open.
        if (listener == null) {
            return;
        }
        if (viewId == R.id.dialog_confirm_text_confirm) {
            listener.onConfirm();
        } else if (viewId == R.id.dialog_confirm_text_close) {
            listener.onCancel();
        }
        // Reached for any view id, so a click from another view dismisses without telling the
        // listener.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_vip);
        setCancelable(false);
        cancelView = findViewById(R.id.dialog_confirm_text_close);
        confirmView = findViewById(R.id.dialog_confirm_text_confirm);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

    }

    public interface SimpleConfirmListener {
        void onConfirm();
        void onCancel();
    }
}
