/*
 * A VIP purchase prompt screen: onCreate inflates its layout and loads a configured image with
 * Glide when ConfigInfo supplies a source. It then asks a VipGuideLoader for guide items, and the
 * loader's callback copies the cached list into the activity and shows the first item's remark.
 * Static helpers open a CloseableDialog or forward to PurchaseVipActivity.launchPurchase. A nested
 * Handler shows a message's string payload as a toast.
 */
package com.selvono.youth.voice.business.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvono.youth.activity.PurchaseVipActivity;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.business.mine.purchasevip.PurchaseVipItem;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.utils.ClickUtil;
import com.selvono.youth.voice.utils.ToastUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.voice.VipGuideLoader;

import java.util.ArrayList;
import java.util.List;

import app.dialog.CloseableDialog;

import com.bumptech.glide.request.RequestOptions;

public class PayEnterDialogActivity extends BaseActivity {
    private TextView remark_tv;
    private RelativeLayout loading;
    private ImageView pay_dialog_iv;

    private VipGuideLoader presenter;
    private List<PurchaseVipItem> guidePopupList = new ArrayList<>();
    private Handler handler;

    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    /**
     * Reads the loader's cache rather than a callback argument; when the cache is null or empty
     * the remark text is left unchanged, and a null result also leaves the field null, which the
     * click handler checks.
     */
    private void onGuideItemsLoaded() {
        guidePopupList = presenter.getCachedItems();

        if (guidePopupList == null || guidePopupList.size() == 0) {
            return;
        }

        remark_tv.setText(guidePopupList.get(0).getRemark());
    }

    public static void showNeedVipDialog(Activity context){
        CloseableDialog dialog = new CloseableDialog(context,"","");
        // The close callback is empty, so closing the dialog only dismisses it.
        dialog.setListener(new CloseableDialog.CloseListener() {
            @Override
            public void onClose() {
            }
        });
        dialog.show();
    }

    public static void startPayEnterDialogActivity(Activity context) {
        // A null activity returns without launching anything.
        if (context == null) {
            return;
        }

        PurchaseVipActivity.launchPurchase(context);
    }

    public static class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a String; any other payload type fails at this cast with a
            // ClassCastException.
            String responseString = (String) msg.obj;
            ToastUtils.showToast(responseString);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492934);
        remark_tv = findViewById(2131296975);
        loading = findViewById(2131296826);
        pay_dialog_iv = findViewById(2131296910);
        handler = new MessageHandler();
        presenter = new VipGuideLoader();
        String payDialogSrc = ConfigInfo.getInstance().getPayDialogSrc();
        if (!TextUtils.isEmpty(payDialogSrc)) {
            // DiskCacheStrategy.ALL caches both the source and the transformed image. Fallback and
            // error show the same drawable for a null source and a failed load. Integer.MIN_VALUE
            // is Glide's SIZE_ORIGINAL, so the image keeps its own dimensions.
            RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(this).load(ConfigInfo.getInstance().getPayDialogSrc())
                    .apply(requestOptions)
                    .fallback(2131165277)
                    .error(2131165277)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .into(pay_dialog_iv);
        }
        // The callback takes no arguments; the result is picked up from the loader's cache in
        // onGuideItemsLoaded.
        presenter.requestGuidePageItems(() -> onGuideItemsLoaded());

        findViewById(2131297237).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps inside ClickUtil's fast-click window are ignored.
                if (ClickUtil.isFastClick())
                    return;

                if (guidePopupList != null)
                    guidePopupList.size();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static void gotoRechargeActivity(Activity context){

    }
}
