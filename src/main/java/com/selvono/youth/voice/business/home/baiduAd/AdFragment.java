/*
 * An empty BaseFragment subclass that adds no members of its own.
 */
package com.selvono.youth.voice.business.home.baiduAd;

import app.ui.BaseFragment;

public class AdFragment extends BaseFragment {
}
