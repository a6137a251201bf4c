/*
 * Reads the Play Install Referrer through a lazily created singleton that builds its client once.
 * startConnection begins an asynchronous connection, and only an OK setup result leads to
 * handleRefrerrer, which fetches and caches the ReferrerDetails; other results and disconnects
 * leave the cache empty. getReferrerDetailsWrapper copies the cache into a fresh
 * InstallReferrerBean, so callers get an empty bean until the connection callback has succeeded.
 */
package com.selvono.youth.voice.data.installsdk;

import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.selvono.youth.voice.MainApplication;

public class InstallReferrerManager {
    private static final String TAG = "InstallReferrerManager";
    private InstallReferrerClient referrerClient;
    private ReferrerDetails referrerDetails;

    /**
     * volatile so that the double-checked getInstance below hands other threads a fully
     * constructed instance.
     */
    private static volatile InstallReferrerManager instance;

    private InstallReferrerManager() {
        // Built once here; startConnection reuses this client.
        referrerClient = InstallReferrerClient.newBuilder(MainApplication.getInstance2()).build();
    }

    public static InstallReferrerManager getInstance() {
        if (instance == null) {
            synchronized (InstallReferrerManager.class) {
                if (instance == null) {
                    instance = new InstallReferrerManager();
                }
            }
        }
        return instance;
    }

    public void startConnection() {
        // Guards against a missing client, in which case no connection is attempted.
        if (referrerClient == null) {
             return;
        }

        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Only OK fills the cache; FEATURE_NOT_SUPPORTED, SERVICE_UNAVAILABLE and unlisted
                // codes are ignored, so referrerDetails stays null.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established
                        handleRefrerrer();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    private void handleRefrerrer() {
        try {
            // Called from the setup callback; getReferrerDetailsWrapper reads this cached value
            // later, and a RemoteException leaves it null.
            referrerDetails = referrerClient.getInstallReferrer();
            referrerDetails.getInstallReferrer(); // 安装来源 referrer 字符串

            referrerDetails.getReferrerClickTimestampSeconds(); // 点击referrer链接时间
            referrerDetails.getInstallBeginTimestampSeconds(); // 安装开始时间
            referrerDetails.getGooglePlayInstantParam(); // 是否启动过免安装体验

        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public InstallReferrerBean getReferrerDetailsWrapper() {
        InstallReferrerBean bean = new InstallReferrerBean();
        if (referrerDetails != null) {
            // A null referrer or version becomes "" so bean users never see null there; timestamps
            // and the instant flag are copied unchanged.
            bean.setInstallReferrer(referrerDetails.getInstallReferrer() == null ? "" : referrerDetails.getInstallReferrer())
                    .setGooglePlayInstantParam(referrerDetails.getGooglePlayInstantParam())
                    .setInstallVersion(referrerDetails.getInstallVersion() != null ? referrerDetails.getInstallVersion() : "")
                    .setInstallBeginTimestampSeconds(referrerDetails.getInstallBeginTimestampSeconds())
                    .setInstallBeginTimestampServerSeconds(referrerDetails.getInstallBeginTimestampServerSeconds())
                    .setReferrerClickTimestampSeconds(referrerDetails.getReferrerClickTimestampSeconds())
                    .setReferrerClickTimestampServerSeconds(referrerDetails.getReferrerClickTimestampServerSeconds());

        }
        return bean;
    }
}
