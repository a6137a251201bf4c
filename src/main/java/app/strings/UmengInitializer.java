/*
 * Configures and starts Umeng analytics only while enabled is true. It turns off SDK logging and
 * initializes with the app key, using the device manufacturer as the channel. It then turns on
 * process events and automatic page collection, and leaves capture of uncaught exceptions off.
 */
package app.strings;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.selvono.youth.voice.utils.DeviceUtils;
import config.ApiConfig;

import java.lang.reflect.Field;

public class UmengInitializer {

    /**
     * Setting this to false before initAnalytics skips all SDK setup.
     */
    public static boolean enabled = true;

    public static void initAnalytics(Context context) {
        if (enabled == false) {
            return;
        }
        // 关闭日志输出
        UMConfigure.setLogEnabled(false);
        // Builds a description of each declared UMConfigure field; the text is not used.
        for (Field f : UMConfigure.class.getDeclaredFields()) {
            String tempStr = "ff=" + f.getName() + "   "
                    + f.getType().getName();
        }

        // The last argument is null, so no push secret is passed.
        UMConfigure.init(context, ApiConfig.UMENG_APP_KEY, DeviceUtils.getManufacturer(), UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setProcessEvent(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        MobclickAgent.setCatchUncaughtExceptions(false);
    }
}
