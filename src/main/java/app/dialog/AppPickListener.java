/*
 * Callback that receives the package name and icon of an app chosen in a picker dialog.
 */
package app.dialog;

import android.graphics.drawable.Drawable;

public interface AppPickListener {
    void onAppPicked(String packageName, Drawable iconDrawable);
}
