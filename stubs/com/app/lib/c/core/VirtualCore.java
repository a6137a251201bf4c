// Stand-in for VirtualApp's VirtualCore (a host program that runs other apps inside this one, not rebuilt): its virtual space stays empty; apps outside it are looked up in the system.
package com.app.lib.c.core;

import android.app.Application;
import android.content.pm.PackageManager;

import com.app.remote.InstalledAppInfo;

import java.util.ArrayList;
import java.util.List;

public class VirtualCore {
    private static final VirtualCore INSTANCE = new VirtualCore();

    public static VirtualCore get() {
        return INSTANCE;
    }

    private static PackageManager packageManager() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getPackageManager();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The apps installed in the virtual space: none. */
    public List<InstalledAppInfo> getInstalledApps(int flags) {
        return new ArrayList<>();
    }

    /** The virtual space takes no app: every install fails. */
    public boolean installPackage(String apkPath, int flags) {
        return false;
    }

    /** Nothing is installed in the virtual space, so nothing is removed. */
    public boolean uninstallPackage(String packageName) {
        return false;
    }

    public boolean isAppInstalledAsUser(int userId, String packageName) {
        return false;
    }

    /** Null for a package installed in the virtual space; there are none. */
    public InstalledAppInfo getInstalledAppInfo(String packageName, int flags) {
        return null;
    }

    public boolean canUpdate(String packageName) {
        return false;
    }

    public boolean isOutsideInstalled(String packageName) {
        return getOutSideApkPath(packageName) != null;
    }

    /** The APK of the app installed on the device, or null. */
    public String getOutSideApkPath(String packageName) {
        try {
            return packageManager().getApplicationInfo(packageName, 0).sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
