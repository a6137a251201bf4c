/*
 * Non-cancelable confirm/cancel dialog that reports the user's choice to a ConfirmCallback and
 * then dismisses itself. onCreate inflates dia_confirm, colors part of the title string and wires
 * both buttons. The callback runs before dismiss, so it runs while the dialog is still showing.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.selvono.youth.voice.R;

import app.ui.SafeDialog;

public class ConfirmDialog extends SafeDialog {

    public ConfirmCallback callback;
    public Activity activity;

    public ConfirmDialog(Activity activity, ConfirmCallback callback) {
        super(activity);
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dia_confirm);
        // Back and outside taps can't close it, so one of the two buttons is the only way out.
        setCancelable(false);

        TextView confirmTv = findViewById(R.id.confirm_tv);
        TextView cancelTv = findViewById(R.id.cancel_tv);

        final TextView confirmTitleTextview = findViewById(R.id.confirm_title_tv);
        //修改部分字符的颜色
        String str = activity.getString(R.string.delelte_confirm_title);
        SpannableString spannableString = new SpannableString(str);
        // Colors characters 35 through 61, because the end index 62 is exclusive. The resource
        // string must be at least 62 characters long, or setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#C95973")), 35, 62, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        confirmTitleTextview.setText(spannableString);


        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callback must be non-null, because the constructor stores it without a check.
                callback.onConfirm();
                dismiss();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
                dismiss();
            }
        });
    }

    public interface ConfirmCallback {

        void onConfirm();

        void onCancel();
    }
}
