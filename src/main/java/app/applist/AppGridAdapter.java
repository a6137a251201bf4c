/*
 * Maps one slice of a shared app list onto a grid. The constructor fixes where the slice starts,
 * getCount clamps its length, and getView maps each grid position back to the full list, so taps
 * report absolute indexes.
 */
package app.applist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvono.youth.voice.R;

import java.util.List;

/**
 * One page of a share dialog's app grid: the apps from page * pageSize on, at most pageSize of
 * them, each an icon with its label. A tap hands the app and its index in the whole list on.
 */
public class AppGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<AppInfoItem> apps;
    private final int first;
    private final int pageSize;
    private final OnAppSelectedListener listener;

    public AppGridAdapter(Context context, List<AppInfoItem> apps, int page, int pageSize, OnAppSelectedListener listener) {
        this.context = context;
        this.apps = apps;
        // Example: page 2 with a pageSize of 8 starts at index 16.
        this.first = page * pageSize;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Example with 10 apps and a pageSize of 8: page 0 shows 8, page 1 shows min(8, 2) = 2,
        // and page 2 gets 10 - 16 = -6, which is clamped to 0.
        return Math.max(0, Math.min(pageSize, apps.size() - first));
    }

    @Override
    public AppInfoItem getItem(int position) {
        return apps.get(first + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index in the whole list, so it is unique across pages.
        return first + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_grid, parent, false);
        }
        AppInfoItem app = getItem(position);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(app.getIcon());
        ((TextView) convertView.findViewById(R.id.name)).setText(app.getLabel());
        // The listener is set again on every call because a reused convertView may have shown
        // another app; the listener must not be null.
        convertView.setOnClickListener(v -> listener.onAppSelected(first + position, app));
        return convertView;
    }

    public interface OnAppSelectedListener {
        void onAppSelected(int position, AppInfoItem item);
    }
}
