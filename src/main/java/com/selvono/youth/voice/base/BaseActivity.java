/*
 * Keeps text at the default font scale, makes the status bar transparent on create, and reports
 * each pause and resume to the shared RecordManager. It also offers helpers that fill a shared
 * header (left and right buttons, title, background) and route header clicks to the overridable
 * onLeftClick and onRightClick. The helpers look views up by fixed ids, so the subclass must first
 * set a layout that contains those ids.
 */
package com.selvono.youth.voice.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.selvono.youth.R;

import com.selvono.youth.voice.business.audio.RecordManager;

public class BaseActivity extends AppCompatActivity {
    /** Whether the app went to the background; screens that leave it clear the flag. */
    public static boolean isBackground;
    public Boolean isSetStatusBar = false;

    public void dismiss() {
        BaseActivity.this.finish();
    }

    /**
     * 限制系统对字体的缩放
     */
    @Override
    public Resources getResources() {
        // When the current font scale is not 1, the configuration is replaced with a default one
        // whose fontScale is 1, so every later lookup through this method sees scale 1; for
        // example, a system scale of 1.3 is reset to 1.0 before the resources are returned.
        Resources resources = super.getResources();
        if (resources.getConfiguration().fontScale != 1) {
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * 限制系统对字体的缩放
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the reset above before the framework handles the new configuration, so a font
        // size change made while the screen is open does not take effect.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass starts with a transparent status bar; a subclass that wants a colored bar
        // must call updateStatusBarWithLightMode or setStatusBarWithColor after super.onCreate.
        updateStatusBarWithTransparent();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs after the framework's onPause and passes this activity to the shared RecordManager
        // instance.
        RecordManager.getInstance().onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause: the RecordManager is told about this activity only after the
        // framework's onResume has run.
        RecordManager.getInstance().onResume(this);
    }

    /**
     * 设置左侧按钮的图标
     */
    public void setLeftButton(int res) {
        // Needs btn_left in the current layout, or findViewById returns null and this throws; the
        // button is shown, given the icon, and its clicks go to onLeftClick.
        findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.btn_left)).setImageResource(res);
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick(v);
            }
        });
    }

    /**
     * 设置右侧图标按钮
     */
    public void setRightButton(int resid) {
        // Uses btn_right, a different view from the text button tv_right, but both send their
        // clicks to onRightClick.
        findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.btn_right)).setImageResource(resid);
        findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick(v);
            }
        });
    }

    /**
     * 设置右侧文本按钮
     */
    public void setRightButton(String text) {
        // Needs tv_right in the current layout; shows it with the given text and routes its clicks
        // to onRightClick.
        findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
        TextView right = findViewById(R.id.tv_right);
        right.setText(text);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick(v);
            }
        });
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarWithColor(int res) {
        // Light mode true gives dark status bar icons; res is a color resource id resolved through
        // ColorUtils.
        BarUtils.setStatusBarLightMode(this, true);
        //顶部颜色色值
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(res));
    }

    /**
     * 设置头部背景色
     */
    public void setTopBackground(int res) {
        // Needs rl_top in the layout; res is a color resource id, not a color value.
        findViewById(R.id.rl_top).setVisibility(View.VISIBLE);
        ((RelativeLayout) findViewById(R.id.rl_top)).setBackgroundColor(ColorUtils.getColor(res));
    }


    /**
     * 设置头部标题
     */
    public void setTopTitle(int resid) {
        // Resolves the string resource, then shows it through the String overload.
        setTopTitle(getString(resid));
    }

    /**
     * 设置头部标题颜色
     */
    public void setTopTitleTextColor(int res) {
        // Also makes the title visible, so calling this alone shows an empty title view.
        findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title)).setTextColor(ColorUtils.getColor(res));
    }

    /**
     * 设置头部标题
     */
    public void setTopTitle(String title) {
        findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

    /**
     * 设置亮色模式状态栏
     */
    public void updateStatusBarWithLightMode() {
        // Same as setStatusBarWithColor with R.color.colorMain fixed as the bar color.
        BarUtils.setStatusBarLightMode(this, true);
        //顶部颜色色值
        BarUtils.setStatusBarColor(this, ColorUtils.getColor(R.color.colorMain));
    }

    /**
     * 设置透明模式状态栏
     */
    public void updateStatusBarWithTransparent() {
        // Turns light mode off (light icons) and lets the content draw under a transparent bar;
        // onCreate calls this for every subclass.
        BarUtils.setStatusBarLightMode(this, false);
        //透明化
        BarUtils.transparentStatusBar(this);
    }

    /**
     * 头部左侧按钮的点击事件
     */
    public void onLeftClick(View v) {

    }

    /**
     * 头部右侧按钮的点击事件
     */
    public void onRightClick(View v) {

    }

    public void onSegmentedChange() {
    }
}
