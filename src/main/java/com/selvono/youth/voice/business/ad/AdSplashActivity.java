/*
 * Empty screen class that adds nothing to its base activity.
 */
package com.selvono.youth.voice.business.ad;

import com.selvono.youth.voice.base.BaseActivity;

public class AdSplashActivity extends BaseActivity{
}
