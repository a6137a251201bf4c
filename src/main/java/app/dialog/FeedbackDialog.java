/*
 * Feedback dialog where the user picks one of four reasons, types up to maxLength characters and
 * submits both to a FeedbackListener. onCreate binds the views and registers this object as the
 * click listener for the four reason rows and the submit button. It also registers this object as
 * the text watcher for the input and caps the input length with a filter. selectType turns a
 * 0-based row index into the 1-based selectedType and marks only that row's check image.
 * submitFeedback checks both fields before calling the listener.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.SafeDialog;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.utils.ToastUtils;

public class FeedbackDialog extends SafeDialog implements View.OnClickListener, TextWatcher {
    public Context activity;
    public FeedbackListener listener;
    public LinearLayout typeLayout1;
    public ImageView typeCheck1;
    public LinearLayout typeLayout2;
    public ImageView typeCheck2;
    public LinearLayout typeLayout3;
    public ImageView typeCheck3;
    public LinearLayout typeLayout4;
    public ImageView typeCheck4;
    public TextView submitButton;
    public EditText contentInput;
    public TextView wordCountView;

    /**
     * Used by both the input filter and the counter text, so the two stay in step; it must be set
     * before onCreate for the filter to use the new value.
     */
    public int maxLength = 200;
    /**
     * -1 means no reason has been chosen yet; after a choice it holds a value from 1 to 4.
     */
    public int selectedType = -1;

    public FeedbackDialog(Activity context, FeedbackListener feedbackListener) {
        super(context);

        activity = context;
        listener = feedbackListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit and shows the current length against maxLength, for example 37 of
        // 200. Because of the length filter, the count never goes past maxLength.
        int inputLength = s.length();
        wordCountView.setText(getContext().getString(R.string.feedback_word_count, inputLength, maxLength));
    }

    public final int getSelectedType() {
        return selectedType;
    }

    public final void selectType(int index) {
        // Stored 1-based, so tapping the first row (index 0) stores 1. An index outside 0 to 3
        // still sets selectedType but leaves the check marks as they were.
        selectedType = index + 1;
        if (index == 0) {
            typeCheck1.setSelected(true);
            typeCheck2.setSelected(false);
            typeCheck3.setSelected(false);
            typeCheck4.setSelected(false);
        } else if (index == 1) {
            typeCheck1.setSelected(false);
            typeCheck2.setSelected(true);
            typeCheck3.setSelected(false);
            typeCheck4.setSelected(false);
        } else if (index == 2) {
            typeCheck1.setSelected(false);
            typeCheck2.setSelected(false);
            typeCheck3.setSelected(true);
            typeCheck4.setSelected(false);
        } else if (index == 3) {
            typeCheck1.setSelected(false);
            typeCheck2.setSelected(false);
            typeCheck3.setSelected(false);
            typeCheck4.setSelected(true);
        }
    }

    public final void submitFeedback(int reason, String detail) {
        // A negative value means no reason is chosen: the selection starts at -1, and for the
        // indices onClick passes, selectType stores only 1 or higher.
        if (reason < 0) {
            ToastUtils.showToast(getContext().getString(R.string.mine_feedback_select_none));
            return;
        }
        if(TextUtils.isEmpty(detail)) {
            ToastUtils.showToast(getContext().getString(R.string.mine_feedback_empty));
            return;
        }

        // Without a listener, a valid submission does nothing and the dialog stays open.
        if (listener != null) {
            listener.onFeedbackSubmit(reason, detail);
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.voice_feedback_type_layout_1)
            selectType(0);
        else if (v.getId() == R.id.voice_feedback_type_layout_2)
            selectType(1);
        else if (v.getId() == R.id.voice_feedback_type_layout_3)
            selectType(2);
        else if (v.getId() == R.id.voice_feedback_type_layout_4)
            selectType(3);
        else if (v.getId() == R.id.dialog_submit) {
            // The text is trimmed first, so input made only of whitespace counts as empty and is
            // rejected.
            submitFeedback(getSelectedType(), contentInput.getText().toString().trim());
        }
    }

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_feedback);
        Window window = getWindow();
        typeLayout1 = findViewById(R.id.voice_feedback_type_layout_1);
        typeLayout1.setOnClickListener(this);
        typeCheck1 = findViewById(R.id.voice_feedback_type_check_1);
        typeLayout2 = findViewById(R.id.voice_feedback_type_layout_2);
        typeLayout2.setOnClickListener(this);
        typeCheck2 = findViewById(R.id.voice_feedback_type_check_2);
        typeLayout3 = findViewById(R.id.voice_feedback_type_layout_3);
        typeLayout3.setOnClickListener(this);
        typeCheck3 = findViewById(R.id.voice_feedback_type_check_3);
        typeLayout4 = findViewById(R.id.voice_feedback_type_layout_4);
        typeLayout4.setOnClickListener(this);
        typeCheck4 = findViewById(R.id.voice_feedback_type_check_4);
        submitButton = findViewById(R.id.dialog_submit);
        submitButton.setOnClickListener(this);
        contentInput = findViewById(R.id.dialog_input_content);
        contentInput.addTextChangedListener(this);
        wordCountView = findViewById(R.id.text_word_count);
        // LengthFilter stops typed or pasted text at maxLength characters.
        InputFilter[] wordBoundInputFilter = {new InputFilter.LengthFilter(maxLength)};
        contentInput.setFilters(wordBoundInputFilter);

        // 设置弹窗宽度
        if (window != null) {
            // 通过设置 WindowManager.LayoutParams 设置弹窗大小
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams != null) {
                // Width is the screen width less 86dp converted to pixels; setAttributes is what
                // applies the changed width to the window.
                layoutParams.width = com.blankj.utilcode.util.ScreenUtils.getScreenWidth() - com.blankj.utilcode.util.SizeUtils.dp2px(86.0F);
                // 通过 window 设置宽度
                window.setAttributes(layoutParams);
            }
        }
    }

    public interface FeedbackListener {
        void onFeedbackSubmit(int index, String description);
    }

}
