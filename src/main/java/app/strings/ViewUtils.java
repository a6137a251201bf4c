package app.strings;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.selvono.youth.voice.base.BaseApplication;

public class ViewUtils {
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density 2.75
     * gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(float dp) {
        float density = BaseApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static String getString(@StringRes int resId) {
        // Resolved through the application context, not an activity's.
        return BaseApplication.getInstance().getString(resId);
    }

    /** The text of an error code: the string resource of that id, or else the code itself. */
    public static String getErrorMessage(int code) {
        try {
            return getString(code);
        } catch (Resources.NotFoundException e) {
            return String.valueOf(code);
        }
    }


    /**
     * 获取layout视图
     * @param ctx main ui context
     * @param resId layout resource id
     * @return layout view
     */
    public static final View inflate2(@NonNull Context ctx, @LayoutRes int resId) {
        // With no parent, the root's layout_ attributes are not applied, because there is no
        // parent to create layout params.
        return inflateWithGroup(ctx, resId, null);
    }
    /**
     * 获取layout视图
     * @param ctx main ui context
     * @param resId layout resource id
     * @param group main group container, may be null; the view is attached only when it is not null
     * @return layout view
     */
    public  static final View inflateWithGroup(@NonNull Context ctx, @LayoutRes int resId, @Nullable ViewGroup group) {
        // Attaches only when a group is given, so a null group never asks the inflater to attach.
        return inflateAttach(ctx, resId, group, group != null);
    }

    /**
     *
     * @param ctx main ui context
     * @param resId layout resource id
     * @param group main group container
     * @param appCompatLyout whether to attach the view to the container
     * @return the container if the view was attached, otherwise the inflated view
     */
    public  static final View inflateAttach(@NonNull Context ctx, @LayoutRes int resId, @Nullable ViewGroup group, boolean appCompatLyout) {
        return LayoutInflater.from(ctx).inflate(resId, group, appCompatLyout);
    }
}
