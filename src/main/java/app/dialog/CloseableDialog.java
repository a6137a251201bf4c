/*
 * Shows the dia_vip_complete layout and routes clicks on its two views through onClick. A click on
 * R.id.vip_close notifies the CloseListener and dismisses, and a click on R.id.vip_confirmed only
 * dismisses. Neither view does anything until a listener is set with setListener.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvono.youth.voice.R;

import app.ui.SafeDialog;

public class CloseableDialog extends SafeDialog implements View.OnClickListener {

    public String titleText;
    public String messageText;
    public CloseListener listener;

    public ImageView confirmImage;
    public LinearLayout closeLayout;

    public Activity activity;

    public CloseableDialog(Activity activity, String titleText, String messageText) {
        super(activity);

        this.activity = activity;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    public final void dismissDialog() {
        dismiss();
    }

    public boolean confirmed = false;

    @Override
    public void onClick(View v) {

        // With no listener, every click is ignored and the dialog stays open.
        if (listener == null) {
            return;
        }

        int id = v.getId();
        switch (id) {

            case R.id.vip_close:
                listener.onClose();
                dismiss();
                break;

            // Dismisses without calling the listener.
            case R.id.vip_confirmed:
                dismissDialog();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dia_vip_complete);

        // The vip_close view is the one that triggers onClose, whatever this field is called.
        confirmImage = findViewById(R.id.vip_close);
        confirmImage.setOnClickListener(this);

        closeLayout = findViewById(R.id.vip_confirmed);
        closeLayout.setOnClickListener(this);
    }

    public void setListener(CloseListener listener) {
        this.listener = listener;
    }

    public interface CloseListener {

        void onClose();
    }
}
