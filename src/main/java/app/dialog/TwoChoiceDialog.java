/*
 * Non-cancelable two-button dialog from dia_two_choice that reports onPositive or onNegative to
 * its callback and then dismisses.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvono.youth.voice.R;

import app.ui.SafeDialog;

public class TwoChoiceDialog extends SafeDialog {

    public TwoChoiceCallback callback;
    public TextView positiveTv, negativeTv;

    public TwoChoiceDialog(Activity context, TwoChoiceCallback callback) {
        super(context);

        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dia_two_choice);
        // Without this, back or an outside tap would close the dialog with neither callback method
        // called.
        setCancelable(false);

        positiveTv = findViewById(R.id.positive_tv);
        negativeTv = findViewById(R.id.negative_tv);

        positiveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it can still read the dialog's views.
                // callback must be non-null, or the click throws before the dialog closes.
                callback.onPositive();
                dismiss();
            }
        });

        negativeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onNegative();
                dismiss();
            }
        });
    }

    public interface TwoChoiceCallback {

        void onPositive();

        void onNegative();
    }

}
