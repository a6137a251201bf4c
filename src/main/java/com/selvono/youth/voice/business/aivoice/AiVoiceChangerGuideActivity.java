/*
 * Shows a three-page guide whose pages are switched by toggling their visibility, ending in a
 * button that leads to the VIP purchase screen. Purchase items are requested from
 * VipPurchasePresenter in onCreate after the views are bound. refreshPurchaseItems then fills the
 * remark text from the first item and, when ConfigInfo's getAiVoiceChangerGuide() is 1, the
 * purchase button text as well. The same flag decides whether the remark and rule texts are shown
 * and whether the purchase button keeps the guide open or closes it.
 */
package com.selvono.youth.voice.business.aivoice;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selvono.youth.R;
import com.selvono.youth.activity.PurchaseVipActivity;
import com.selvono.youth.voice.business.mine.MineProtocalActivity;
import com.selvono.youth.voice.business.mine.purchasevip.PurchaseVipItem;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.utils.ToastUtils;

import app.dialog.ConfirmDialog2;
import com.jakewharton.rxbinding2.view.RxView;
import app.strings.ViewUtils;
import app.voice.VipPurchasePresenter;

import java.util.List;
import java.util.concurrent.TimeUnit;

import per.goweii.actionbarex.common.ActionBarCommon;

/**
 * 引导/权益介绍
 */
public class AiVoiceChangerGuideActivity  extends AppCompatActivity{


    // UI Views
    private View pageOne; // 第一页
    private View pageTwo; // 第二页
    private View pageThree; // 第三页

    private TextView nextButton;       // 第一页的下一步按钮
    private TextView agreeButton;      // 第二页的按钮，切换到第三页
    private TextView confirmButton;    // 第三页的购买按钮
    private TextView ruleText;
    private ActionBarCommon actionBar;


    private Handler handler;
    private RelativeLayout contentLayout;
    private VipPurchasePresenter guideRepository;
    /**
     * Null until the presenter answers; the confirm click checks it to decide whether the guide
     * stays open.
     */
    private List<PurchaseVipItem> purchaseItems;
    private TextView remarkText;


   //获取引导页数据
    private void refreshPurchaseItems() {
        purchaseItems = guideRepository.getPurchaseVipItemsIfAny();
        // With no items, the remark and button keep the text from the layout.
        if (purchaseItems == null || purchaseItems.size() == 0) {
            return;
        }
        remarkText.setText(purchaseItems.get(0).getRemark());

        if (ConfigInfo.getInstance().getAiVoiceChangerGuide() == 1) {
            confirmButton.setText(purchaseItems.get(0).getButtonText());
        }
    }


    /**
     * As a static nested class it keeps no reference to the activity; it shows msg.obj, which must
     * be a String, as a toast.
     */
    private static class GuideMessageHandler extends Handler{
        @Override
        public void handleMessage(@NonNull Message msg) {
            String text = (String) msg.obj;
            ToastUtils.showToast(text);
        }
    }
    private void requestGuideData(){
        guideRepository = new VipPurchasePresenter();
        handler = new GuideMessageHandler();
        // refreshPurchaseItems is the callback, and it reads the result back from the presenter
        // with getPurchaseVipItemsIfAny.
        guideRepository.requestGuidePageItems(this::refreshPurchaseItems);
    }

    private void initClick() {
        actionBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                finish();
            }
        });
        // The buttons only move forward, from page one to page two and from page two to page
        // three.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageOne.setVisibility(View.GONE);
                pageTwo.setVisibility(View.VISIBLE);
                pageThree.setVisibility(View.GONE);
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageOne.setVisibility(View.GONE);
                pageTwo.setVisibility(View.GONE);
                pageThree.setVisibility(View.VISIBLE);
            }
        });

        // throttleFirst ignores further taps for 2 seconds after one is handled, so a double tap
        // does not launch the purchase screen twice.
        RxView.clicks(confirmButton)
                .throttleFirst(2L, TimeUnit.SECONDS)
                .subscribe(voids -> {
                    // With the flag at 1 and items loaded, the purchase screen opens and the guide
                    // stays underneath. With the flag at 1 and no items, the guide just closes.
                    // With any other flag value, the purchase screen opens and the guide closes.
                    if (ConfigInfo.getInstance().getAiVoiceChangerGuide() == 1) {
                        if (purchaseItems != null && purchaseItems.size() != 0) {
                            PurchaseVipActivity.launchPurchase(this);
                            return;
                        }
                    }
                    if (ConfigInfo.getInstance().getAiVoiceChangerGuide() != 1) {
                        PurchaseVipActivity.launchPurchase(this);
                        finish();
                    } else {
                        finish();
                    }
                });



    }


    private void initRuleView(){
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        String spanStringTip = getString(R.string.youth_word_guide_ohter_tips_txt);
        spannableString.append(spanStringTip);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(AiVoiceChangerGuideActivity.this, new ConfirmDialog2.Callback() {
                });
                confirmDialog2.show();
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 点击时跳转协议页
                showAgreement(R.string.mine_protocal_user, R.string.mine_menu_user_agreement);

            }
        };

        // The offsets are character positions in youth_word_guide_ohter_tips_txt. That text must
        // have at least 54 characters in every language or setSpan throws, and any edit to the
        // text needs these ranges moved.
        spannableString.setSpan(clickableSpan, 13, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan2, 40, 54, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //修改颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#9B8FEE"));
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#9B8FEE"));
        // The colour spans cover the same two ranges as the click spans.
        spannableString.setSpan(colorSpan, 13, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan1, 40, 54, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod lets the ClickableSpans receive taps.
        ruleText.setMovementMethod(LinkMovementMethod.getInstance());
        ruleText.setText(spannableString);
    }


    private void initView() {
        pageOne = findViewById(R.id.page_one_layout);
        pageTwo = findViewById(R.id.page_two_layout);
        pageThree = findViewById(R.id.page_three_layout);

        nextButton = findViewById(R.id.btn_next);
        agreeButton = findViewById(R.id.btn_agree_and_continue);
        confirmButton = findViewById(R.id.btn_confirm_purchase);
        ruleText = findViewById(R.id.tv_agreement_text);

        actionBar = findViewById(R.id.actionBar);
        remarkText = findViewById(R.id.tv_description);
        contentLayout = findViewById(R.id.sp_controls_scroll);


        // The remark and rule texts are made visible only when the flag is 1; otherwise their
        // visibility comes from the layout.
        if (ConfigInfo.getInstance().getAiVoiceChangerGuide() == 1) {
            remarkText.setVisibility(View.VISIBLE);
            ruleText.setVisibility(View.VISIBLE);
            ruleText.setClickable(true);
        }
        initRuleView();
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aivoicechanger_guide);
        // initView runs before initClick and requestGuideData, because both use the bound views
        // and the data callback writes into remarkText and confirmButton.
        initView();
        initClick();
        requestGuideData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The text of the katite string resource is used as the page URL; both strings go to
     * MineProtocalActivity as the extras url and title.
     */
    private void showAgreement(int katite ,int title) {
        Intent intent = new Intent(this, MineProtocalActivity.class);
        Bundle bundle = new Bundle();
        String url = ViewUtils.getString(katite);

        bundle.putString("url",url );
        bundle.putString("title", ViewUtils.getString(title));
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
