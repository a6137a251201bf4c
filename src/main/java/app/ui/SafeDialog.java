/*
 * Dialog with a fixed theme that skips showing when its owning activity is finishing and discards
 * any exception from show. It also offers a reflective lookup of a running, unpaused activity.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.util.ArrayMap;

import java.lang.reflect.Field;

public class SafeDialog extends Dialog {

    public SafeDialog(Activity context) {
        super(context, 2131820781);
    }

    /**
     * 通过反射获取当前未暂停的 Activity
     */
    @SuppressWarnings("ALL")
    public static Activity getTopActivity() {
        // Reads the private mActivities map of ActivityThread and returns the activity of the
        // first record whose paused field is false, in map order. Any reflection failure prints
        // and falls through to null, as does finding every activity paused.
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            ArrayMap activities = (ArrayMap) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (pausedField.getBoolean(activityRecord)) continue;
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(activityRecord);
                return activity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void show() {
        // Exceptions from super.show are swallowed, so a failed show leaves the dialog hidden with
        // no error.
        try {
            if (getContext() instanceof Activity) {
                Activity ownerActivity = (Activity) getContext();
                if (ownerActivity.isFinishing()) {
                    return;
                }
            }
            super.show();
        } catch (Exception ignored) {
        }


    }
}
