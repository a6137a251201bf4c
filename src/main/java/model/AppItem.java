/*
 * Adds nothing to AppInfoLite: the constructor hands the package name, path, label and flags
 * straight to it, so both types hold the same data.
 */
package model;

import com.selvono.youth.voice.business.realtime.model.AppInfoLite;

/**
 * An app the picker lists (an installed app, or an APK file found in a folder): the app the
 * installer takes, under the name the picker's list uses.
 */
public class AppItem extends AppInfoLite {

    public AppItem(String packageName, String path, String label, int flags) {
        super(packageName, path, label, flags);
    }
}
