/*
 * An empty fragment that adds nothing to the BaseFragment it extends.
 */
package com.selvono.youth.voice.business.home;

import app.ui.BaseFragment;

public class AdFragment extends BaseFragment {
}
