// Stand-in for VirtualApp's InstalledAppInfo (a host program, not rebuilt): an app installed in the virtual space.
package com.app.remote;

import android.content.pm.PackageInfo;

public class InstalledAppInfo {
    private final PackageInfo packageInfo;

    public InstalledAppInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public PackageInfo getPackageInfo(int userId) {
        return packageInfo;
    }
}
