/*
 * Activity that adds nothing of its own and takes all its behaviour from AdPollActivity.
 */
package com.selvono.youth.voice.business.floatwindow.FloatViewSetting;

import com.selvono.youth.voice.business.ad.AdPollActivity;

public class FloatSettingEffectAdActivity extends AdPollActivity {
}
