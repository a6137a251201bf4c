/*
 * Popup screen that offers a paid upgrade for AI creation. On create it binds its views, asks the
 * guide loader for purchase items and, once that callback fires, shows the first item's remark.
 * The close button always finishes the screen. The pay button reads the AI text-to-voice guide
 * value from the shared config on every tap and finishes the screen only when that value is 3.
 */
package com.selvono.youth.voice.business.aivoice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvono.youth.R;
import com.selvono.youth.voice.business.mine.purchasevip.PurchaseVipItem;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.utils.ToastUtils;

import app.voice.VipGuideLoader;

import java.util.List;

/**
 * AI创作内购弹窗页
 */
public class AiPayPopupActivity extends AppCompatActivity {

    public RelativeLayout contentLayout;
    public TextView  remarkText;
    public TextView payButton;
    public ImageView closeButton;
    public Handler messageHandler;
    public VipGuideLoader guidePageLoader;
    /**
     * Stays null until the loader callback sets it, so the pay click must check it for null and
     * for emptiness.
     */
    public List<PurchaseVipItem> vipItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_pay_popup);
        contentLayout = findViewById(R.id.rl_content);
        payButton = findViewById(R.id.tv_pay);
        closeButton = findViewById(R.id.iv_close);
        remarkText = findViewById(R.id.tv_remark);

        guidePageLoader = new VipGuideLoader();
        messageHandler = new PopupHandler();

        // The lambda runs when the loader has items and reads them back from the loader's cache
        // rather than from a callback argument.
        guidePageLoader.requestGuidePageItems(() -> {
            vipItems = guidePageLoader.getCachedItems();
            // An empty or null result leaves the remark text as the layout defines it.
            if (vipItems != null && vipItems.size() != 0){
                remarkText.setText(vipItems.get(0).getRemark());
            }
        });

        initClick();
    }

    public final void initClick(){
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide value is fetched again in each branch, so a config change between taps
                // takes effect on the next tap.
                if(ConfigInfo.getInstance().getAiTextToVoiceGuide() == 1 && vipItems != null && vipItems.size() !=0 ){
                } else if(ConfigInfo.getInstance().getAiTextToVoiceGuide() == 2){
                } else if(ConfigInfo.getInstance().getAiTextToVoiceGuide() == 3){
                    finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each message must carry a String in obj, because the cast in handleMessage throws for any
     * other type.
     */
    public static class PopupHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            ToastUtils.showToast((String) msg.obj);
        }
    }

}
