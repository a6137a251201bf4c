/*
 * Input dialog that rewrites its text through TextFormatUtils.removeSpaces while the user types,
 * and hands non-empty text to an OnConfirmListener. onCreate routes the close, cancel and confirm
 * views to onClick and attaches textWatcher to the input. onClick returns at once while no
 * listener is set, so even close and cancel need one before they act.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.SafeDialog;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.utils.ToastUtils;
import com.selvono.youth.voice.utils.TextFormatUtils;

public class FilteredInputDialog extends SafeDialog implements View.OnClickListener {

    public OnConfirmListener listener;
    public ImageView closeButton;
    public EditText inputEdit;
    public TextView cancelButton;
    public TextView confirmButton;

    public FilteredInputDialog(Activity activity) {
        super(activity);
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == null || listener == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.layout_dialog_filter_input_close_img || id == R.id.layout_dialog_filter_input_cancel) {
            dismiss();
            return;
        }
        if (id == R.id.layout_dialog_filter_input_confirm) {
            // Confirm does not dismiss the dialog itself; only a zero-length text is rejected
            // here.
            String inputText = inputEdit.getText().toString();
            if (inputText.length() == 0) {
                ToastUtils.showToastResource(R.string.mine_watermark_tip_empty);
                return;
            }
            listener.onConfirm(inputText);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_filtered_input);
        closeButton = findViewById(R.id.layout_dialog_filter_input_close_img);
        inputEdit = findViewById(R.id.layout_dialog_filter_input_edit);
        cancelButton = findViewById(R.id.layout_dialog_filter_input_cancel);
        confirmButton = findViewById(R.id.layout_dialog_filter_input_confirm);
        closeButton.setOnClickListener(this::onClick);
        inputEdit.addTextChangedListener(textWatcher);
        cancelButton.setOnClickListener(this::onClick);
        confirmButton.setOnClickListener(this::onClick);
    }

    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // When removeSpaces changes the text, the whole field is replaced. The cursor goes to
            // the length of the rewritten prefix s[0, start + count), which is the end of the
            // inserted part. For example, if typing into "ab" gives "a b" with start 1 and count
            // 1, and removeSpaces drops the space, the prefix "a " becomes "a" and the cursor
            // lands at 1.
            String resultStr = TextFormatUtils.removeSpaces(s.toString());
            if (!resultStr.equals(s.toString())) {
                int cursor = TextFormatUtils.removeSpaces(s.subSequence(0, start + count).toString()).length();
                // setText calls this watcher again; the recursion stops once removeSpaces returns
                // the text unchanged.
                inputEdit.setText(resultStr);
                inputEdit.setSelection(cursor);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    public interface OnConfirmListener {
        void onConfirm(String content);
    }
}
