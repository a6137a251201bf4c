/*
 * Installs each listed APK into VirtualCore in turn, using that app's path and flags.
 */
package app.common.business.realtime.model;

import android.app.Activity;

import com.app.lib.c.core.VirtualCore;
import com.selvono.youth.R;
import com.selvono.youth.voice.business.realtime.model.AppInfoLite;
import com.selvono.youth.voice.utils.ToastUtils;

import java.util.List;

/**
 * Installs apps into the virtual space from their APKs; one that fails is told in a toast.
 */
public class AppInstaller {

    public static void install(Activity activity, List<AppInfoLite> apps) {
        for (AppInfoLite app : apps) {
            // A failed install shows a toast and the loop moves on, so several failures give
            // several toasts and the later apps are still installed.
            if (!VirtualCore.get().installPackage(app.path, app.flags)) {
                ToastUtils.showToastResource(R.string.installer_fail_tip);
            }
        }
    }
}
