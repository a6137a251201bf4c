/*
 * Gathers device and app identifiers for requests and event reports. Some values are cached in
 * public static fields: getMacAddress and getOaid fill macAddress and oaid on first non-empty use,
 * and getLocale fills language. getUdid reads its id from AppPrefs on every call and creates and
 * saves a random UUID when none is stored. The OAID arrives asynchronously through initOaid's
 * listener, so getOaid only returns what has already been saved. Several lookups catch failures
 * and return an empty string.
 */
package com.selvono.youth.voice.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.base.BaseApplication;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtils {
    public static String macAddress = "";
    public static String oaid = "";
    public static String udid = "";
    /**
     * gaid is not assigned anywhere in this class; EventReporter sends it as it stands.
     */
    public static String gaid = "";
    public static String language = "";

    public DeviceUtils() {
    }

    public static String getAndroidId() {
        // Some methods use BaseApplication.getInstance and others MainApplication.getInstance2, so
        // both must be set up before these calls.
        return Settings.System.getString(BaseApplication.getInstance().getContentResolver(), "android_id");
    }

    public static String getAppPackage() {
        try {
            // Looks up the app's own package, so the result is the package name, or an empty
            // string if the lookup throws.
            String pkName = com.selvono.youth.voice.MainApplication.getInstance2().getPackageManager().getPackageInfo(com.selvono.youth.voice.MainApplication.getInstance2().getPackageName(), 0).packageName;
            return pkName != null && pkName.length() > 0 ? pkName : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersion() {
        String pkgVersion = "";

        try {
            // Only versionName is read from the result; a NameNotFoundException leaves the empty
            // default.
            PackageInfo packageInfo = BaseApplication.getInstance().getBaseContext().getPackageManager().getPackageInfo(BaseApplication.getInstance().getBaseContext().getPackageName(), 16);
            pkgVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return pkgVersion;
    }

    public static String getChannelName() {
        return "";
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }


    public static String getImei() {
        String szImei = "";

        // Throwable is caught, which covers a SecurityException from getDeviceId, and the result
        // is then an empty string.
        try {
            TelephonyManager TelephonyMgr = (TelephonyManager) com.selvono.youth.voice.MainApplication.getInstance2().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = TelephonyMgr.getDeviceId();
            if (imei != null) {
                szImei = imei;
            }
        } catch (Throwable e) {
        }

        return szImei;
    }

    public static String getLocale() {
        // Computed once and cached: Locale.toString can give zh_CN_#Hans, and splitting at "_#"
        // keeps zh_CN.
        if (language.isEmpty()) {
            String lang = Locale.getDefault().toString();
            if (!lang.isEmpty()) {
                language = lang.split("_#")[0];
            }
        }

        return language;
    }

    public static String getMacAddress() {
        // TextUtils.isEmpty treats null as empty, so a null or empty result from readMacAddress is
        // read again on the next call.
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        } else {
            macAddress = readMacAddress();
            return macAddress;
        }
    }

    public static String readMacAddress() {
        try {
            List nifaceList = Collections.list(NetworkInterface.getNetworkInterfaces());
            Iterator iterator = nifaceList.iterator();

            while (iterator.hasNext()) {
                NetworkInterface niface = (NetworkInterface) iterator.next();
                // Only the interface named wlan0 is considered, and the first match ends the
                // search either way.
                if (niface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = niface.getHardwareAddress();
                    if (macBytes == null) {
                        return null;
                    }

                    StringBuilder builder = new StringBuilder();
                    byte[] bytes = macBytes;
                    int length = macBytes.length;

                    // Each byte becomes two uppercase hex digits and a colon, then the trailing
                    // colon is removed: bytes 02 00 00 00 00 00 give 02:00:00:00:00:00.
                    for (int i = 0; i < length; ++i) {
                        byte b = bytes[i];
                        builder.append(String.format("%02X:", b));
                    }

                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }

                    return builder.toString();
                }
            }
        } catch (Throwable e) {
        }

        // No wlan0 interface, or any Throwable, gives an empty string.
        return "";
    }

    public static String getOaid() {
        // Cached after the first non-empty read; until initOaid's listener saves one, this returns
        // whatever AppPrefs holds under sp_key_oaid.
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        } else {
            oaid = AppPrefs.getDeviceInfo("sp_key_oaid");
            return oaid;
        }
    }

    public static String getOperatorCode() {
        // Maps the SIM operator code to a string: 46000, 46002 and 46007 give "1", 46001 gives
        // "2", 46003 gives "3", and anything else, including null, gives "4".
        TelephonyManager TelephonyMgr = (TelephonyManager) com.selvono.youth.voice.MainApplication.getInstance2().getSystemService(Context.TELEPHONY_SERVICE);
        String operator = TelephonyMgr.getSimOperator();

        if (operator != null) {
            if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
                return "1";
            }

            if (operator.equals("46001")) {
                return "2";
            }

            if (operator.equals("46003")) {
                return "3";
            }
        }

        return "4";
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getPackageName2() {
        return BaseApplication.getInstance().getBaseContext().getPackageName();
    }

    public static String getProductId() {
        return "1";
    }

    public static String getUdid() {
        // The first call on a device with nothing stored generates a random UUID and saves it, so
        // later calls return the same id for as long as the preference stays.
        udid = AppPrefs.getDeviceInfo("sp_key_udid");
        if (TextUtils.isEmpty(udid)) {
            udid = UUID.randomUUID().toString();
            AppPrefs.saveDeviceInfo("sp_key_udid", udid);
        }

        return udid;
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public static int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return 0;
        } else {
            int type = info.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return 1;
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                int subtype = info.getSubtype();
                TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
                // No active network or a transport other than Wi-Fi and mobile gives 0, and Wi-Fi
                // gives 1. On mobile, LTE while not roaming gives 4; UMTS, HSDPA, or EVDO_0 while
                // not roaming give 3; every other subtype gives 2.
                return subtype == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming() ? 4 : ((subtype != TelephonyManager.NETWORK_TYPE_UMTS && subtype != TelephonyManager.NETWORK_TYPE_HSDPA && (subtype != TelephonyManager.NETWORK_TYPE_EVDO_0 || telephonyManager.isNetworkRoaming())) ? ((subtype != TelephonyManager.NETWORK_TYPE_GPRS && subtype != TelephonyManager.NETWORK_TYPE_EDGE) ? ((subtype == TelephonyManager.NETWORK_TYPE_CDMA && !telephonyManager.isNetworkRoaming()) ? 2 : 2) : 2) : 3);

            } else {
                return 0;
            }
        }
    }

    public static void initOaid() {
        // When the SDK hands over a supplier, the OAID is cached and saved so that getOaid finds
        // it on later runs; a null supplier leaves both unchanged.
        MdidSdkHelper.InitSdk(MainApplication.getInstance2(), true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                if (_supplier != null) {
                    oaid = _supplier.getOAID();
                    AppPrefs.saveDeviceInfo("sp_key_oaid", oaid);
                }
            }

        });
    }

    public static  String getManufacturer() {
        // Always this constant, whatever Build.MANUFACTURER holds.
        return "oppo";
    }
    public static int isSupportGoogle() {
        int isSupport = 0;

        new StringBuilder().append("isSupportGoogle: ").append(isSupport);
        // Always returns 1.
        return 1;
    }



}
