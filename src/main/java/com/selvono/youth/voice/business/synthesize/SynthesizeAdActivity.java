/*
 * Ad polling screen for synthesis, entirely inherited from AdPollActivity.
 */
package com.selvono.youth.voice.business.synthesize;

import com.selvono.youth.voice.business.ad.AdPollActivity;

public class SynthesizeAdActivity extends AdPollActivity {

}
