/*
 * The item list is built once, in the constructor, and never changes afterwards, so the positions
 * kept in selected stay valid. Binding shows each app's icon and label, marks selected rows, and
 * passes clicks and long clicks to the listener; the host decides what a long click does, for
 * example by calling handleLongClick. saveInstanceState writes the selected positions under one
 * bundle key.
 */
package applist;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvono.youth.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.AppItem;

/**
 * The apps the picker offers: with no source folder, the user's apps installed on the device;
 * with one, the APK files in it. Items can be selected, and the selection goes into a saved state.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    private static final String KEY_SELECTED = "app_list_selected";

    public interface AdapterListener {
        void onItemClick(AppItem item, int position);

        boolean onItemLongClick(int position);
    }

    private final Activity activity;
    private final List<AppItem> items = new ArrayList<>();
    private ArrayList<Integer> selected = new ArrayList<>();
    private AdapterListener listener;

    public AppListAdapter(Activity activity, File source) {
        this.activity = activity;
        PackageManager pm = activity.getPackageManager();
        if (source == null) {
            for (PackageInfo info : pm.getInstalledPackages(0)) {
                ApplicationInfo app = info.applicationInfo;
                // applicationInfo can be null. FLAG_SYSTEM keeps preinstalled apps out, including
                // updated ones, because they keep that flag.
                if (app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    items.add(new AppItem(info.packageName, app.sourceDir, app.loadLabel(pm).toString(), app.flags));
                }
            }
        } else {
            // The suffix test ignores case, so "Game.APK" counts. listFiles gives null for an
            // unreadable folder, which is treated as no files.
            File[] files = source.listFiles((dir, name) -> name.toLowerCase().endsWith(".apk"));
            for (File file : files == null ? new File[0] : files) {
                PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
                // An archive that Android cannot parse gives null and is left out.
                if (info != null && info.applicationInfo != null) {
                    // For an archive the label is its file name, not the app's own label.
                    items.add(new AppItem(info.packageName, file.getPath(), file.getName(), info.applicationInfo.flags));
                }
            }
        }
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    public void saveInstanceState(Bundle outState) {
        outState.putIntegerArrayList(KEY_SELECTED, selected);
    }

    public void toggleSelected(int position) {
        // remove(Integer) removes by value, while remove(int) would remove by index. With [3, 7],
        // toggling 7 drops the 7, whereas remove(7) would throw.
        if (!selected.remove(Integer.valueOf(position))) {
            selected.add(position);
        }
        notifyItemChanged(position);
    }

    /** A long click selects the item (or clears it) as a click would not. */
    public boolean handleLongClick(int position) {
        toggleSelected(position);
        return true;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(activity.getLayoutInflater().inflate(R.layout.item_clone_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppItem item = items.get(position);
        PackageManager pm = activity.getPackageManager();
        try {
            // An archive that is not installed has no icon under its package name, so it falls
            // back to the default icon.
            holder.icon.setImageDrawable(pm.getApplicationIcon(item.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageDrawable(pm.getDefaultActivityIcon());
        }
        holder.name.setText(item.label);
        holder.itemView.setSelected(selected.contains(position));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time because the bound one can go stale; it is
                // NO_POSITION (-1) while the row is being removed.
                listener.onItemClick(item, holder.getAdapterPosition());
            }
        });
        // Without a listener this returns false, so the long click is not consumed.
        holder.itemView.setOnLongClickListener(v -> listener != null && listener.onItemLongClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_clone_app_icon);
            name = itemView.findViewById(R.id.tv_clone_app_name);
        }
    }
}
