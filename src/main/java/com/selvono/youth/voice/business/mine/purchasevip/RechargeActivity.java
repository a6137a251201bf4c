/*
 * Shows the VIP purchase page. onCreate binds the views, sets up the plan list and click handlers,
 * and then asks PurchaseVipRepository for the plans. When the repository's callback runs, the
 * plans are stored and discountDialogShow decides, through a chain of early returns, whether to
 * show a countdown discount dialog. Taps on the list and on the top buy button record analytics
 * events. The back button records events and then finishes the page. While the loading overlay is
 * visible, the system back key is ignored.
 */
package com.selvono.youth.voice.business.mine.purchasevip;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.base.Message;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.ClickUtil;
import com.selvono.youth.voice.utils.EventReporter;
import com.selvono.youth.voice.utils.TalkingDataStats;
import com.selvono.youth.voice.utils.ToastUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import app.dialog.CountdownDialog;

import app.vip.PurchaseVipAdapter;

import app.vip.PurchaseVipRepository;



import com.jakewharton.rxbinding2.view.RxView;

import app.ads.AdChannelManager;

/**
 * 支付购买页
 */

public class RechargeActivity extends BaseActivity implements app.ui.MessageHandler,
        AdapterView.OnItemClickListener, View.OnClickListener {

    public PurchaseVipAdapter priceAdapter;
    public RecyclerView rv_price;//vip类型列表
    public LinearLayoutManager layoutManager;
    public ImageView back_btn;
    private TextView top_buy_now, top_meal_name,
            top_remark_tv;//支付动作,顶部套餐名称和描述
    public RelativeLayout loading;//加载框

    private PurchaseVipRepository presenter;
    private Handler handler;
    public boolean goToMain = false;


    /**
     * isForeverVipExit sets this to the first 365-day plan it finds. It stays null until the
     * repository callback runs and the list holds such a plan.
     */
    private PurchaseVipItem yearItem = null;
    private List<PurchaseVipItem> purchaseVipItemList = new ArrayList<>();
    private PurchaseVipItem topPurchaseVipItem;
    private boolean isOPen = false;


    /**
     * Stays null unless every check in discountDialogShow passes.
     */
    public CountdownDialog vipDiscountDialog;

    /**
     * 启动方式
     *
     * @param context
     */
    public static void launchRechargeActivity(Activity context) {
        Intent intent = new Intent(context, RechargeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 含结果的启动方式
     *
     * @param context
     */
    public static void startActivityWithFinish(Activity context) {
        // Starts the page for a result with request code 9999 and the THIS_FINISH extra set to
        // true. The caller's onActivityResult must match that request code.
        Intent intent = new Intent(context, RechargeActivity.class);
        intent.putExtra("THIS_FINISH", true);
        context.startActivityForResult(intent, 9999);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rechargem2);
        // initView must run first, because initAdapter and initClick both use the views it looks
        // up.
        initView();
        initAdapter();
        initClick();
        presenter = new PurchaseVipRepository();
        handler = new MessageHandler();

        // The callback reads the loaded list back through getVipItems before the dialog check
        // runs, so isForeverVipExit sees the fetched plans rather than the empty initial list.
        presenter.requestPurchaseVipItems(() -> {
            purchaseVipItemList = presenter.getVipItems();

            discountDialogShow();
        });

        EventReporter.initEvent("3001002", "进入-会员页");
        TalkingDataStats.recordPageExposureRate("会员中心", "用户进入会员中心");
        TalkingDataStats.trackRegularEvent("104001", "会员中心", "用户进入会员中心");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化View
     */
    private void initView() {
        rv_price = findViewById(R.id.rv_price);
        back_btn = findViewById(R.id.back_btn);
        loading = findViewById(R.id.loading);

        top_meal_name = findViewById(R.id.top_meal_name);
        top_buy_now = findViewById(R.id.top_buy_now);//支付动作
        top_remark_tv = findViewById(R.id.top_remark_tv);//描述
    }


    @Override
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    private void initAdapter() {
        priceAdapter = new PurchaseVipAdapter(getApplicationContext());
        layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_price.setLayoutManager(layoutManager);
        rv_price.setAdapter(priceAdapter);
        priceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (ClickUtil.isFastClick()) return;

                // 第一个套餐由顶部按钮购买，列表从第二个开始计数
                int num = position + 2;

                TalkingDataStats.recordPageExposureRate("点击会员套餐" + num, "用户点击第" + num + "个会员套餐");
                // The plan number doubles as part of the event ID. At position 0, num is 2 and the
                // ID becomes "1040" + "0" + 3, which is "104003". At position 1 it is "104004".
                TalkingDataStats.trackRegularEvent("1040" + "0" + (num + 1), "会员套餐" + num + "支付", "用户点击第" + num + "个会员套餐支付按钮（从左往右）");
            }
        });
    }

    /**
     * 初始化点击监听器
     */
    @SuppressLint("CheckResult")
    private void initClick() {

        //购买框购买按钮
        RxView
                .clicks(top_buy_now)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(unit -> {
                    // Taps reach this point only after throttleFirst keeps the first one in each
                    // one-second window, and isFastClick filters them once more.
                    if (ClickUtil.isFastClick()) return;

                    EventReporter.initEvent("3001003",
                            "点击-支付按钮");

                    TalkingDataStats.recordPageExposureRate("点击会员套餐1", "用户点击第1个会员套餐");
                    // The top button is fixed as plan 1, matching list numbering that starts at 2.
                    TalkingDataStats.trackRegularEvent("1040" + "02", "会员套餐1支付", "用户点击第1个会员套餐支付按钮（从左往右）");
                });

        //返回按钮
        RxView
                .clicks(back_btn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(unit -> {

                    TalkingDataStats.recordPageExposureRate("退出会员中心", "用户点击会员中心的返回");
                    TalkingDataStats.trackRegularEvent("1040" + "09", "退出会员中心", "用户点击会员中心的返回");
                    finish();
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 消息接收
     *
     * @param msg
     */
    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onBackPressed() {
        // showLoading and hideLoading toggle this overlay. While it is shown, the back key does
        // nothing.
        if (loading.getVisibility() == View.VISIBLE) {
            return;
        }
        super.onBackPressed();

    }

    /**
     * A static nested class, so it holds no reference to the activity. It casts msg.obj to String
     * for the toast, so senders must put a String or null there.
     */
    public static class MessageHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {
            ToastUtils.showToast((String) msg.obj);
        }
    }

    public void showMessage(String t) {
    }


    private void discountDialogShow() {

        String date = TimeUtils.getNowString();
        // The default "0" stands for no stored expiry, and isExpire treats that as true.
        String expiresTime = AppPrefs.getStringPref("expireTime", "expireTimeKey", "0");

        // Each check below returns early. The dialog appears only if the config flag is on,
        // isExpire is true, ads are enabled and a 365-day plan exists.
        if (!ConfigInfo.getInstance().getVipDisVisible()) return;

        if (!isExpire(date, expiresTime)) {
            return;
        }

        if (!AdChannelManager.getInstance().isAdEnabled()) return;

        // Besides answering, this call sets yearItem, which the dialog listener below reads.
        if (!isForeverVipExit()) return;

        vipDiscountDialog = new CountdownDialog(RechargeActivity.this);
        vipDiscountDialog.setListener(new CountdownDialog.ActionListener() {
            @Override
            public void onAction() {
                if (ClickUtil.isFastClick()) return;

                // The event is recorded only when yearItem is non-null. The isForeverVipExit call
                // that allowed this dialog to be built set it beforehand.
                if (yearItem != null) {
                    TalkingDataStats.recordPageExposureRate("点击立即抢购", "用户点击弹窗上的立即抢购按钮");
                }
            }
        });
        vipDiscountDialog.show();
    }


    private boolean isExpire(String date, String expires) {
        if (expires.equals("0")) return true;

        boolean b = compareData(date, expires);
        return b;
    }

    /**
     * Returns true only when date1 is strictly earlier than date2. An equal time, a later date1
     * and a parse failure all return false.
     */
    public static boolean compareData(String date1, String date2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dt1 = df.parse(date1);
            Date dt2 = df.parse(date2);
            if (dt1.before(dt2)) {
                return true;
            } else if (dt1.after(dt2)) {
                return false;
            } else {
                return false;
            }
        } catch (ParseException e) {
            // A parse failure on either string gives false, which makes isExpire false and stops
            // the dialog.
            return false;
        }
    }


    private boolean isForeverVipExit() {
        // A null or empty list returns false, so no dialog appears when no plans were loaded.
        if (purchaseVipItemList == null || purchaseVipItemList.size() <= 0) {
            return false;
        }

        for (int i = 0; i < purchaseVipItemList.size(); i++) {
            int days = purchaseVipItemList.get(i).getDays();
            // Matches exactly 365. The first such plan in list order is kept and the loop stops
            // there.
            if (days == 365) {
                yearItem = purchaseVipItemList.get(i);
                return true;
            }
        }
        return false;
    }
}
