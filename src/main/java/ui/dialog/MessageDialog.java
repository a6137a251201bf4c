/*
 * Title-and-message dialog with cancel and confirm buttons; each tells the optional listener and
 * then dismisses. Views are bound in the constructor, so the chainable setters update the text
 * views at once. The title and message fields let bindViews apply text stored before binding.
 * Subclasses may swap the layout through getLayoutId, but it must contain the same four view ids.
 */
package ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selvono.youth.voice.R;

public class MessageDialog extends BaseDialog {
    public MessageListener listener;
    public String title;
    public String message;
    public TextView titleView;
    public TextView messageView;
    public TextView cancelView;
    public TextView confirmView;

    public MessageDialog(Activity ctx) {
        super(ctx);
        // getLayoutId runs inside the constructor, so an override runs before the subclass's own
        // fields are initialised and should return a constant.
        setContentView(getLayoutId());
        bindViews();
    }

    public final void bindViews() {
        titleView = findViewById(R.id.dialog_message_text_title);
        messageView = findViewById(R.id.dialog_message_text_message);
        cancelView = findViewById(R.id.dialog_message_text_cancel);
        confirmView = findViewById(R.id.dialog_message_text_confirm);
        // A missing listener still lets both buttons dismiss the dialog.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener)
                    listener.onConfirm();
                dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener)
                    listener.onCancel();
                dismiss();
            }
        });
        // Both fields are still null during construction, so these lines only apply text when
        // bindViews runs again later.
        if (null != title)
            titleView.setText(title);
        if (null != message)
            messageView.setText(message);
    }

    public int getLayoutId() {
        return R.layout.dialog_message;
    }

    /**
     * Returns this for chaining, e.g. new
     * MessageDialog(a).setTitleText(t).setMessageText(m).setListener(l).show().
     */
    public MessageDialog setTitleText(String title) {
        this.title = title;
        if (null != titleView)
            titleView.setText(title);
        return this;
    }

    public MessageDialog setMessageText(String message) {
        this.message = message;
        if (null != messageView)
            messageView.setText(message);
        return this;
    }

    /**
     * 设置按钮监听
     */
    public MessageDialog setListener(MessageListener listener) {
        this.listener = listener;
        return this;
    }

    public interface MessageListener {
        void onConfirm();

        void onCancel();
    }
}
