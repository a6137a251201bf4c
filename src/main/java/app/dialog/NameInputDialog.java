/*
 * Dialog for entering a name of at most 15 characters, prefilled with the name given to the
 * constructor. onCreate binds the views and registers this object as the click listener and text
 * watcher before it sets the initial text, so the watcher also trims and counts the prefilled
 * name. Confirm passes a non-empty name to the OnNameListener, and cancel closes the dialog
 * without calling it.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.SafeDialog;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.utils.ToastUtils;

public class NameInputDialog extends SafeDialog implements View.OnClickListener, TextWatcher {
    public TextView cancelButton;
    public TextView confirmButton;
    public TextView countText;
    public EditText nameInput;

    public OnNameListener listener;

    public String initialName;

    public NameInputDialog(Activity context, String defaultName) {
        super(context);

        initialName = defaultName;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            if (s.length() > 15) {
                // Past 15 characters, removes the character before the cursor plus any selected
                // range. The delete fires this watcher again, which rechecks the length.
                // With the cursor at the start, the text past 15 characters is removed instead.
                int selectionStart = nameInput.getSelectionStart();
                if (selectionStart > 0) {
                    s.delete(selectionStart - 1, nameInput.getSelectionEnd());
                } else {
                    s.delete(15, s.length());
                }
                ToastUtils.showToast("Input exceeds length limit");
            }
        }
        // The counter is rebuilt from the voice_limit_num format with the current length on every
        // edit, including after the trims above.
        countText.setText(String.format(com.blankj.utilcode.util.StringUtils.getString(R.string.voice_limit_num), s.length()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Without a listener, both buttons only close the dialog, even confirm with a name
        // entered.
        if(listener == null) {
            dismiss();
            return ;
        }
        // Cancel skips this branch and dismisses without calling the listener. An empty confirm
        // returns early and the dialog stays open; only zero length is rejected, so a name of
        // spaces passes.
        if (id == R.id.dialog_confirm) {
            if (nameInput.getText().length() == 0) {
                ToastUtils.showToast("You have not entered a name~");
                return;
            }
            listener.onNameEntered(nameInput.getText().toString());
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_name);
        cancelButton = findViewById(R.id.dialog_cancel);
        confirmButton = findViewById(R.id.dialog_confirm);
        nameInput = findViewById(R.id.dialog_input_name);
        countText = findViewById(R.id.dialog_input_word_count);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        nameInput.addTextChangedListener(this);
        // Initial counter value; the setText below triggers afterTextChanged, which rewrites the
        // counter with the real length.
        countText.setText(String.format(com.blankj.utilcode.util.StringUtils.getString(R.string.voice_limit_num), 0));
        nameInput.setText(initialName, TextView.BufferType.EDITABLE);
    }

    public void setListener(OnNameListener onNameListener) {
        listener = onNameListener;
    }

    public interface OnNameListener {
        void onNameEntered(String result);
    }

}
