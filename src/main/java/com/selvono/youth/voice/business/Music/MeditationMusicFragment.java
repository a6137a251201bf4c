/*
 * Lists meditation tracks. onCreate binds the RecyclerView, installs a MeditationMusicAdapter with
 * click handling, then posts to NetWork.VOICE_MUSIC and fills the adapter from the musicList array
 * inside the response's data. Clicking a track opens the detail screen for VIP users who pass
 * UserSession.checkAccess, and sends everyone else to the VIP purchase screen. A tracking event is
 * logged either way. The adapter must exist before the request is posted, because the success
 * callback writes into it.
 */
package com.selvono.youth.voice.business.Music;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.MeditationMusicAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvono.youth.R;
import com.selvono.youth.activity.PurchaseVipActivity;
import com.selvono.youth.activity.login.LoginActivity;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.net.BaseCallback;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.net.OkHttpHelp;
import com.selvono.youth.voice.net.bean.MeditationMusicBean;
import com.selvono.youth.voice.utils.TalkingDataStats;

import app.user.UserSession;

import java.util.ArrayList;

import app.ui.BaseFragment;

/**
 * 冥想音乐
 */

public class MeditationMusicFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView meditationMusicRl;
    private MeditationMusicAdapter meditationMusicAdapter;

    //检查登录状态
    private boolean checkLoginStatus() {
        // Opens the login screen and returns false only for a VIP who is not logged in; every
        // other combination returns true without navigating.
        if (UserSession.isVip() && !UserSession.isLoggedIn()) {
            startActivity(new Intent(requireContext(), LoginActivity.class));
            return false;
        }
        return true;
    }

    /**
     * 获取音乐列表相应的数据
     */
    private void getMusicVoiceDate() {
        // The request body is an empty string; the callback below fills the adapter only on
        // success.
        OkHttpHelp.postOkUserHttpForJson(NetWork.VOICE_MUSIC
                , "", new BaseCallback(new BaseCallback.BaseInterface() {
                    @Override
                    public void onError(int status, String msg) {
                        new StringBuilder().append("onSuccess: ").append(msg);
                    }

                    @Override
                    public void onSuccess(BaseItem baseItem) {
                        try {
                            // Expects data such as {"musicList":[...]}; a missing musicList gives
                            // a null string and a null list, so the adapter keeps its current
                            // items.
                            if (baseItem != null && !TextUtils.isEmpty(baseItem.getData())) {
                                //解析json数据
                                JSONObject jsonObject = JSON.parseObject(baseItem.getData());
                                String musicListJson = jsonObject.getString("musicList");
                                ArrayList<MeditationMusicBean> data = (ArrayList<MeditationMusicBean>) JSON.parseArray(musicListJson, MeditationMusicBean.class);
                                if (data != null) {
                                    meditationMusicAdapter.setList(data);
                                }
                            }
                        } catch (Exception e) {
                            new StringBuilder().append("error: ").append(e.getMessage());
                        }
                    }
                }));
    }

    private void initMeditationMusicAdapter() {
        meditationMusicAdapter = new MeditationMusicAdapter(getContext());
        meditationMusicAdapter.setOnItemClickListener(new MeditationMusicAdapter.ItemClickListener() {
            @Override
            public void onItemClick(MeditationMusicBean data, int position) {
                // Non-VIP users are sent to purchase; a VIP who fails checkAccess gets no
                // navigation, but the click is still tracked below.
                if (UserSession.isVip()) {
                    if (!UserSession.checkAccess(requireContext())) return;
                    MeditationMusicDetailsActivity.launchMeditationMusicDetailsActivity(getActivity(), data);
                } else {
                    PurchaseVipActivity.launchPurchase(requireContext());
                }
                //用户行为埋点
                TalkingDataStats.trackAllUsersEvent("106001", "点击任意音乐", "用户点击任意一首冥想音乐");
            }

        });
        meditationMusicRl.setAdapter(meditationMusicAdapter);
        meditationMusicRl.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    private void initView() {
        meditationMusicRl = (RecyclerView) findViewById(R.id.meditation_music_rl);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meditation_music);
        // The view must be bound before the adapter is attached, and the adapter must exist before
        // the request's callback calls setList.
        initView();
        initMeditationMusicAdapter();
        getMusicVoiceDate();
    }

}
