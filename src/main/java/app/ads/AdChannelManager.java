/*
 * A process-wide singleton that holds the ad channel set by the server and tracks the next
 * rewarded-video platform separately for ordinary and VIP screens. receiveVipReward chains the
 * free-trial request to a refresh of the user.
 */
package app.ads;

import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.net.NetWork;

import app.user.UserSession;

/**
 * The ad channel the server's config names (0: none), which decides the ad and paywall flows.
 */
public class AdChannelManager {
    private static final AdChannelManager INSTANCE = new AdChannelManager();
    /**
     * Stays 0, so ads are off, until setAdChannel is called.
     */
    private int adChannel;
    /** The rewarded-video platform asked next (1 ByteDance, 2 Baidu, 3 Tencent), apart for the VIP screens. */
    private final int[] adPlatform = {1, 1};

    public static AdChannelManager getInstance() {
        return INSTANCE;
    }

    public void setAdChannel(int adChannel) {
        this.adChannel = adChannel;
    }

    /** Whether this install came from an ad channel, so the ad-unlock and membership gates apply. */
    public boolean isAdEnabled() {
        return adChannel != 0;
    }

    /** A user of an ad channel who is not VIP. */
    public boolean isNonMember() {
        return isAdEnabled() && !UserSession.isVip();
    }

    public int getAdPlatform(boolean vipShow) {
        // Index 0 serves ordinary screens and index 1 the VIP screens.
        return adPlatform[vipShow ? 1 : 0];
    }

    /** After a rewarded video closes or fails, the next platform is asked: 1, 2, 3, then 1 again. */
    public void nextAdPlatform(boolean vipShow) {
        int i = vipShow ? 1 : 0;
        // Worked values: 1 % 3 + 1 = 2, 2 % 3 + 1 = 3, 3 % 3 + 1 = 1, so the value stays within 1
        // to 3.
        adPlatform[i] = adPlatform[i] % 3 + 1;
    }

    /** Claims the reward of the watched videos (the server's free trial), then refreshes the user. */
    public void receiveVipReward(Runnable onReceived) {
        NetWork.requestWithToken(NetWork.FREE_TRIAL, "", new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                // onReceived runs once in every outcome: after the user refresh whatever its
                // result, or at once when the trial request fails. The caller's continuation
                // therefore never depends on success.
                NetWork.requestUserInfo((success, msg) -> onReceived.run());
            }

            @Override
            public void onFailed(Exception e) {
                onReceived.run();
            }
        });
    }
}
