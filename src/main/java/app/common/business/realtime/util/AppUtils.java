/*
 * Reads the apps installed in the virtual space into launchpad tiles, and checks the native
 * libraries in an APK against the ABIs this device supports.
 */
package app.common.business.realtime.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.app.lib.c.core.VirtualCore;
import com.app.remote.InstalledAppInfo;
import com.blankj.utilcode.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.common.business.realtime.model.AppItem;
import app.common.business.realtime.model.InstalledApp;

/**
 * The apps of the virtual space, and whether an APK can run in it.
 */
public class AppUtils {

    /** The apps installed in the virtual space, as launchpad tiles (a new list each call). */
    public static List<AppItem> getInstalledApps() {
        List<AppItem> apps = new ArrayList<>();
        // Each tile takes the package name, the APK path from sourceDir, and a label loaded
        // through the host app's PackageManager.
        for (InstalledAppInfo info : VirtualCore.get().getInstalledApps(0)) {
            PackageInfo packageInfo = info.getPackageInfo(0);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            String label = appInfo.loadLabel(Utils.getApp().getPackageManager()).toString();
            apps.add(new InstalledApp(packageInfo.packageName, appInfo.sourceDir, label));
        }
        return apps;
    }

    /**
     * An APK runs here when it carries no native code or carries it for one of this device's ABIs
     * (e.g. an APK with only lib/arm64-v8a on a 32-bit device does not). A missing or unreadable
     * APK is not supported.
     */
    public static boolean isSupportedApk(String apkPath) {
        if (apkPath == null) {
            return false;
        }
        Set<String> abis = new HashSet<>();
        // try-with-resources closes the zip on every path, including the early return on
        // IOException.
        try (ZipFile apk = new ZipFile(apkPath)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String[] parts = entries.nextElement().getName().split("/");
                if (parts.length == 3 && parts[0].equals("lib")) {
                    abis.add(parts[1]);
                }
            }
        } catch (IOException e) {
            return false;
        }
        if (abis.isEmpty()) {
            // No lib entries means no native code, which runs on any device.
            return true;
        }
        // Keeps only the ABIs this device supports; for example, {arm64-v8a, armeabi-v7a} on a
        // device that lists armeabi-v7a leaves armeabi-v7a, so the APK is supported.
        abis.retainAll(Arrays.asList(Build.SUPPORTED_ABIS));
        return !abis.isEmpty();
    }
}
