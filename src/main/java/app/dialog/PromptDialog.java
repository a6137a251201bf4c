/*
 * Single-button, non-cancelable prompt built from dia_tips. It can replace the hint text with the
 * given message, and when the button is tapped it dismisses and then calls the PromptListener.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.widget.button.RoundCornerButton;

import app.ui.SafeDialog;

public class PromptDialog extends SafeDialog {

    public PromptListener listener;
    public String message;
    public RoundCornerButton actionButton;
    public TextView messageView;

    public PromptDialog(Activity activity, PromptListener listener, String message) {
        super(activity);

        this.listener = listener;
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dia_tips);
        setCancelable(false);

        actionButton = findViewById(R.id.btn_animation_2);
        // A null message keeps the layout's own hint text, and messageView stays null.
        if (message != null) {
            messageView = findViewById(R.id.dia_tip_hint_content);
            messageView.setText(message);
        }

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback, so onAction sees the dialog already closed.
                // listener must be non-null.
                dismiss();
                listener.onAction();
            }
        });
    }

    public interface PromptListener {

        void onAction();
    }
}
