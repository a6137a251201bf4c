/*
 * Stores the added share targets as text in one preference. addApp appends a line, getSelectedApps
 * parses the lines back into items without icons, and isSelected scans that parsed list for a
 * package.
 */
package app.applist;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.selvono.youth.voice.utils.AppPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The share targets the user added from the application list, kept in the app's preferences as
 * one "package TAB label" line each, in the order they were added.
 */
public class SelectedAppManager {
    private static final String PREFS = "selected_app_list";
    private static final String KEY = "apps";

    /**
     * The added apps without icons (callers load them with getAppIcon), or null when none was
     * added yet.
     */
    public static List<AppInfoItem> getSelectedApps() {
        String stored = AppPrefs.getStringPref(PREFS, KEY, "");
        // When nothing is stored the result is null, not an empty list, so callers must check for
        // null.
        if (stored.isEmpty()) {
            return null;
        }
        List<AppInfoItem> apps = new ArrayList<>();
        for (String line : stored.split("\n")) {
            // Splits at the first tab only, so a label that contains a tab stays whole; a line
            // without a tab uses the package name as its label.
            String[] parts = line.split("\t", 2);
            apps.add(new AppInfoItem(parts[0], parts.length > 1 ? parts[1] : parts[0], null));
        }
        return apps;
    }

    public static boolean isSelected(String packageName) {
        // Reads and parses the stored text again on every call.
        List<AppInfoItem> apps = getSelectedApps();
        if (apps != null) {
            for (AppInfoItem app : apps) {
                if (app.getPackageName().equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void addApp(AppInfoItem app) {
        String stored = AppPrefs.getStringPref(PREFS, KEY, "");
        // There is no duplicate check: adding a package twice stores two lines, so callers that
        // want a single entry check isSelected first.
        String line = app.getPackageName() + "\t" + app.getLabel();
        // The first line is written on its own and later ones are joined with a newline, which
        // matches the split in getSelectedApps.
        AppPrefs.putStringPref(PREFS, KEY, stored.isEmpty() ? line : stored + "\n" + line);
    }

    /**
     * Throws NameNotFoundException when the package is no longer installed.
     */
    public Drawable getAppIcon(Context context, String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationIcon(packageName);
    }
}
