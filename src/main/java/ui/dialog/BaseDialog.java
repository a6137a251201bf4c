/*
 * Base for dialogs owned by an Activity, using a no-dim, not-touchable style. show() returns
 * without showing over a finishing activity and drops any exception thrown while showing. A static
 * helper finds a non-paused activity by reading the framework's activity thread through
 * reflection; CustomConfirmDialog inflates its layout with it.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.ArrayMap;

import com.selvono.youth.voice.R;

import java.lang.reflect.Field;

public class BaseDialog extends Dialog {
    public BaseDialog(Activity context) {
        super(context, R.style.NoDimNotTouchableDialogStyle);
    }

    @Override
    public void show() {
        try {
            // Callers get no signal when the dialog was skipped or super.show() threw, since both
            // cases return normally.
            if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())
                return;
            super.show();
        } catch (Exception ignore) {
        }
    }

    public static Activity getCurrentActivity() {
        try {
            // Reads the hidden ActivityThread.mActivities map by reflection; if any class, method
            // or field lookup fails, the stack trace is printed and null is returned.
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            ArrayMap activities = (ArrayMap) activitiesField.get(activityThread);
            // Returns the first record whose paused flag is false, in the map's iteration order;
            // if every record is paused, the loop ends and null is returned.
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
