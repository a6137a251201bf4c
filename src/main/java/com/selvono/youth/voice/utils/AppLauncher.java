/*
 * Starts other installed apps from the application context, either through their launcher intent
 * or with an empty plain-text share aimed at them. openApp and shareTextToApp both single out one
 * hard-coded messenger package by addressing its LaunchActivity class directly, and otherwise use
 * launchPackage or a share restricted to the package. Any exception becomes the not-installed
 * toast.
 */
package com.selvono.youth.voice.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.R;

import java.util.List;

public class AppLauncher {

    /**
     * getLaunchIntentForPackage returns null when the package is absent or has no launcher
     * activity, and then only the not-found toast is shown.
     */
    public static void launchPackage(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            context.startActivity(intent);
        } else {
            ToastUtils.showToast(context.getString(R.string.str_txt_pkg_not_found));
        }
    }

    /**
     * Starting from the application instance needs FLAG_ACTIVITY_NEW_TASK, which Android requires
     * outside an activity context. If the addressed class does not exist, startActivity throws and
     * the catch shows the not-installed toast.
     */
    public static void openApp(String pkge) {
        try {
            boolean flag = isPackageInstalled(MainApplication.getInstance2().getBaseContext(), pkge);
            if (pkge.equals("org.telegram.messenger")) {
                Intent i = null;
                i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, "");
                i.setType("text/plain");
                i.setClassName("org.telegram.messenger", "org.telegram.ui.LaunchActivity");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MainApplication.getInstance2().startActivity(i);
            } else {
                launchPackage(MainApplication.getInstance2(), pkge);
            }
        } catch (Exception e) {
            ToastUtils.showToastResource(R.string.str_app_not_install);
            e.printStackTrace();
        }
    }

    public static void shareTextToApp(String pkge) {
        try {
            boolean flag = isPackageInstalled(MainApplication.getInstance2().getBaseContext(), pkge);
            if (pkge.equals("org.telegram.messenger")) {
                Intent i = null;
                i = new Intent();
                i.setAction(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, "");
                i.setType("text/plain");
                i.setClassName("org.telegram.messenger", "org.telegram.ui.LaunchActivity");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MainApplication.getInstance2().startActivity(i);
            } else {
                // setPackage limits the share to pkg, so the system only looks for a SEND handler
                // inside that package. If none exists, startActivity throws and the app is
                // reported as not installed.
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, "");
                share.setType("text/plain");
                share.setPackage(pkge);
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MainApplication.getInstance2().startActivity(share);
            }
        } catch (Exception e) {
            ToastUtils.showToastResource(R.string.str_app_not_install);
            e.printStackTrace();
        }
    }

    /**
     * Every entry is compared, with no early exit on a match. A null list gives false, and the
     * result covers only the packages the system lets this app see.
     */
    public static boolean isPackageInstalled(Context context, String targetPackage) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        boolean isInstalled = false;
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                if (installedPackages.get(i).packageName.equals(targetPackage)) {
                    isInstalled = true;
                }
            }
        }
        return isInstalled;
    }

}
