/*
 * Reuses AdPollActivity unchanged, except that back presses are swallowed.
 */
package com.selvono.youth.voice.business.effects;

import com.selvono.youth.voice.business.ad.AdPollActivity;

public class VoiceEffectsAdActivity extends AdPollActivity {
    // 变声测试中的广告界面，不允许返回
    @Override
    public void onBackPressed() {
    }
}
