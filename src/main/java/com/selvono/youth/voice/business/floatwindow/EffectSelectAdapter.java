/*
 * Single-selection RecyclerView adapter for float window effects, with a parallel boolean array
 * that records which row shows its check mark. A tap that comes at least 200 ms after the previous
 * tap selects the row, reports it to itemSelectListener and redraws the list. A faster tap is
 * treated as a double click and only notifies doubleClickListener. The first item starts out
 * selected.
 */
package com.selvono.youth.voice.business.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvono.youth.voice.R;

import app.voice2.EffectItem;

import java.util.List;

public class EffectSelectAdapter extends RecyclerView.Adapter {

    public List<EffectItem> items; // 浮窗特效列表
    public Context context;
    public ItemSelectListener itemSelectListener; // 选中回调
    /**
     * Holds one flag per item and is sized once from the list in the constructor. clearSelection
     * and onBindViewHolder index it by the list's current size and positions.
     */
    public boolean[] selected; // 各项选中状态
    public DoubleClickListener doubleClickListener; // 双击控制接口
    /**
     * Time of the previous tap on any row. It is shared across rows, so two quick taps on
     * different rows also count as a double click.
     */
    public long lastClickTime = 0;

    public EffectSelectAdapter(Context context, List<EffectItem> items) {
        this.context = context;
        this.items = items;
        // The array must exist before clearSelection runs, and the list needs at least one item
        // for index 0 to be marked.
        selected = new boolean[this.items.size()];
        clearSelection();
        selected[0] = true; // 默认选中第一个
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_other_float_voice, parent, false);
        return new EffectViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        EffectViewHolder viewHolder = (EffectViewHolder) holder;
        viewHolder.nameText.setText(items.get(position).getName());
        viewHolder.itemView.setOnClickListener(v -> handleItemClick(position, v));
        viewHolder.checkMark.setVisibility(selected[position] ? View.VISIBLE : View.GONE);
        viewHolder.icon.setImageResource(items.get(position).getIconResId());
    }

    private void handleItemClick(int position, View v) {
        long currentTime = System.currentTimeMillis();
        // Example: taps at 1000 ms and 1150 ms are 150 apart, so the second is a double click; a
        // tap at 1400 ms is 250 after that and selects. lastClickTime is updated in both branches,
        // so each tap is measured against the tap just before it.
        if ((currentTime - lastClickTime) < 200) {
            if (doubleClickListener != null) {
                doubleClickListener.onDoubleClick();
            }
        } else {
            if (itemSelectListener != null) {
                itemSelectListener.onItemSelected(items.get(position));
            }
            clearSelection(); // 清除之前选中的
            selected[position] = true; // 设置当前选中的
            // Redraws the whole list, because both the previously selected row and the new one
            // change their check marks.
            notifyDataSetChanged();
        }
        lastClickTime = currentTime;
    }

    public final void clearSelection() {
        // 清除所有选中，保证同时只有一个选中
        for (int i = 0; i < items.size(); i++) {
            selected[i] = false;
        }
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon, checkMark;
        public TextView nameText;

        public EffectViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.effect_background);
            checkMark = itemView.findViewById(R.id.check_mark);
            nameText = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface ItemSelectListener {
        void onItemSelected(EffectItem effectItem);
    }

    public interface DoubleClickListener {
        void onDoubleClick();
    }
}
