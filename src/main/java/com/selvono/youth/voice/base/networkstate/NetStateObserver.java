/*
 * Two callbacks: one when the connection drops, and one with the network type when it comes back.
 */
package com.selvono.youth.voice.base.networkstate;

import com.blankj.utilcode.util.NetworkUtils;

/**
 * Hears NetStateChangeReceiver's changes of the network.
 */
public interface NetStateObserver {
    void onNetDisconnected();

    void onNetConnected(NetworkUtils.NetworkType networkType);
}
