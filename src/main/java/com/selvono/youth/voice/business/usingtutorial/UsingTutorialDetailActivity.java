/*
 * Shows a single tutorial picture, chosen by the integer "position" extra of the starting intent,
 * under a white top bar with a back button that dismisses the screen.
 */
package com.selvono.youth.voice.business.usingtutorial;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.selvono.youth.R;
import com.selvono.youth.voice.base.BaseActivity;

public class UsingTutorialDetailActivity extends BaseActivity {
    private ImageView ivUsingTutorialDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_using_tutorial_detail);
        updateStatusBarWithLightMode();
        ivUsingTutorialDetail = findViewById(R.id.iv_using_tutorial_detail);
        setLeftButton(R.drawable.back_button);
        setTopTitle(R.string.text_tutorial_detail);
        setTopBackground(R.color.white);
        setTopTitleTextColor(R.color.font_color_1);

        // With no extras at all, no picture is set. A bundle without "position" makes getInt
        // return 0, which gives the first picture. Values outside 0 to 6 fall through the switch
        // and leave the view blank. The picture is set as the background, so it is stretched to
        // the view's bounds.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int position = bundle.getInt("position");
            switch (position) {
                case 0:
                    ivUsingTutorialDetail.setBackgroundResource(R.drawable.no_voice_tutorial_bg);
                    break;
                case 1:
                    ivUsingTutorialDetail.setBackgroundResource(R.drawable.chat_tutorial_bg);
                    break;
                case 2:
                    ivUsingTutorialDetail.setBackgroundResource(R.drawable.chat_tutorial_chats_bg);
                    break;
                case 3:
                    ivUsingTutorialDetail.setBackgroundResource(R.drawable.voice_datais_manager_bg);
                    break;
                case 4:
                    ivUsingTutorialDetail.setBackgroundResource(R.drawable.translate_tutorial_bg);
                    break;
                case 5:
                    ivUsingTutorialDetail.setBackgroundResource(R.drawable.synthesized_tutorial_bg);
                    break;
                case 6:
                    ivUsingTutorialDetail.setBackgroundResource(R.drawable.synthesized_technology);
                    break;
            }
        }
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        dismiss();
    }
}
