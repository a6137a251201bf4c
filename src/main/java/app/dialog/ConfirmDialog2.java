/*
 * Shows a message dialog that the back key and outside touches cannot close; in this class,
 * tapping the message text is the only way to dismiss it.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvono.youth.voice.R;

import app.ui.SafeDialog;

public class ConfirmDialog2 extends SafeDialog {
    private Callback mCallback;
    private TextView mMessageView;

    public interface Callback {
    }

    public ConfirmDialog2(Activity context, Callback mCallback2) {
        super(context);
        this.mCallback = mCallback2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceStatew) {
        super.onCreate(savedInstanceStatew);
        setContentView(R.layout.dialog_confirm2);
        // Because cancel is disabled, the click listener set below is the only dismissal path in
        // this class.
        setCancelable(false);

        mMessageView = findViewById(R.id.textMsg);
        mMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
