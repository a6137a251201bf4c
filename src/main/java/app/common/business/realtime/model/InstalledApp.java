/*
 * A launchpad tile for an app in the virtual space that holds its package, APK path and label. The
 * icon is read from the APK first, with the device's copy of the app and then the default icon as
 * fallbacks.
 */
package app.common.business.realtime.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * An app of the virtual space, shown on the launchpad.
 */
public class InstalledApp extends AppItem {
    public String packageName;
    public String apkPath;
    public String appName;
    /** Not yet opened from the launchpad. */
    public boolean isFirstOpen = true;

    public InstalledApp(String packageName, String apkPath, String appName) {
        this.packageName = packageName;
        this.apkPath = apkPath;
        this.appName = appName;
    }

    @Override
    public String getName() {
        return appName;
    }

    /** The icon of the app's APK, or the system's default app icon. */
    @Override
    public Drawable getIcon(Context context) {
        PackageManager pm = context.getPackageManager();
        // A null path skips the archive read and goes straight to the fallbacks.
        PackageInfo info = apkPath == null ? null : pm.getPackageArchiveInfo(apkPath, 0);
        if (info != null && info.applicationInfo != null) {
            // An ApplicationInfo read from an archive carries no source paths; setting both lets
            // loadIcon read the icon from the APK's resources.
            info.applicationInfo.sourceDir = apkPath;
            info.applicationInfo.publicSourceDir = apkPath;
            return info.applicationInfo.loadIcon(pm);
        }
        try {
            // Looks the package up among the device's installed apps; when it is absent, the
            // system's default icon is used.
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }
}
