/*
 * Fills the shared AppDataHolder singleton with app and device values, one DeviceUtils call per
 * field. It has to run before any code reads those fields, which otherwise keep whatever they held
 * before. Each value is a snapshot taken at call time, so calling it again overwrites every field
 * with fresh readings.
 */
package com.selvono.youth.voice.net;

import com.selvono.youth.voice.utils.AppDataHolder;
import com.selvono.youth.voice.utils.DeviceUtils;

public class AppHelper {
    public static void initAppDataBean() {
        AppDataHolder.getInstance().AppVersionName = DeviceUtils.getAppVersion();
        // AppName and AppPackageName both receive getAppPackage, so the two fields always hold the
        // same value after this runs.
        AppDataHolder.getInstance().AppName = DeviceUtils.getAppPackage();
        AppDataHolder.getInstance().AppPackageName = DeviceUtils.getAppPackage();
        // The network type is read once here and is not refreshed later when the connection
        // changes, unless this method is called again.
        AppDataHolder.getInstance().APNType = DeviceUtils.getNetworkType();
        AppDataHolder.getInstance().AndroidId = DeviceUtils.getAndroidId();
        AppDataHolder.getInstance().SDKIncremental = DeviceUtils.getOsVersion();
        AppDataHolder.getInstance().SystemModel = DeviceUtils.getDeviceModel();
        AppDataHolder.getInstance().ChannelName = DeviceUtils.getManufacturer();
        AppDataHolder.getInstance().IMEI = DeviceUtils.getImei();
        AppDataHolder.getInstance().OAID = DeviceUtils.getOaid();
        AppDataHolder.getInstance().MacAddress = DeviceUtils.getMacAddress();
        AppDataHolder.getInstance().UUID = DeviceUtils.getUdid();
        AppDataHolder.getInstance().SDKVersion = DeviceUtils.getSdkVersion();
        AppDataHolder.getInstance().UserAgent = DeviceUtils.getUserAgent();
        AppDataHolder.getInstance().SupportGoogle = DeviceUtils.isSupportGoogle();
        AppDataHolder.getInstance().AdSdKid = DeviceUtils.getChannelName();
    }

}
