/*
 * Checks whether the package in QQ_PACKAGE_NAME is present on the device and builds a chat URI for
 * a given uin.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class QqUtil {
    private static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";

    public static boolean isQqInstalled(Context context) {
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
            // data; an unknown package throws NameNotFoundException, which becomes false.
            context.getPackageManager().getApplicationInfo(QQ_PACKAGE_NAME,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String buildWpaUrl(String qqNumber) {
        return "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber + "&version=1";
    }
}
