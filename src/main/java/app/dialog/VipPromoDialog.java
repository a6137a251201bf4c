/*
 * Membership promotion dialog with a close icon and two action buttons whose roles depend on the
 * static purchaseMode. In mode 1 the primary button closes with tracking and the secondary button
 * tries the purchase; in other modes the roles swap. tryPurchase proceeds only when NetWork
 * reports a non-zero APN type. It then logs an event and hands the activity to the
 * PurchaseListener. Closing reports eventId and eventParam and resets the mode to 1.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.utils.EventReporter;
import com.selvono.youth.voice.utils.ToastUtils;

import app.ui.SafeDialog;

public class VipPromoDialog extends SafeDialog implements View.OnClickListener {

    public PurchaseListener listener;
    public String eventId;
    public String eventParam;
    /**
     * Overwritten in onCreate from ConfigInfo's app mode. Outside free mode, the secondary button
     * is hidden and the mode is forced to 1.
     */
    public boolean freeMode = true;

    public ImageView closeImage;
    public TextView primaryButton;
    public TextView secondaryButton;

    public Activity activity;

    public VipPromoDialog(Activity activity, String eventId, String eventParam) {
        super(activity);

        this.activity = activity;
        this.eventId = eventId;
        this.eventParam = eventParam;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // With no listener, every click, close included, is ignored.
        if (listener == null) {
            return;
        }

        switch (id) {

            case R.id.vip_close:
                // purchaseMode is static, so this reset also applies to every later instance.
                purchaseMode = 1;
                EventReporter.reportEvent(eventId, eventParam);
                dismiss();
                break;

            case R.id.vip_purchase:
                // Modes above 3 make the primary button do nothing.
                if (purchaseMode > 3) {
                    break;
                }

                if (purchaseMode == 1) {
                    dismissWithTracking();
                } else {
                    tryPurchase();
                }

                break;

            case R.id.vip_purchase2:
                if (purchaseMode == 1) {
                    tryPurchase();
                } else {
                    dismissWithTracking();
                }
                break;

            default:

                break;
        }
    }

    public final void dismissWithTracking() {
        dismiss();
        // Only a dialog created with eventId 2002005 reports the extra 2002007 event.
        if (eventId.equals("2002005")) {
            EventReporter.reportEvent("2002007", "点击半价开会员按钮");
        }
    }

    public final void tryPurchase() {

        // An APN type of 0 only shows the common_net_error toast and leaves the dialog open.
        if (NetWork.getAPNType() != 0) {
            // The current mode is sent as the event's extra value, for example "1" in mode 1.
            EventReporter.postUserEvent("1001005", "用户观看领会员广告", String.valueOf(purchaseMode));
            listener.onPurchase(activity);
            dismiss();
        } else {
            ToastUtils.showToastResource(R.string.common_net_error);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dia_vip_promo);
        freeMode = ConfigInfo.getInstance().getAppMode() == ConfigInfo.AppMode.MODE_FREE;
        setCancelable(false);

        closeImage = findViewById(R.id.vip_close);
        primaryButton = findViewById(R.id.vip_purchase);
        secondaryButton = findViewById(R.id.vip_purchase2);
        closeImage.setOnClickListener(this);
        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        if (!freeMode) {
            secondaryButton.setVisibility(View.INVISIBLE);
            purchaseMode = 1;
        }
        // Mode 1 gives the primary button the main background and turns the secondary button into
        // bare text. Modes 2 and 3 blank the secondary text and give it the main background
        // instead.
        if (purchaseMode == 1) {
            primaryButton.setBackgroundResource(R.drawable.selector_main_btn_bg);
            secondaryButton.setBackground(null);
            secondaryButton.setText(getContext().getResources().getString(R.string.vip_watch_ad));
        } else if (purchaseMode == 2) {
            secondaryButton.setText("");
            secondaryButton.setBackgroundResource(R.drawable.selector_main_btn_bg);
        } else if (purchaseMode == 3) {
            secondaryButton.setText("");
            secondaryButton.setBackgroundResource(R.drawable.selector_main_btn_bg);
        }

    }

    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Shared by all instances and read in onCreate and on each click. Changing it between show and
     * a click changes what the buttons do.
     */
    public static int purchaseMode = 1;

    public interface PurchaseListener {

        void onPurchase(Activity activity);
    }
}
