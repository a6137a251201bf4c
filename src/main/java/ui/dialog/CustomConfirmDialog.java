/*
 * Confirm-or-cancel dialog with the same click flow as ConfirmDialog, shown with a white layout.
 * Its content view is inflated against the activity that BaseDialog.getCurrentActivity finds, not
 * the dialog's own context, and it cannot be cancelled by back press or outside touch.
 */
package ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvono.youth.voice.R;

public class CustomConfirmDialog extends BaseDialog implements View.OnClickListener {
    public TextView cancelView;
    public TextView confirmView;
    public CustomConfirmListener listener;

    public CustomConfirmDialog(Activity activity, CustomConfirmListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // No listener means clicks return here and never reach dismiss.
        if (listener == null) {
            return;
        }
        if (viewId == R.id.dialog_confirm_text_confirm) {
            listener.onConfirm();
        } else if (viewId == R.id.dialog_confirm_text_close) {
            listener.onCancel();
        }
        // Dismisses for any clicked view, including ids that match neither branch.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with whichever activity the reflective lookup returns, so its
        // theme follows that activity; if the lookup returns null, View.inflate receives a null
        // context.
        View view = View.inflate(getCurrentActivity(), R.layout.dialog_confirm_white_v1, null);
        RelativeLayout rootView = view.findViewById(R.id.dialog_child_content_rl);
        setContentView(view);
        setCancelable(false);
        // Views are looked up on the inflated root, which is the content view set above.
        cancelView = view.findViewById(R.id.dialog_confirm_text_close);
        confirmView = view.findViewById(R.id.dialog_confirm_text_confirm);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }


    public interface CustomConfirmListener {
        void onConfirm();

        void onCancel();

    }
}
