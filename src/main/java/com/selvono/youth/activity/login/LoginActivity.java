/*
 * Logs a user in by phone number and SMS code. Taps reach onClick, which validates the fields and
 * hands them, with a Message obtained for this activity, to LoginPresenter. handleMessage reacts
 * to message codes. It hides the loading dialog, then shows a fatal dialog, starts the 60-second
 * resend countdown, or finishes with RESULT_OK. The agreement button toggles isAgree, which login
 * requires. The protocol text carries two tappable spans that open MineProtocalActivity. initView
 * must run before initData, which uses the views it looks up.
 */
package com.selvono.youth.activity.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Process;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.base.Message;
import com.selvono.youth.voice.business.mine.MineProtocalActivity;
import com.selvono.youth.voice.utils.ToastUtils;
import com.umeng.cconfig.R;

import per.goweii.actionbarex.common.ActionBarCommon;

import ui.dialog.LoadingDialog;
import per.goweii.actionbarex.common.OnActionBarChildClickListener;
import logging.MessageLogger;
import app.account.login.LoginPresenter;
import app.ui.MessageHandler;

public class LoginActivity extends BaseActivity implements MessageHandler, View.OnClickListener {

    public EditText etPhone;
    public EditText etValidate;
    public ImageButton ibClearPhone;
    public TextView tvGetValidate;
    public TextView tvLogin;
    public TextView tvProtocol;
    public ImageButton ibAgreementCheck;
    private ActionBarCommon action_bar;
    private LoadingDialog loadingDialog;
    private SpannableStringBuilder spannable;
    /**
     * Starts false, so login is refused until the agreement button has been tapped an odd number
     * of times.
     */
    private boolean isAgree = false;

    private LoginPresenter mPresenter;


    /**
     * Resend countdown of 60 s with 1 s ticks; handleMessage disables the get-code view before
     * starting it, and only onFinish enables it again.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long l) {
            if (tvGetValidate != null) {
                // Milliseconds left become whole seconds by truncation, e.g. 59987 ms shows 59, so
                // the first tick may not display 60.
                int time = (int) (l / 1000);
                tvGetValidate.setTextColor(getResources().getColor(2131034180));
                tvGetValidate.setText(String.format(getString(2131755111), time));
            }
        }

        @Override
        public void onFinish() {
            if (tvGetValidate != null) {
                tvGetValidate.setEnabled(true);
                tvGetValidate.setTextColor(getResources().getColor(2131034228));
                tvGetValidate.setText(getString(2131755110));
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window so the focused field stays above the keyboard instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(2131492928);
        updateStatusBarWithLightMode();
        // Pushes the action bar down by the status bar height so it is not drawn underneath the
        // status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.action_bar));
        // initView must come first: initData reads etPhone and tvProtocol, and the phone watcher
        // it attaches uses ibClearPhone.
        initView();
        initData();
    }

    private void initView() {
        etPhone = findViewById(2131296552);
        etValidate = findViewById(2131296553);
        ibClearPhone = findViewById(2131296623);
        ibClearPhone.setOnClickListener(this);
        tvGetValidate = findViewById(2131297310);
        tvGetValidate.setOnClickListener(this);
        tvLogin = findViewById(2131297326);
        tvLogin.setOnClickListener(this);
        tvProtocol = findViewById(2131297352);
        ibAgreementCheck = findViewById(2131296622);
        ibAgreementCheck.setOnClickListener(this);
        action_bar = findViewById(R.id.action_bar);
        // The back icon leaves through theEnd, so it reports RESULT_OK exactly like a successful
        // login.
        action_bar.setOnLeftIconClickListener(new OnActionBarChildClickListener() {
            @Override
            public void onClick(View v) {
                theEnd();
            }
        });
    }

    private void initData() {
        mPresenter = new LoginPresenter();

        spannable = new SpannableStringBuilder();
        spannable.append(getString(2131755737));

        ClickableSpan feedbackSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LoginActivity.this, MineProtocalActivity.class);
                Bundle extras = new Bundle();
                extras.putString("url", getString(2131755754));
                extras.putString("title", getString(2131755752));
                i.putExtras(extras);
                LoginActivity.this.startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ColorUtils.getColor(2131034404));//设置文字颜色
                ds.setUnderlineText(false);      //去掉下划线
                ds.clearShadowLayer();
            }
        };
        // Covers characters 6 to 11 of the protocol string; the string needs at least 12
        // characters or setSpan throws.
        spannable.setSpan(feedbackSpan, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LoginActivity.this, MineProtocalActivity.class);
                Bundle extras = new Bundle();
                extras.putString("url", getString(2131755585));
                extras.putString("title", getString(2131755583));
                i.putExtras(extras);
                LoginActivity.this.startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ColorUtils.getColor(2131034404));//设置文字颜色
                ds.setUnderlineText(false);      //去掉下划线
                ds.clearShadowLayer();
            }
        };
        // Covers characters 13 to 18, so the string must be at least 19 characters long; character
        // 12 between the two spans stays plain.
        spannable.setSpan(privacySpan, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpans; the
        // highlight color is what a span shows while pressed.
        tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocol.setHighlightColor(ColorUtils.getColor(2131034387));
        tvProtocol.setText(spannable);
        // Attached only here, after initView has set ibClearPhone, which the watcher toggles.
        etPhone.addTextChangedListener(phoneWatcher);
    }


    private void getValidate() {
        // Only length is checked: empty gives one toast, 1 to 10 characters another, and 11 or
        // more go to the presenter; no upper limit is applied in this method.
        if (etPhone.getText().length() == 0) {
            ToastUtils.showToast(getString(2131755707));
        } else if (etPhone.getText().length() < 11) {
            ToastUtils.showToast(getString(2131755710));
        } else {
            mPresenter.sendVerifyCode(etPhone.getText().toString(), Message.obtain(this));
        }
    }

    private void login() {
        // Checks run in this order and only the first failure is shown, e.g. phone "123" with an
        // empty code shows the missing-code toast, not the phone-length one.
        if (etPhone.getText().length() == 0) {
            ToastUtils.showToast(getString(2131755707));
        } else if (etValidate.getText().length() == 0) {
            ToastUtils.showToast(getString(2131755708));
        } else if (!isAgree) {
            ToastUtils.showToast(getString(2131755706));
        } else if (etPhone.getText().length() < 11) {
            ToastUtils.showToast(getString(2131755710));
        } else if (etValidate.getText().length() < 6) {
            ToastUtils.showToast(getString(2131755718));
        } else {
            // The dialog shown here is dismissed at the top of handleMessage, whatever code comes
            // back.
            showLoading();
            mPresenter.loginWithSms(etPhone.getText().toString(), etValidate.getText().toString(), Message.obtain(this));
        }
    }

    private void showErrorDialog() {
        // Back and outside taps cannot dismiss it; its only button kills this app's process.
        new AlertDialog.Builder(this).setMessage(getString(2131755449)).setPositiveButton(getString(2131755366), (dialog, which) -> Process.killProcess(Process.myPid())).setCancelable(false).create().show();
    }

    private void theEnd() {
        // Every exit through here reports RESULT_OK, whether from the back icon or from a
        // successful login.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void handleMessage(Message message) {
        // Runs for every message, so no reply leaves the loading dialog on screen; with nothing
        // shown it does nothing.
        hideLoading();
        MessageLogger.log(message);
        // Codes other than 0, 1 and 2 are only logged.
        switch (message.what) {
            case 0:
                showErrorDialog();
                break;
            case 1:
                // Disabled before the countdown starts so the code cannot be requested again until
                // onFinish re-enables it.
                tvGetValidate.setEnabled(false);
                countDownTimer.start();
                break;
            case 2:
                theEnd();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a still-visible loading dialog as the activity goes away.
        hideLoading();
    }

    @Override
    public void showLoading() {
        // Created lazily on first use and reused for every later call.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.showIfHidden();
    }

    public void showMessage(String msg) {
        MessageLogger.log(msg);
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissIfShowing();
        }
    }

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button is visible only while the phone field has text, e.g. typing one
            // digit shows it and deleting it hides it again.
            if (s.length() > 0) {
                ibClearPhone.setVisibility(View.VISIBLE);
            } else if (s.length() == 0) {
                ibClearPhone.setVisibility(View.GONE);
            }
        }
    };


    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            // Cases match the views given this listener in initView.
            case 2131297310:
                getValidate();
                break;
            case 2131297326:
                login();
                break;
            case 2131296623:
                // Setting empty text fires phoneWatcher, which hides this clear button.
                etPhone.setText("");
                break;
            case 2131296622:
                // The icon is chosen for the state being switched to, before isAgree flips, so the
                // image always matches the new value.
                if (isAgree) {
                    ibAgreementCheck.setImageResource(2131165532);
                } else {
                    ibAgreementCheck.setImageResource(2131165533);
                }
                isAgree = !isAgree;
                break;
        }
    }
}
