/*
 * Shows a three-page welcome guide, stepping from the first to the third layout as the user taps
 * continue, and records analytics events at each step. On creation it starts two asynchronous
 * loads. One fills the trial button's text and remark from guide-page items. The other loads the
 * background image of each page from a network list. A logged-in user on resume, or anyone tapping
 * the close arrow, is sent to MainActivity and this screen is finished.
 */
package com.selvono.youth.voice.business.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.business.main.MainActivity;
import com.selvono.youth.voice.business.mine.purchasevip.PurchaseVipItem;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.net.bean.useSceneBean;
import com.selvono.youth.voice.utils.ClickUtil;
import com.selvono.youth.voice.utils.TalkingDataStats;
import com.selvono.youth.voice.utils.ToastUtils;

import app.voice.VipGuideLoader;
import json.JsonUtils;
import app.user.UserSession;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    private static final int CODE_FOR_RECHARGE = 2;
    /**
     * The three guide pages; onClick hides the current one and shows the next, so only one is
     * meant to be visible at a time.
     */
    private RelativeLayout welcome01;
    private RelativeLayout welcome02;
    private RelativeLayout welcome03;
    private RelativeLayout loading;
    private ImageView closeButton;
    private ImageView welcome_01_img;
    private ImageView welcome_02_img;
    private ImageView welcome_03_img;
    private ConfigInfo.AppMode appMode = ConfigInfo.AppMode.MODE_FREE;
    private Handler handler;
    private TextView startBtn;
    private VipGuideLoader presenter;
    /**
     * Stays null until the guide-items callback in onCreate stores the cached list, so readers
     * such as onClick must check for null.
     */
    public List<PurchaseVipItem> useSceneList;
    private TextView try_it_free;
    private TextView purchase_info;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        presenter = new VipGuideLoader();
        // Not tied to an explicit Looper here; messages it receives are shown as toasts by
        // LogMessageHandler.
        handler = new LogMessageHandler();
        welcome01 = findViewById(R.id.welcome_01);
        welcome02 = findViewById(R.id.welcome_02);
        welcome03 = findViewById(R.id.welcome_03);
        loading = findViewById(R.id.welcome_loading);
        welcome_01_img = findViewById(R.id.welcome_01_img);
        welcome_02_img = findViewById(R.id.welcome_02_img);
        welcome_03_img = findViewById(R.id.welcome_03_img);
        try_it_free = findViewById(R.id.try_it_free);
        purchase_info = findViewById(R.id.purchase_info);
        // The callback reads the items from the loader's cache rather than receiving them; only
        // the first item is used, and an empty or null list leaves the trial button's text and
        // remark unchanged.
        presenter.requestGuidePageItems(()-> {
            // 获取列表数据
            useSceneList = presenter.getCachedItems();
            if (useSceneList != null && useSceneList.size() != 0) {
                try_it_free.setText(useSceneList.get(0).getButtonText());
                purchase_info.setText(useSceneList.get(0).getRemark());
            }
        });
        findViewById(R.id.tv_next1).setOnClickListener(this);
        findViewById(R.id.tv_next2).setOnClickListener(this);
        startBtn = findViewById(R.id.iv_start);
        startBtn.setOnClickListener(this);
        try_it_free.setOnClickListener(this);
        // Called after the click listeners are set: it decides whether the skip arrow is shown and
        // wires it to open the main screen.
        initFreeLayout();
        initPostUseScene();
        TalkingDataStats.recordPageEvent("三图引导", "用户进入三图引导");
        TalkingDataStats.trackRegularEvent("105001", "三图引导", "用户进入三图引导");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 加载
    private void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, including the first one right after onCreate, so a logged-in
        // user never stays on the guide.
        if (UserSession.isLoggedIn()) {
            toMainActivity();
        }
    }

    @Override
    public void onClick(View v) {
        // The page buttons form a fixed sequence: next1 moves from page 1 to page 2, next2 from
        // page 2 to page 3, and the start button on page 3 only logs events.
        switch (v.getId()) {
            case R.id.tv_next1:
                welcome01.setVisibility(View.GONE);
                welcome02.setVisibility(View.VISIBLE);
                TalkingDataStats.recordPageEvent("点击继续1", "用户点击第1张图的继续按钮");
                TalkingDataStats.trackRegularEvent("105002", "点击继续1", "用户点击第1张图的继续按钮");
                break;
            case R.id.tv_next2:
                welcome02.setVisibility(View.GONE);
                welcome03.setVisibility(View.VISIBLE);
                TalkingDataStats.recordPageEvent("点击继续2", "用户点击第2张图的继续按钮");
                TalkingDataStats.trackRegularEvent("105003", "点击继续2", "用户点击第2张图的继续按钮");
                break;
            case R.id.iv_start:
                TalkingDataStats.recordPageEvent("点击继续3", "用户点击第3张图的继续按钮");
                TalkingDataStats.trackRegularEvent("105004", "点击继续3", "用户点击第3张图的继续按钮");
                break;
            case R.id.try_it_free: //免费尝鲜
                // A tap that ClickUtil reports as too fast returns at once, before the list check
                // and without logging.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (useSceneList != null) {
                    useSceneList.size();
                }
                break;
            default:
                break;
        }
    }

    private void toMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // finish() removes the guide from the back stack, so pressing back from MainActivity does
        // not return here.
        finish();
    }

    private void initFreeLayout() {
        closeButton = findViewById(R.id.close);
        // Only a payment-off state of exactly 1 hides the skip arrow; any other value shows it.
        if (ConfigInfo.getInstance().getPaymentOffState() == 1) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        closeButton.setOnClickListener((View view) -> {
            // The events below are still recorded after this call, because finish() does not stop
            // the rest of the lambda.
            toMainActivity();
            TalkingDataStats.recordPageEvent("跳过三图", "用户点击向下的跳过箭头");
            TalkingDataStats.trackRegularEvent("105007", "跳过三图", "用户点击向下的跳过箭头");
        });
    }

    private void initPostUseScene() {
        // Sends an empty-string body with the token; on success the data string is parsed as a
        // list of useSceneBean.
        NetWork.requestWithToken(
                NetWork.USESCENECONFIG, "", new TaskCallback<BaseItem>() {
                    @Override
                    public void onSuccess(BaseItem item) {
                        // A null item, empty data or an empty parsed list leaves the layout's
                        // default images in place; failures are ignored as well.
                        if (item != null && !TextUtils.isEmpty(item.getData())) {
                            List<useSceneBean> list = new ArrayList<>();
                            list = JsonUtils.parseList(item.getData(), useSceneBean.class);
                            if (list != null && list.size() != 0) {
                                setBackGround(list);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                    }

                });
    }

    private void setBackGround(List<useSceneBean> list) {
        // Index i maps to page i+1's image, and entries past the third are skipped; for example, a
        // two-entry list sets pages 1 and 2 and leaves page 3 unchanged.
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                Glide.with(this).load(list.get(i).getImgUrl()).into(welcome_01_img);
            } else if (i == 1) {
                Glide.with(this).load(list.get(i).getImgUrl()).into(welcome_02_img);
            } else if (i == 2) {
                Glide.with(this).load(list.get(i).getImgUrl()).into(welcome_03_img);
            }
        }

    }

    public static class LogMessageHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            // Casts message.obj to String, so a message carrying any other object type throws
            // ClassCastException.
            ToastUtils.showToast((String) message.obj);
        }
    }
}
