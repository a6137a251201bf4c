/*
 * Shows a non-cancelable offer dialog with a live hours:minutes:seconds countdown to an expiry
 * time kept in preferences. onCreate takes the current time as the start and reads the stored
 * expiry. On first show it instead creates an expiry a randomised number of hours ahead and saves
 * it. It then starts a one-second CountDownTimer whose ticks format the remaining time into the
 * text view. The timer closes the dialog when it runs out, and dismiss cancels it so no tick runs
 * after closing.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.utils.AppPrefs;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import app.ui.SafeDialog;

public class CountdownDialog extends SafeDialog implements View.OnClickListener {
    private ImageButton closeButton;
    private ImageView cancelButton;
    private TextView timeView;
    private ActionListener listener;
    private CountDownTimer timer;
    private String startTime;
    private String expireTime;

    public CountdownDialog(Activity context) {
        super(context);
    }

    /**
     * Both strings must match the pattern yyyy-MM-dd HH:mm:ss. The result is end minus start in
     * milliseconds, negative if end is earlier, and 0 when either string fails to parse.
     */
    private static long remainingMillis(String startTime, String endTime) {
        long diff = 0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date beginDate = df.parse(startTime);
            Date endDate = df.parse(endTime);
            diff = endDate.getTime() - beginDate.getTime();
            return diff;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Subtracts a random whole number from 0 to 10 inclusive, so an input of 24 gives a result
     * between 14 and 24.
     */
    private static int jitterTime(int hours, int startValue) {
        return hours-(new Random().nextInt(11));
    }

    /**
     * Splits the span into whole hours, minutes and seconds and drops leftover milliseconds. For
     * example, 3,725,000 ms is 3725 s, which gives 1 h with 125 s left, then 2 min and 5 s, shown
     * as 01, 02, 05. Values under 10 get a leading zero, and hours above 99 print in full.
     */
    private void showRemaining(long millis) {
        long remainingSeconds = millis / 1000;
        long hours = remainingSeconds / 3600;
        remainingSeconds -= 3600 * hours;
        long minutes = remainingSeconds / 60;
        long seconds = (remainingSeconds - (60 * minutes)) / 1;
        String str = String.format(StringUtils.getString(R.string.countdown_time),
                (hours >= 10 ? String.valueOf(hours) : "0" + hours),
                (minutes >= 10 ? String.valueOf(minutes) : "0" + minutes),
                (seconds >= 10 ? String.valueOf(seconds) : "0" + seconds));
        timeView.setText(str);
    }

    @Override
    public void dismiss() {
        // The timer is only created in onCreate, so it is null if the dialog is dismissed before
        // it was ever shown.
        if (timer != null) {
            timer.cancel();
        }
        super.dismiss();
    }

    private void startTimer() {
        // The span is computed once, when the timer is created, from the two time strings.
        timer = new CountDownTimer(remainingMillis(startTime, expireTime), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showRemaining(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        timer.start();
    }



    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (this.listener != null) {
            // Without a listener neither button does anything, and since the dialog is not
            // cancelable the caller must set one before showing it.
            switch (v.getId()) {
                case R.id.btnBuy:
                    this.listener.onAction();
                    dismiss();
                    return;
                case R.id.btnClose:
                    dismiss();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_countdown);
        setCancelable(false);
        // closeButton holds the buy button and cancelButton holds the close button; both route to
        // onClick.
        this.closeButton = findViewById(R.id.btnBuy);
        this.cancelButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(this::onClick);
        cancelButton.setOnClickListener(this::onClick);
        timeView = findViewById(R.id.time);
        startTime = TimeUtils.getNowString();
        // The stored expiry persists across shows, so later openings count down to the same moment
        // instead of restarting.
        expireTime = AppPrefs.getStringPref("expireTime", "expireTimeKey", "0");

        if(expireTime.equals("0")) {
            // TimeUtils.getString adds the jittered hour count, multiplied by one hour in
            // milliseconds, to the start string. For example, a configured 24 gives an expiry 14
            // to 24 hours from now.
            expireTime= TimeUtils.getString(startTime,jitterTime(ConfigInfo.getInstance().getVipDisShowTime(), 11), 60 * 60 * 1000);
            AppPrefs.putStringPref("expireTime", "expireTimeKey", expireTime);
        }
        startTimer();

    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        void onAction();
    }

}
