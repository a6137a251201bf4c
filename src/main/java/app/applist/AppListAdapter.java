/*
 * Binds installed apps through BaseListAdapter into a row layout, given by the caller, that holds
 * an icon and a name view. An item without an icon shows an empty image, since
 * setImageDrawable(null) clears it.
 */
package app.applist;

import android.widget.ImageView;

import com.selvono.youth.voice.R;

import java.util.ArrayList;

import app.ui.BaseListAdapter;

/**
 * The installed apps of the application list, an icon and a label per row.
 */
public class AppListAdapter extends BaseListAdapter<AppInfoItem> {

    public AppListAdapter(ArrayList<AppInfoItem> apps, int layoutId) {
        super(apps, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, AppInfoItem app) {
        ((ImageView) holder.findView(R.id.icon)).setImageDrawable(app.getIcon());
        holder.setText2(R.id.name, app.getLabel());
    }
}
