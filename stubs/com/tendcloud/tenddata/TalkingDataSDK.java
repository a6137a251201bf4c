// Stand-in for the TalkingData SDK (an analytics service, not rebuilt): events go to the log, nothing is sent.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TalkingDataSDK {
    public static void initSDK(Context context, String appId, String channel, String custom) {
    }

    public static void startA(Context context) {
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
    }

    public static void setConfigurationDisable(int configuration) {
    }

    public static void onEvent(Context context, String eventId, Map<String, Object> parameters) {
        Log.d("TalkingData", eventId + " " + parameters);
    }
}
