package com.selvono.youth.voice.business.ad;

import android.app.Activity;
import android.os.Bundle;

/**
 * Abstract, so it can only be started through a subclass.
 * A rewarded-video screen: on start it asks for a video from the ad platform its subclass names
 * and hands the outcome to the subclass's hooks. No ad service is rebuilt here, so a request never
 * fills: each one fails, and once the subclass stops asking again the screen closes with no result.
 */
public abstract class AdPollActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showAd();
    }

    public void showAd() {
        if (isNeedReloadAd()) {
            onShowAdFail();
        } else {
            finish();
        }
    }

    /** The ad slot of the platform asked; null when none. */
    public String getAdID() {
        return null;
    }

    /** Whether to ask for a video (again). */
    public boolean isNeedReloadAd() {
        return false;
    }

    public void onShowAdClose() {
        finish();
    }

    public void onShowAdFail() {
        finish();
    }

    public void onRewardVerify() {
    }

    public boolean isVipShow() {
        return false;
    }

    public String getDescription() {
        return "";
    }

    public String getPositionId() {
        return "";
    }
}
