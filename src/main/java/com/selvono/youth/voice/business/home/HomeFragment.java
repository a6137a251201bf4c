/*
 * Builds the home screen. onCreate inflates the layout, and initView wires a grid of feature tiles
 * and two clickable rows to this fragment as listener. Tile taps go through onItemClick, which
 * switches on each ItemData's own id rather than its grid position and opens the matching
 * activity. Row taps go through onClick, keyed on view id. Each onResume also sends a user-info
 * request whose outcome this fragment does not use.
 */
package com.selvono.youth.voice.business.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.blankj.utilcode.util.StringUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.business.effects.VoiceEffectsActivity;
import com.selvono.youth.voice.business.favorite.FavoriteActivity;
import com.selvono.youth.voice.business.floatwindow.FloatViewSetting.FloatViewSettingActivity;
import com.selvono.youth.voice.business.stamps.StampsActivity;
import com.selvono.youth.voice.business.synthesize.SynthesizeActivity;
import com.selvono.youth.voice.business.usingtutorial.UsingTutorialActivity;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.utils.EventReporter;
import com.selvono.youth.voice.utils.ToastUtils;
import com.selvono.youth.voice.widget.ScrollLayout;

import java.util.ArrayList;

import app.ui.BaseFragment;
import ui.list.ItemAdapter;
import ui.list.ItemData;

public class HomeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout rlFloatSetting;
    private RelativeLayout rlBanner;
    private AppBarLayout mAppBarLayout;
    private ScrollLayout scrollLayout;
    private TextView showTipsText;
    private GridView gvHomeTab;
    private ItemAdapter adapter;
    /**
     * Tiles appear in list order, but the first ItemData argument is the id that onItemClick
     * switches on. So grid position 1 carries id 4 and opens the float-window setting screen.
     * Labels are read from string resources when the fragment instance is constructed.
     */
    private ArrayList<ItemData> tabGridItems=new ArrayList<ItemData>(){{
        add(new ItemData(0,R.drawable.iv_effect,R.drawable.text_effect, StringUtils.getString(R.string.xiaoguoshilin),StringUtils.getString(R.string.voice_bianshenggaiyizhao)));
        add(new ItemData(4,R.drawable.iv_launch_setting,R.drawable.iv_launch_setting_bg, StringUtils.getString(R.string.fuyinqitiaozhiyuanquan),StringUtils.getString(R.string.kaichujianshezhishi)));
        add(new ItemData(1,R.drawable.iv_synthesis,R.drawable.text_synthesis,StringUtils.getString(R.string.hecheng),StringUtils.getString(R.string.tiwentewuhecheng)));
        add(new ItemData(3,R.drawable.iv_speaking,R.drawable.text_speaking,StringUtils.getString(R.string.shuangrenduihua),StringUtils.getString(R.string.yancangzhuanzixuncheng)));
    }};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there looks up views
        // inside fragment_home.
        setContentView(R.layout.fragment_home);
        initView();
    }

    private void initView() {
        showTipsText = (TextView) findViewById(R.id.show_tips_text);
        gvHomeTab = (GridView) findViewById(R.id.gv_home_tab);
        // Each entry of tabGridItems is rendered with the item_home row layout.
        adapter = new ItemAdapter(tabGridItems, R.layout.item_home);
        gvHomeTab.setAdapter(adapter);
        gvHomeTab.setOnItemClickListener(this);
        rlFloatSetting = (RelativeLayout) findViewById(R.id.rl_float_setting);
        rlFloatSetting.setOnClickListener(this);
        rlBanner = (RelativeLayout) findViewById(R.id.rl_banner);
        rlBanner.setOnClickListener(this);
        scrollLayout = (ScrollLayout) findViewById(R.id.scrollLayout);

        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        showTipsText.requestFocus();
    }

    /**
     * 回到滚动视图顶部
     */
    private void moveToTop() {
        // The app bar's scroll offset is held by its CoordinatorLayout behavior. Only an
        // AppBarLayout.Behavior exposes that offset, so any other behavior is left alone, and the
        // scroll layout still goes back to top.
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams()).getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
            // Offset 0 is the fully expanded position, so the call is skipped when the bar is
            // already expanded.
            if (topAndBottomOffset != 0) {
                appBarLayoutBehavior.setTopAndBottomOffset(0);
            }
        }
        scrollLayout.scrollToTop();
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id. The banner opens the tutorial screen, and the float setting row
        // opens the same FloatViewSettingActivity as grid id 4.
        switch (v.getId()) {
            case R.id.rl_banner: {
                EventReporter.reportEvent("", "");
                Intent webIntent = new Intent(getActivity(), UsingTutorialActivity.class);
                startActivity(webIntent);
                break;
            }
            case R.id.rl_float_setting: {
                EventReporter.reportEvent("", "");
                // 跳转开启&设置界面
                Intent intent = new Intent(getActivity(), FloatViewSettingActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.join_qq_group:
                toQQGroup();
                break;
            default:
                break;
        }
    }

    private void toQQGroup() {
        Intent intent = new Intent();
        intent.setData(Uri.parse(""));
        // Starting an activity can throw when nothing handles the intent's data. The exception is
        // caught and a toast is shown instead, so the fragment keeps running.
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast("");
        }
    }


    /**
     * 按时钟的24/12小时制设置格式
     */
    private void setFormatHour(TextClock textClock, String format) {
        // The pattern goes only to the format the clock currently uses, 24-hour or 12-hour, and
        // the other format is left unchanged.
        if (textClock.is24HourModeEnabled()) {
            textClock.setFormat24Hour(format);
        } else {
            textClock.setFormat12Hour(format);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume. The callback ignores both the success flag and the message,
        // so nothing in this fragment reacts to the outcome.
        NetWork.requestUserInfo((success, message) -> {
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is taken from the adapter at the tapped position, and its id picks the screen.
        // For example, tapping the last tile gives id 3 and opens FavoriteActivity.
        ItemData item = (ItemData) parent.getAdapter().getItem(position);
        switch (item.getId()) {
            case 0: {
                EventReporter.initEvent("", "");
                EventReporter.reportEvent("", "");
                startActivity(new Intent(getActivity(), VoiceEffectsActivity.class));
            }
            break;
            case 1: {
                EventReporter.initEvent("", "");
                EventReporter.reportEvent("", "");
                startActivity(new Intent(getActivity(), SynthesizeActivity.class));
            }
            break;
            case 2: {
                EventReporter.reportEvent("", "");
                startActivity(new Intent(getActivity(), StampsActivity.class));
            }
            break;
            case 3: {
                EventReporter.initEvent("", "");
                EventReporter.reportEvent("", "");
                startActivity(new Intent(getActivity(), FavoriteActivity.class));
            }
            break;
            case 4: {
                EventReporter.initEvent("", "");
                EventReporter.reportEvent("", "");
                Intent intentEvent = new Intent(getActivity(), FloatViewSettingActivity.class);
                startActivity(intentEvent);
            }
            break;
            default:
                break;
        }
    }
}
