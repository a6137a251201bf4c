/*
 * Shows the share-target app icons in one row's horizontal strip, backed by the list passed in,
 * which the detail adapter shares across rows. Tapping an icon sends its package name to the
 * detail adapter's listener, a long press removes an icon subject to position rules, and addItem
 * puts a picked app just before the last entry. Inserts and removals change the caller's list
 * directly and notify only this adapter.
 */
package com.selvono.youth.voice.business.voicepackage.detail;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.ToastUtils;

import app.ads.AdChannelManager;
import app.dialog.AppShareDialog;
import appicon.AppIconItem;

import java.util.List;

public class ShareAppAdapter extends RecyclerView.Adapter<ShareAppAdapter.IconViewHolder> {

    /**
     * Stored by reference, not copied, so every change made here is visible to whoever passed the
     * list in.
     */
    public List<AppIconItem> items;
    /**
     * 列表单项键及事件监听器
     */
    public IxmeLinDetailAdapter.OnItemActionListener listener;


    public ShareAppAdapter(List<AppIconItem> items) {
        this.items = items;
    }

    // 自定义ViewHolder类
    public static class IconViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public View itemView;

        public IconViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            icon = itemView.findViewById(R.id.icon);
        }
    }


    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_icon, parent, false);
        IconViewHolder holder = new IconViewHolder(view);
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so it reflects inserts and removals made
                // after the holder was created.
                int adapterPosition = holder.getAdapterPosition();
                AppIconItem item = items.get(adapterPosition);
                if (items.size() != adapterPosition) {
                    listener.onShareClick(item.getPackageName());
                } else {
                    if (AdChannelManager.getInstance().isAdEnabled() && AppPrefs.getIntPref("user_share_app_list", "appsum", 0) > 3) {
                        ToastUtils.showToast("非会员只可添加一个");
                    } else {
                        Activity topActivity = ActivityUtils.getTopActivity();
                        // Create and initialize the dialog
                        AppShareDialog shareDialog = new AppShareDialog(topActivity, 1);
                        shareDialog.setPickListener(ShareAppAdapter.this::addItem);
                        shareDialog.show();
                    }
                }
            }
        });

        holder.icon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The position is read at press time; removeItem decides whether the icon can
                // actually go.
                int adapterPosition = holder.getAdapterPosition();
                removeItem(adapterPosition);
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        AppIconItem item = items.get(position);
        if (item.getPackageName().equals("more")) {
            holder.icon.setImageDrawable(item.getIcon());
        }else {
            holder.icon.setImageDrawable(item.getIcon());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem(String text, Drawable icon) {
        // Inserts just before the last entry; for example, with 4 items the new one goes to index
        // 3 and the previous last entry moves to index 4.
        insertItem(text, icon, items.size() - 1);
    }

    public void insertItem(String text, Drawable icon, int position) {
        AppIconItem newItem = new AppIconItem(text, icon);
        items.add(position, newItem);
        notifyItemInserted(position);
        // Rows from the insert point to the end are rebound so their positions stay current.
        notifyItemRangeChanged(position, items.size() - position);
    }


    /**
     * The last entry and the first two entries are kept; with 5 items only positions 2 and 3 can
     * be removed. After a removal the listener's deleteAPP receives the removed index.
     */
    public void removeItem(int position) {
        // 列表最后一项不可删除
        if (items.size() == position + 1) {
        } else if (position < 2) {
            // 前两项不可删除
        }else {
            items.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size() - position);
            listener.deleteAPP(position);
        }
    }

    public void setListener(IxmeLinDetailAdapter.OnItemActionListener listener) {
        this.listener = listener;
    }

}
