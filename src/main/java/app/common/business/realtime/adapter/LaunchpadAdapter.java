/*
 * Shows launchpad AppItems as tiles and reports clicks and long clicks to one listener. The list
 * is kept by reference, so setList and remove act on the caller's own list, and remove animates
 * only the row it takes out.
 */
package app.common.business.realtime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvono.youth.R;

import java.util.ArrayList;
import java.util.List;

import app.common.business.realtime.model.AppItem;

/**
 * The launchpad's tiles: an icon and a name each; a click opens the app, a long click offers to
 * remove it.
 */
public class LaunchpadAdapter extends RecyclerView.Adapter<LaunchpadAdapter.ViewHolder> {

    public interface OnAppClickListener {
        void onAppLongClick(int position, AppItem data);

        void onAppClick(int position, AppItem data);

        void onAppDelete(int position, AppItem data);
    }

    private final Context context;
    /**
     * Starts empty so that getItemCount is valid before setList is called.
     */
    private List<AppItem> list = new ArrayList<>();
    private OnAppClickListener appClickListener;

    public LaunchpadAdapter(Context context) {
        this.context = context;
    }

    public List<AppItem> getList() {
        return list;
    }

    public void setList(List<AppItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void remove(AppItem item) {
        // The item is found with indexOf, so by equals; an item that is not in the list is
        // ignored.
        int position = list.indexOf(item);
        if (position >= 0) {
            list.remove(position);
            // Only the removed row is animated and the rows after it are not rebound, which is why
            // the click handlers read the position at tap time.
            notifyItemRemoved(position);
        }
    }

    public void setAppClickListener(OnAppClickListener appClickListener) {
        this.appClickListener = appClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_launchpad_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AppItem item = list.get(position);
        // The icon is loaded again on every bind through the item's getIcon.
        holder.icon.setImageDrawable(item.getIcon(context));
        holder.name.setText(item.getName());
        holder.itemView.setOnClickListener(v -> {
            if (appClickListener != null) {
                // getAdapterPosition gives the row's current position even after earlier rows were
                // removed, or -1 (NO_POSITION) while this row itself is being removed.
                appClickListener.onAppClick(holder.getAdapterPosition(), item);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (appClickListener != null) {
                appClickListener.onAppLongClick(holder.getAdapterPosition(), item);
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            // The child views are found once per holder and reused on every bind.
            icon = itemView.findViewById(R.id.iv_launchpad_icon);
            name = itemView.findViewById(R.id.tv_launchpad_name);
        }
    }
}
