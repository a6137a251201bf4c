/*
 * Shows a row of share-target app icons in a RecyclerView, working on the caller's list in place.
 * A tap passes the icon's package name to the listener's onShareClick. A long press removes the
 * entry and tells the listener to shift the stored list. New apps chosen in AppShareDialog are
 * inserted just before the last entry.
 */
package com.selvono.youth.voice.business.favorite.packagevoice;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.ToastUtils;

import appicon.AppIconItem;
import app.dialog.AppShareDialog;
import app.ads.AdChannelManager;

import java.util.List;

/**
 * 分享目标应用图标的adapter
 */
public class VoicePackageAdapter extends RecyclerView.Adapter<VoicePackageAdapter.ViewHolder> {

	public List<AppIconItem> items;
	/**
	 * Must be set through setListener before any tap or long press, because both paths call it
	 * without a null check.
	 */
	public IxmeLinFavoriteAdapter.IxmeLinActionListener listener;

	public VoicePackageAdapter(List<AppIconItem> items) {
		this.items = items;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView icon;

		public ViewHolder(View view) {
			super(view);
			icon = view.findViewById(R.id.iv_app_icon);
		}
	}

	public void insertItem(String name, Drawable icon, int position) {
		AppIconItem item = new AppIconItem(name, icon);
		items.add(position, item);
		notifyItemInserted(position);
		// Rebinds every row from the insert point to the end, so rows shifted by the insert show
		// their new positions.
		notifyItemRangeChanged(position, items.size() - position);
	}

	public void removeItem(int position) {
		// The first two entries and the last entry are never removed. Example: with 5 items, only
		// positions 2 and 3 can be removed.
		if (items.size() == position + 1 || position < 2) {
			return;
		}
		items.remove(position);
		notifyItemRemoved(position);
		notifyItemRangeChanged(position, items.size() - position);
		// Passes the same position so the listener can update the stored share list to match.
		listener.deleteAPP(position);
	}

	public void addItem(String name, Drawable icon) {
		// Inserting at size minus one keeps the current last entry at the end. For example, with 4
		// items the new app goes to index 3 and the old last entry moves to index 4. The list must
		// not be empty.
		insertItem(name, icon, items.size() - 1);
	}

	public void setListener(IxmeLinFavoriteAdapter.IxmeLinActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int p) {
		AppIconItem item = items.get(p);
		if (item.getPackageName().equals("more")) {
			holder.icon.setImageDrawable(item.getIcon());
		} else {
			holder.icon.setImageDrawable(item.getIcon());
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		View view = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.item_app_icon, parent, false);
		final ViewHolder holder = new ViewHolder(view);
		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read when the click happens rather than at bind time, so it
				// reflects earlier inserts and removals.
				int position = holder.getAdapterPosition();
				AppIconItem item = items.get(position);
				if (items.size() != position) {
					listener.onShareClick(item.getPackageName());
				} else if (AdChannelManager.getInstance().isNonMember()
					&& AppPrefs.getIntPref("user_share_app_list", "appsum", 0) > 3) {
					// Non-members with a stored share count above 3 get this toast instead of the
					// picker.
					ToastUtils.showToast("\u975e\u4f1a\u5458\u53ea\u53ef\u6dfb\u52a0\u4e00\u4e2a");
				} else {
					final Activity activity = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
					AppShareDialog sharedialog = new AppShareDialog(activity, 1);
					// A picked app goes through addItem, so it also lands before the last entry.
					sharedialog.setPickListener(VoicePackageAdapter.this::addItem);
					sharedialog.show();
				}
			}
		});
		holder.icon.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				int position = holder.getAdapterPosition();
				removeItem(position);
				// Returning false does not report the long press as consumed.
				return false;
			}
		});
		return holder;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

}
