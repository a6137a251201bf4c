/*
 * Shows a rewarded ad for the VIP promotion launched from RealChangeVoiceActivity. It picks the ad
 * unit from the platform index in AdChannelManager. It moves to the next platform after each close
 * or failure, and retries failed loads through showAd. Closing the ad either claims the VIP reward
 * or returns a cancelled result and advances the shared purchase mode. The back key is disabled,
 * and the background flag is cleared when the screen stops or is destroyed.
 */
package com.mivivel.business.home;

import android.content.Intent;
import android.util.Log;

import com.selvono.youth.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.business.ad.AdPollActivity;

import com.blankj.utilcode.util.StringUtils;
import app.ads.AdChannelManager;
import app.dialog.VipPromoDialog;
import com.selvono.youth.voice.utils.EventReporter;

public class RealTimeAdActivity extends AdPollActivity {

    private int reloadCount;

    @Override
    public String getAdID() {
        String adID = null;
        int saveIndex = AdChannelManager.getInstance().getAdPlatform(isVipShow());
        switch (saveIndex) {
            case 1:
                adID = StringUtils.getString(R.string.ttad_reward_realtime);
                break;
            case 2:
                adID = StringUtils.getString(R.string.bd_reward_realtime);
                break;
            case 3:
                adID = StringUtils.getString(R.string.gdt_reward_realtime);
                break;
        }
        return adID;
    }

    @Override
    public boolean isNeedReloadAd() {
        // The counter is never reset, so for one activity instance the first three calls return
        // true and every later call returns false.
        reloadCount++;
        if (reloadCount > 3) {
            //不加载
            Log.e("TEST", "超过重试次数 不展示");
            return false;
        }
        Log.e("TEST", "展示");
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseActivity.isBackground = false;
    }

    @Override
    public void onShowAdClose() {
        // The platform always advances, so the next ad request tries another channel.
        AdChannelManager.getInstance().nextAdPlatform(isVipShow());
        // At mode 3 the VIP reward is claimed with an empty callback and no result is set. Below 3
        // the caller gets RESULT_CANCELED and the mode goes up by one, stopping at 3. For example,
        // mode 1 becomes 2, and RealChangeVoiceActivity reopens the promo dialog for request 888.
        if (VipPromoDialog.purchaseMode == 3) {
            AdChannelManager.getInstance().receiveVipReward(() -> {

            });
        } else {
            setResult(RESULT_CANCELED, new Intent());
            if (VipPromoDialog.purchaseMode < 3) {
                VipPromoDialog.purchaseMode++;
            }
        }

        finish();
    }

    @Override
    public void onShowAdFail() {
        AdChannelManager.getInstance().nextAdPlatform(isVipShow());
        // The event id joins the position id with a suffix, giving "3011005" for this screen.
        EventReporter.postUserEvent(getPositionId() + "005", getDescription() + "激励视频广告请求失败", "");
        // Retries straight away on the next platform.
        showAd();
    }

    @Override
    public void onRewardVerify() {
    }

    @Override
    public boolean isVipShow() {
        return false;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onStop() {
        super.onStop();
        BaseActivity.isBackground = false;
    }

    @Override
    public String getDescription() {
        return "实时变声领会员";
    }

    @Override
    public String getPositionId() {
        return "3011";
    }
}
