// Stand-in for the Umeng common SDK's UMConfigure (an analytics service, not rebuilt): keeps the settings it is given and reports nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        if (logEnabled) {
            Log.i("UMConfigure", "init appKey=" + appKey + " channel=" + channel);
        }
    }

    public static void setProcessEvent(boolean enabled) {
    }
}
