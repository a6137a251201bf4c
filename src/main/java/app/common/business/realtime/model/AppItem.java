/*
 * The base of launchpad tiles: subclasses supply a name and an icon, and the icon is loaded with
 * whatever context the caller passes.
 */
package app.common.business.realtime.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A tile of the real-time voice launchpad.
 */
public abstract class AppItem {

    public abstract String getName();

    public abstract Drawable getIcon(Context context);

    /** An app is listed once its install has ended, so no tile is still loading. */
    public boolean isLoading() {
        return false;
    }
}
