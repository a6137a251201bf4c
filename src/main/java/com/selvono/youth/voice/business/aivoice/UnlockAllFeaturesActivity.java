/*
 * Shows an unlock screen for the text-to-voice feature, driven by
 * ConfigInfo.getAiTextToVoiceGuide(). SoundModelLoader fetches the guide purchase items, and the
 * first item's remark and button text fill the page. In mode 1 the purchase info and a rule text
 * with two clickable, colored phrases are also shown. Leaving the screen by the back key, the
 * action bar icon or the generate button sets result -1 (Activity.RESULT_OK) and finishes, except
 * that the button does nothing in mode 1 once items have loaded.
 */
package com.selvono.youth.voice.business.aivoice;

import android.app.Activity;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.business.mine.MineProtocalActivity;
import com.selvono.youth.voice.business.mine.purchasevip.PurchaseVipItem;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.utils.ClickUtil;
import com.selvono.youth.voice.utils.ToastUtils;

import app.dialog.ConfirmDialog2;
import app.strings.ViewUtils;
import app.voice.SoundModelLoader;

import java.util.List;

import per.goweii.actionbarex.common.ActionBarCommon;

public class UnlockAllFeaturesActivity extends BaseActivity  {
    private ActionBarCommon action_bar_ex;
    /**
     * Null until the loader callback runs; the generate button reads it to decide whether to stay
     * on the screen.
     */
    private List<PurchaseVipItem> soundModelList;
    private RelativeLayout loading;

    private SoundModelLoader presenter;

    private TextView purchase_info_tv,sure_tv;

    private LinearLayout generate_ll;

    private Handler handler;
    private ImageView generate_left_iv;

    private TextView rule_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_text_to_voice_activity);
        initView();
        presenter = new SoundModelLoader();
        handler = new ToastHandler();
        // If the loader returns no items, the callback exits and the layout's default texts
        // remain. In mode 1 it replaces the button text with the first item's, hides the left icon
        // and centers the text.
        presenter.requestGuidePageItems(()->{
            soundModelList = presenter.getCachedItems();
            if(soundModelList == null || soundModelList.size() == 0){
                return;
            }
            purchase_info_tv.setText(soundModelList.get(0).getRemark());
            if(ConfigInfo.getInstance().getAiTextToVoiceGuide() == 1){
                sure_tv.setText(soundModelList.get(0).getButtonText());
                generate_left_iv.setVisibility(View.GONE);
                sure_tv.setGravity(Gravity.CENTER);
            }
        });
        // Mode 1 reveals the purchase info and makes the rule text visible and clickable; in other
        // modes both keep their layout visibility.
        if(ConfigInfo.getInstance().getAiTextToVoiceGuide() == 1){
            purchase_info_tv.setVisibility(View.VISIBLE);
            rule_tv.setVisibility(View.VISIBLE);
            rule_tv.setClickable(true);
        }
        initRuleView();
    }

    /**
     * Finds each clickable phrase in the rule string with indexOf and spans it from its start to
     * start plus its length. For example, a phrase of length 4 found at index 10 covers 10 to 14.
     * The first phrase opens ConfirmDialog2, and the second opens the agreement page.
     */
    private void initRuleView(){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String str = getString(R.string.aivoice_select_activity_first_enter_auto_vip);
        spannableStringBuilder.append(str);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                new ConfirmDialog2(UnlockAllFeaturesActivity.this, new ConfirmDialog2.Callback() {
                }).show();
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAgreement(R.string.aivoice_select_activity_first_enter_auto_protocol, R.string.aivoice_select_activity_first_enter_vip_agreement);
            }
        };
        String contentClickWord1 = getString(R.string.content_click_word1);
        String contentClickWord2 = getString(R.string.aivoice_select_activity_first_enter_vip_agreement);
        int begin1 = str.indexOf(contentClickWord1);
        int end1 = contentClickWord1.length() + begin1;

        int begin2 = str.indexOf(contentClickWord2);
        int end2 = contentClickWord2.length() + begin2;

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge from joining the span.
        spannableStringBuilder.setSpan(clickableSpan1, begin1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(clickableSpan2, begin2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Each range gets its own color span object, because attaching the same span object again
        // would move it rather than copy it.
        ForegroundColorSpan foregroundSpan1 = new ForegroundColorSpan(Color.parseColor("#9B8FEE"));
        ForegroundColorSpan foregroundSpan2 = new ForegroundColorSpan(Color.parseColor("#9B8FEE"));

        spannableStringBuilder.setSpan(foregroundSpan1, begin1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(foregroundSpan2, begin2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what delivers taps to the ClickableSpan objects; without it the
        // phrases only appear colored.
        rule_tv.setMovementMethod(LinkMovementMethod.getInstance());
        rule_tv.setText(spannableStringBuilder);
    }

    private void initView(){
        generate_ll = findViewById(R.id.generate_ll);
        purchase_info_tv = findViewById(R.id.purchase_info_tv);
        loading = findViewById(R.id.loading);
        action_bar_ex = findViewById(R.id.action_bar_ex);
        rule_tv = findViewById(R.id.rule_tv);
        sure_tv  = findViewById(R.id.sure_tv);
        generate_left_iv = findViewById(R.id.generate_left_iv);
        if(ConfigInfo.getInstance().getAiTextToVoiceGuide() == 1){
            purchase_info_tv.setVisibility(View.VISIBLE);
        }
        action_bar_ex.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(-1);
                finish();
            }
        });
        generate_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeat taps.
                if(ClickUtil.isFastClick()){
                    return;
                }
                // Mode 1 with loaded items keeps the user here; mode 2 and every other case return
                // RESULT_OK and close.
                if(ConfigInfo.getInstance().getAiTextToVoiceGuide() == 1 && null != soundModelList && soundModelList.size() != 0){
                    //已有引导购买项时不做处理
                }else if(ConfigInfo.getInstance().getAiTextToVoiceGuide() == 2){
                    setResult(-1);
                    finish();
                }else{
                    setResult(-1);
                    finish();
                }
            }
        });
    }

    /**
     * Opens the text-to-speech screen through its static launcher.
     */
    private void gotoAiTextToSpeech(){
        AiTextToSpeechActivity.launch(this);
    }

    private void hideLoading(){
        loading.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (returns true) so it closes with RESULT_OK instead of the
        // default cancel result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(-1);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Shows msg.obj as a toast; the cast requires every message sent to it to carry a String.
     */
    public static class ToastHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            ToastUtils.showToast((String) msg.obj);
        }
    }

    /**
     * Opens MineProtocalActivity, putting the first resource's text under "url" and the second's
     * under "title".
     */
    private void showAgreement(int title, int titleBar){
        Intent intent = new Intent(UnlockAllFeaturesActivity.this,MineProtocalActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", ViewUtils.getString(title));
        bundle.putString("title",ViewUtils.getString(titleBar));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public static void gotoRechargeActivity(Activity activity) {
    }

}
