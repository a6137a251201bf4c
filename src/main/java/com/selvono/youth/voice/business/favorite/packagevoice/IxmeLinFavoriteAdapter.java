/*
 * Binds a list of favorited voice-package items and appends one extra "load more" row once the
 * list holds eight or more entries. getCount and getItemViewType agree that this extra row sits at
 * the position equal to the item count. getView sends ordinary rows through ViewHolder.get and
 * convert, and inflates the load-more layout for the extra row. convert marks each row as
 * favorited, fills its text, attaches a horizontal nested list built from voiceItems, and forwards
 * clicks to the listener. The shared selectedSerial decides which single row shows its action
 * buttons, and toggleSelection changes it and then rebinds every row.
 */
package com.selvono.youth.voice.business.favorite.packagevoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.business.voicepackage.detail.IxmeLinDetailItem;

import java.util.ArrayList;
import java.util.List;

import appicon.AppIconItem;
import app.ui.BaseListAdapter;

/**
 * 语音包列表页
 */
public class IxmeLinFavoriteAdapter extends BaseListAdapter<IxmeLinDetailItem> {
    /**
     * Every row's nested VoicePackageAdapter is built from this same list.
     */
    public List<AppIconItem> voiceItems;
    /**
     * Keeps the row layout id so getView can pass it to ViewHolder.get for ordinary rows.
     */
    public int layoutId2;
    /**
     * Set through setListener and also handed to each nested adapter; play, favorite and send
     * first check it for null.
     */
    public IxmeLinActionListener listener;
    /**
     * Overwritten on each convert call, so it holds the nested list of the row bound most
     * recently.
     */
    public RecyclerView recyclerView;

    public IxmeLinFavoriteAdapter(ArrayList<IxmeLinDetailItem> items, int layoutId, List<AppIconItem> voiceItems) {
        super(items, layoutId);
        layoutId2 = layoutId;
        this.voiceItems = voiceItems;
    }

    public interface IxmeLinActionListener {
        void deleteAPP(int serial);

        void onSendClick(IxmeLinDetailItem item);

        void onPlayClick(IxmeLinDetailItem item, ViewHolder holder);

        void onFavoriteClick(IxmeLinDetailItem item, int index) throws CloneNotSupportedException;

        void onShareClick(IxmeLinDetailItem item, int kind);

        void onShareClick(String addrUrl);
    }

    public void setListener(IxmeLinActionListener listener) {
        this.listener = listener;
    }

    public final int TYPE_ITEM = 0;
    public final int TYPE_MORE = 1;
    public final int MAX_ITEMS_BEFORE_MORE = 8; // 8条及以上时末尾追加“加载更多”

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With 8 items getCount is 9, so position 8 is TYPE_MORE; with 7 items every position is
        // TYPE_ITEM.
        if (getItems().size() >= MAX_ITEMS_BEFORE_MORE) {
            return position == getItems().size() ? TYPE_MORE : TYPE_ITEM;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getCount() {
        // A null list shows nothing and gets no load-more row.
        if (getItems() == null) {
            return 0;
        }
        if (getItems().size() < MAX_ITEMS_BEFORE_MORE) {
            return getItems().size();
        }
        return getItems().size() + 1; // +1 预留给“加载更多”视图
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_ITEM) {
            ViewHolder helper = ViewHolder.get(parent.getContext(), convertView, parent, layoutId2, position);
            convert(helper, getItem(position));
            return helper.getItemView();
        } else {
            // The load-more view is inflated only when none is recycled, and is tagged with its
            // holder; a recycled view is returned as it is.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixmelin_favorite_item_load_more, parent, false);
                convertView.setTag(new LoadMoreHolder(convertView));
            } else {
                LoadMoreHolder viewHolder = (LoadMoreHolder) convertView.getTag();
            }
            return convertView;
        }
    }

    /**
     * -1 means no row is selected; it is compared with item serials, not list positions.
     */
    public int selectedSerial = -1;  // 当前选中项的序号

    @Override
    public void convert(final ViewHolder holder, final IxmeLinDetailItem item) {
        // Each bind forces the favorite flag on, so a row toggled off shows as favorited again
        // after the next rebind.
        item.isFavorite = true;
        updateFavoriteIcon(holder, item);

        holder.setText2(R.id.serial, String.valueOf(item.getSerial()) + ".");
        holder.setText2(R.id.title, item.title);
        holder.setText2(R.id.durationInfo, formatDuration(item.playTime));

        holder.setText2(R.id.durationInfo, formatDuration(item.playTime));
        // A new horizontal layout manager and a new VoicePackageAdapter are created on every bind,
        // replacing the adapter field as well.
        recyclerView = (RecyclerView) holder.findView(R.id.ixmeLinRecyclerView);
        Context context = MainApplication.getInstance2().getBaseContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // 创建并设置适配器
        adapter = new VoicePackageAdapter(voiceItems);
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);

        // This visibility of action_buttons is replaced by the selectedSerial check at the end of
        // this method.
        if (!item.isExpandable) {
            holder.setVisibility2(R.id.broadcast, View.GONE); // 隐藏 broadcast 元素
            holder.setVisibility2(R.id.action_buttons, View.GONE); // 隐藏 action_buttons 元素
        } else {
            holder.setVisibility2(R.id.broadcast, View.GONE); // 隐藏 broadcast 元素
            holder.setVisibility2(R.id.action_buttons, View.VISIBLE); // 显示 action_buttons 元素
        }

        holder.setOnClickListener2(R.id.imgPlayTopLeft, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayClick(item, holder);
                }
            }
        });

        //"收藏"
        holder.setOnClickListener2(R.id.imgFavoriteTopRight, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag, redraws the icon, then reports the item's list position; a
                // CloneNotSupportedException from the listener is only printed.
                item.isFavorite = !item.isFavorite;
                updateFavoriteIcon(holder, item);
                if (listener != null) {
                    try {
                        listener.onFavoriteClick(item, indexOf(item));
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //"发送"
        holder.setOnClickListener2(R.id.layoutSend, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSendClick(item);
                }
                // Sending also toggles the selection, which opens or closes this row's action
                // buttons.
                toggleSelection(item);
            }
        });

        holder.setOnClickListener2(R.id.imgShareWx, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kind 1 is passed for imgShareWx and kind 0 for imgShareDing.
                listener.onShareClick(item, 1);
            }
        });

        holder.setOnClickListener2(R.id.imgShareDing, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareClick(item, 0);
            }
        });

        RelativeLayout leftTextView = (RelativeLayout) holder.findView(R.id.action_buttons);
        // Only the row whose serial equals selectedSerial shows its action buttons.
        if (item.getSerial() == selectedSerial) {
            leftTextView.setVisibility(View.VISIBLE);
        } else {
            leftTextView.setVisibility(View.GONE);
        }
    }

    public VoicePackageAdapter adapter;

    /**
     * Finds the first item with the same serial. If that serial is already selected, the selection
     * is cleared to -1; otherwise it is selected. If no item matches, the selection is cleared.
     * For example, with 3 selected, clicking item 3 gives -1 and clicking item 5 gives 5.
     */
    public void toggleSelection(IxmeLinDetailItem item) {
        boolean b = false;
        ArrayList<IxmeLinDetailItem> datalist = getItems();
        for (int i = 0; i < datalist.size(); i++) {
            IxmeLinDetailItem checkItem = datalist.get(i);
            if (item.getSerial() != checkItem.getSerial()) {
                continue;
            }
            // 点击同一个则取消高亮
            selectedSerial = selectedSerial == checkItem.serial ? -1 : checkItem.serial;
            b = true;
            break;
        }
        if (!b) {
            selectedSerial = -1;
        }
        // Rebinds all rows so the old and new selection both redraw.
        notifyDataSetChanged();
    }

    /**
     * Caches the load-more text view in the view's tag.
     */
    public class LoadMoreHolder {
        public TextView textView;

        public LoadMoreHolder(View itemView) {
            textView = itemView.findViewById(R.id.load_more_text);
        }
    }

    /**
     * Zero returns a fixed text. Otherwise the value is split into minutes and leftover seconds,
     * and the format string is chosen by whether the leftover is under 10: 125 gives 2 and 5 and
     * uses duration, while 130 gives 2 and 10 and uses duration2.
     */
    public final String formatDuration(int seconds) {
        if (seconds == 0) {
            return "时长 \t:\t 00:00";
        }
        int minutes = seconds / 60;
        int remainingSeconds = seconds % 60;
        if (remainingSeconds < 10) {
            return String.format(StringUtils.getString(R.string.duration), minutes, remainingSeconds);
        } else {
            return String.format(StringUtils.getString(R.string.duration2), minutes, remainingSeconds);
        }
    }

    /**
     * Chooses the play icon from the item's isPlay flag.
     */
    public void updatePlayIcon(ViewHolder holder, IxmeLinDetailItem item) {
        if (item.isPlay) {
            holder.setImageResource2(R.id.imgPlayTopLeft, R.drawable.play_voice_pack2);
        } else {
            holder.setImageResource2(R.id.imgPlayTopLeft, R.drawable.play_voice_pack);
        }
    }

    /**
     * Chooses the filled or empty favorite icon from isFavorite; convert and the favorite click
     * both call it after changing the flag.
     */
    public final void updateFavoriteIcon(ViewHolder holder, IxmeLinDetailItem item) {
        if (item.isFavorite) {
            holder.setImageResource2(R.id.imgFavoriteTopRight, R.drawable.favorited);
        } else {
            holder.setImageResource2(R.id.imgFavoriteTopRight, R.drawable.favorite_voice_pack);
        }
    }
}
