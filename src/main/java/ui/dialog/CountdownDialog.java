/*
 * Shows a non-cancellable promotion dialog counting down in hours, minutes and seconds to a
 * deadline kept in preferences. onCreate reads the stored deadline and computes a new one from the
 * current time and a configured show time when none is stored or the app version changed. It then
 * starts a one-second CountDownTimer. Each tick writes the remaining time into an HTML string
 * resource, and the timer's finish dismisses the dialog. Close and buy clicks go to a listener set
 * through setListener.
 */
package ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.DeviceUtils;
import app.util.DateUtil;

import java.util.Calendar;

public class CountdownDialog extends BaseDialog implements View.OnClickListener {

    public ImageButton closeButton;
    public TextView timeText;
    public ImageButton buyButton;
    public ImageView vipIcon;
    /**
     * When null, onClick ignores every click, the icon included.
     */
    public CountdownDialog.CountdownListener listener;
    public CountDownTimer countDownTimer;

    /**
     * Time string taken when the dialog is created; startCountdown measures from it to expireTime.
     */
    public String productId;
    /**
     * Deadline string; "0" in preferences means none has been stored yet.
     */
    public String expireTime;

    public CountdownDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_completed_v1);
        setCancelable(false);

        closeButton = findViewById(R.id.dialog_vip_completed_btn_close);
        buyButton = findViewById(R.id.dialog_vip_completed_btn_buy);
        vipIcon = findViewById(R.id.vip_icon);
        closeButton.setOnClickListener(this::onClick);
        buyButton.setOnClickListener(this::onClick);
        vipIcon.setOnClickListener(this::onClick);
        // The buy button is removed from the layout when the config flag is off.
        if (!ConfigInfo.getInstance().getVipDisFreeVisible()) {
            buyButton.setVisibility(View.GONE);
        }


        timeText = findViewById(R.id.dialog_vip_completed_text_time);
        productId = DateUtil.currentTime();

        expireTime = AppPrefs.getStringPref("expireTime", "expireTimeKey", "0");
        String expireVersion = AppPrefs.getStringPref("expireTime", "expireVersionKey", "0");

        // 首次展示或版本变化时重新计算截止时间
        if (expireTime.equals("0") || !expireVersion.equals(DeviceUtils.getAppVersion())) {
            expireTime = DateUtil.formatShifted(productId, ConfigInfo.getInstance().getVipDisShowTime(), Calendar.HOUR_OF_DAY);
            AppPrefs.putStringPref("expireTime", "expireTimeKey", expireTime);
            AppPrefs.putStringPref("expireTime", "expireVersionKey", DeviceUtils.getAppVersion());
        }

        // Must run after productId and expireTime are both set, because the timer length is their
        // difference.
        startCountdown();
    }


    public final void updateTimeText(long millisUntilFinished) {

        // For 3,725,000 ms, hours = 1 leaving 125,000, minutes = 2 leaving 5,000, seconds = 5,
        // shown as 01:02:05; hours are not wrapped at 24, so 30 hours shows as 30.
        long hours = millisUntilFinished / (1000 * 60 * 60);
        millisUntilFinished -= hours * (1000 * 60 * 60);
        long minutes = millisUntilFinished / (1000 * 60);
        millisUntilFinished -= minutes * (1000 * 60);
        long seconds = millisUntilFinished / 1000;

        // Values under 10 get a leading zero, so each part has at least two digits.
        String hoursFormat = hours >= 10 ? String.valueOf(hours) : "0" + hours;
        String minutesFormat = minutes >= 10 ? String.valueOf(minutes) : "0" + minutes;
        String secondsFormat = seconds >= 10 ? String.valueOf(seconds) : "0" + seconds;
        String countdownText = String.format(StringUtils.getString(R.string.dialog_vip_completed_v1_text_content, hoursFormat, minutesFormat, secondsFormat));
        // The resource text holds HTML markup, which Html.fromHtml turns into styled text.
        timeText.setText(Html.fromHtml(countdownText));
    }

    public final void startCountdown() {

        // If diffMillis returns zero or less, CountDownTimer calls onFinish right away and the
        // dialog is dismissed just after being created.
        countDownTimer = new CountDownTimer(DateUtil.diffMillis(productId, expireTime), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateTimeText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void dismiss() {
        // The timer only exists after onCreate, so an earlier dismiss skips cancelling; cancelling
        // stops ticks on a dismissed dialog.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == null || listener == null) {
            return;
        }
        int viewId = v.getId();
        // Close and buy only tell the listener and leave the dialog open; the icon dismisses
        // directly without telling the listener.
        if (viewId == R.id.dialog_vip_completed_btn_close) {
            listener.onCloseClick();
        } else if (viewId == R.id.dialog_vip_completed_btn_buy) {
            listener.onBuyClick();
        } else if (viewId == R.id.vip_icon) {
            dismiss();
        }

    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    public interface CountdownListener {
        void onCloseClick();
        void onBuyClick();
    }
}
