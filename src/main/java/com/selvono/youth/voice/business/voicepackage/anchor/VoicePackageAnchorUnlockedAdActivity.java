/*
 * Declares no members, so all behavior comes from AdPollActivity.
 */
package com.selvono.youth.voice.business.voicepackage.anchor;

import com.selvono.youth.voice.business.ad.AdPollActivity;

public class VoicePackageAnchorUnlockedAdActivity extends AdPollActivity {
}
