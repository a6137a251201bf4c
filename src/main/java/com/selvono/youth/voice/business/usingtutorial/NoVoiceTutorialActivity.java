/*
 * Displays a fixed introduction layout under an ActionBarCommon bar; launch() opens it from a
 * given activity, and the bar's left icon closes it with finish().
 */
package com.selvono.youth.voice.business.usingtutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.selvono.youth.R;

import per.goweii.actionbarex.common.ActionBarCommon;

public class NoVoiceTutorialActivity extends AppCompatActivity {
    public ActionBarCommon actionBar;
    public static void launch(Activity activity){
        activity.startActivity(new Intent(activity,NoVoiceTutorialActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_introduction);
        // This must follow setContentView, because initActionBar finds the bar in the inflated
        // layout and would get null before it.
        initActionBar();
    }

    public final void initActionBar() {
        actionBar=findViewById(R.id.custom_actionbarex_common);
        actionBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
