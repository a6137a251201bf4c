/*
 * A plain holder for a share target. The package and label are fixed, while the icon can be set
 * later, because items rebuilt from preferences start without one.
 */
package app.applist;

import android.graphics.drawable.Drawable;

/**
 * An app offered as a share target: its package, its label and its icon.
 */
public class AppInfoItem {
    private final String packageName;
    private final String label;
    /**
     * May be null until setIcon is called.
     */
    private Drawable icon;

    public AppInfoItem(String packageName, String label, Drawable icon) {
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
