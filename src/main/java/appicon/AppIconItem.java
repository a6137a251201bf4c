/*
 * An immutable pair of a package name and the drawable shown for it; the drawable is kept as
 * passed, not copied.
 */
package appicon;

import android.graphics.drawable.Drawable;

/**
 * One share-target icon in a voice row: the app's package and the icon shown for it.
 */
public class AppIconItem {
    private final String packageName;
    private final Drawable icon;

    public AppIconItem(String packageName, Drawable icon) {
        this.packageName = packageName;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }
}
