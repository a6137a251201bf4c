/*
 * Stateless static readers that query a system service, a setting or the file system on every
 * call. Nothing is cached, so each value reflects the moment of the call.
 */
package com.selvono.youth.voice.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.io.File;

/**
 * Facts about the device that the event log sends with each event. A value that can't be read
 * (no permission, no service) is 0, -1 or false.
 */
public class SystemInfoUtils {

    /**
     * Both fields start at -1 and keep that value when no GSM cell can be read.
     */
    public static class CellInfo {
        public int cid = -1;
        public int lac = -1;
    }

    /** When the app was last updated, in ms; 0 when it is not installed. */
    private static long lastModified(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The three public getters differ only in the package name they pass to lastModified.
     */
    public static long getAliLastModified(Context context) {
        return lastModified(context, "com.eg.android.AlipayGphone");
    }

    public static long getQqLastModified(Context context) {
        return lastModified(context, "com.tencent.mobileqq");
    }

    public static long getWxLastModified(Context context) {
        return lastModified(context, "com.tencent.mm");
    }

    private static Intent battery(Context context) {
        // Registering a null receiver for the sticky battery broadcast returns its last intent
        // without registering anything, so there is nothing to unregister.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static int getBatteryLevel(Context context) {
        Intent battery = battery(context);
        // EXTRA_LEVEL is on the EXTRA_SCALE scale and is not converted here, so it is a percent
        // only when that scale is 100.
        return battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    }

    public static boolean isCharging(Context context) {
        Intent battery = battery(context);
        // EXTRA_PLUGGED is 0 on battery and nonzero for any power source, so a USB connection
        // counts as charging.
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    public static int getBrightness(Context context) {
        // Returns the stored setting's value, or -1 when it is not set.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }

    public static CellInfo getCellInfo(Context context) {
        CellInfo info = new CellInfo();
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only a GSM location fills the fields. Any other type, or null, leaves -1, and a
            // SecurityException or a null service falls into the catch.
            if (telephony.getCellLocation() instanceof GsmCellLocation) {
                GsmCellLocation cell = (GsmCellLocation) telephony.getCellLocation();
                info.cid = cell.getCid();
                info.lac = cell.getLac();
            }
        } catch (Exception e) {
            // no permission or no telephony: unknown cell
        }
        return info;
    }

    public static boolean hasLocationPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts, so an absent, locked or unknown SIM gives false.
        return telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean isInEmulator() {
        // A heuristic on build strings: any one match counts as an emulator.
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator") || Build.HARDWARE.contains("goldfish");
    }

    /** Run inside a virtual-app host: the data folder is not the package's own. */
    public static boolean isInVirtual(String packageName) {
        String dataDir = com.selvono.youth.voice.MainApplication.getInstance2().getFilesDir().getAbsolutePath();
        // Example: a files directory of /data/user/0/<package>/files contains "/<package>/", so
        // the result is false; a host that keeps app data under its own folder gives true.
        return !dataDir.contains("/" + packageName + "/");
    }

    public static boolean isRoot() {
        // Only these two fixed paths are checked, so a su binary anywhere else is not seen.
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    public static boolean isXposedExist() {
        try {
            // Tries to load the named class through this app's class loader; if it loads, the
            // result is true.
            Class.forName("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
