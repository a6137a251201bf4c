/*
 * Finds an Activity that is not paused by reading, through reflection, the activity records the
 * platform's ActivityThread keeps in its hidden mActivities map. The lookup is static and needs no
 * instance.
 */
package app.dialog;

import android.app.Activity;
import android.util.ArrayMap;
import android.view.View;

import app.ui.SafeDialog;

import java.lang.reflect.Field;

/**
 * 获取栈顶Activity的封装类
 */
public abstract class ActivityFinder extends SafeDialog implements View.OnClickListener {

    // 通过反射从 ActivityThread 中取出第一个未暂停的Activity
    public static Activity getTopActivity() {
        // Any reflection failure, such as a hidden field that is missing or renamed, is caught
        // below, printed and turned into a null result.
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            ArrayMap<Object, Object> activities = (ArrayMap<Object, Object>) activitiesField.get(activityThread);
            // The first unpaused record found in map iteration order is returned; if every record
            // is paused, the method falls through to null.
            for (Object activityRecord : activities.values()) {
                Class<?> activityRecordClass = activityRecord.getClass();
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

    protected ActivityFinder() {
        super(null);
    }
}
