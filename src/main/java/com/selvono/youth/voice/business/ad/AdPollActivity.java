package com.selvono.youth.voice.business.ad;

import android.app.Activity;

/**
 * Abstract, so it can only be started through a subclass.
 */
public abstract class AdPollActivity extends Activity{
}
