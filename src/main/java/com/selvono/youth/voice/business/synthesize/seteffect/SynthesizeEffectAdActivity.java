/*
 * Declares an AdPollActivity subclass with no added behavior; everything comes from its parent.
 */
package com.selvono.youth.voice.business.synthesize.seteffect;

import com.selvono.youth.voice.business.ad.AdPollActivity;

public class SynthesizeEffectAdActivity extends AdPollActivity {
    public SynthesizeEffectAdActivity() {
    }
}
