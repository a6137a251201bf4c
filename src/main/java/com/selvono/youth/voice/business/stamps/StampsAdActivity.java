/*
 * Reuses AdPollActivity unchanged as a separate screen for the stamps reward ad.
 */
package com.selvono.youth.voice.business.stamps;

import com.selvono.youth.voice.business.ad.AdPollActivity;

public class StampsAdActivity extends AdPollActivity {
}
