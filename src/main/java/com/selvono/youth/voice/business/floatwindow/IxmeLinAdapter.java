/*
 * RecyclerView adapter that shows either voice items or voice pack detail items in the same row
 * layout, chosen by voiceMode. The first constructor uses voice items; the second takes pack items
 * and a mode flag. A boolean array parallel to the active list drives each row's radio icon.
 * selectedPosition remembers the last tapped row, so the listener can learn whether the same row
 * was tapped twice. Select and detail taps go to VoiceListener or PackListener according to the
 * mode.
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

import com.blankj.utilcode.util.StringUtils;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.business.voicepackage.detail.IxmeLinDetailItem;
import com.selvono.youth.voice.widget.button.RoundCornerButton;

import toolbox.VoiceItem;

import java.util.ArrayList;
import java.util.List;

public class IxmeLinAdapter extends RecyclerView.Adapter {

    public List<VoiceItem> voiceItems;     // 语音列表
    public List<IxmeLinDetailItem> packItems;  // 语音包详情列表
    public boolean voiceMode = true;
    public Context context;
    /**
     * Its length must match the active list, because onBindViewHolder indexes it by position;
     * resetSelection reallocates it at the current size.
     */
    public boolean[] selected;  // 选中状态数组

    // 监听器接口
    public VoiceListener voiceListener;
    public PackListener packListener;
    /**
     * -1 means no row has been tapped yet. Neither resetSelection nor refresh changes it.
     */
    public int selectedPosition = -1;  // 跟踪当前选中的位置


    public IxmeLinAdapter(Context context, List<VoiceItem> items) {
        this.context = context;
        this.voiceItems = items;
        this.selected = new boolean[items.size()];
        resetSelection();
    }

    public IxmeLinAdapter(Context context, List<IxmeLinDetailItem> items, boolean mode) {
        this.context = context;
        this.packItems = items;
        this.voiceMode = mode;
        this.selected = new boolean[items.size()];
        resetSelection();
    }

    @Override
    public int getItemCount() {
        return voiceMode ? (voiceItems == null ? 0 : voiceItems.size()) :
                (packItems == null ? 0 : packItems.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_voice_pack, parent, false);
        return new PackViewHolder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PackViewHolder viewHolder = (PackViewHolder) holder;
        String nameText, durationText;
        // 设置名称和时长文本根据当前模式
        if (voiceMode) {
            nameText = voiceItems.get(position).getName();
            // In voice mode the duration field shows the item's description. Pack mode formats
            // playTime as minutes and seconds instead.
            durationText = voiceItems.get(position).getDescription();
        } else {
            nameText = packItems.get(position).title;
            durationText = formatDuration(packItems.get(position).playTime);
        }
        viewHolder.nameText.setText(nameText);
        viewHolder.durationText.setText(durationText);

        // 设置选择按钮图标和点击监听器
        viewHolder.selectButton.setImageResource(selected[position] ?
                R.drawable.btn_eq_radio_slected : R.drawable.btn_eq_radio_unslected);
        viewHolder.selectButton.setOnClickListener(v -> handleItemClick(position, v));

        // 设置详情按钮点击监听器
        viewHolder.detailButton.setOnClickListener(v -> handleDetailClick(position, v));
    }


    // 处理语音/音效包项目点击
    private void handleItemClick(int position, View v) {
        if (voiceMode) {
            if (voiceListener != null) {
                // The flag is true only when this row was also the last one tapped: tapping row 2
                // the first time gives false, and tapping it again gives true.
                voiceListener.onVoiceSelect(voiceItems.get(position), selectedPosition == position);
            }
        } else if (packListener != null) {
            packListener.onPackSelect(packItems.get(position), selectedPosition == position);
        }
        // Listeners see the previous selectedPosition, because it is updated only after they have
        // been called.
        selectedPosition = position;
        resetSelection();
        selected[position] = true;
        notifyDataSetChanged();
    }
    private void handleDetailClick(int position, View v) {
        if (voiceMode) {
            if (voiceListener != null) {
                voiceListener.onVoiceDetail(voiceItems.get(position));
            }
        } else if (packListener != null) {
            packListener.onPackDetail(packItems.get(position));
        }
    }

    // 格式化秒到播放格式
    public final String formatDuration(int seconds) {
        if (seconds == 0) {
            return String.format(StringUtils.getString(R.string.voice_zero_time), 0, 0);
        } else {
            // Example: 125 seconds gives m 2 and s 5, so the voice_zero_time template is used; 135
            // gives 2 and 15 and uses voice_time. Zero seconds takes the voice_zero_time template
            // with 0 and 0.
            int m = seconds / 60;
            int s = seconds % 60;
            return s < 10 ? String.format(StringUtils.getString(R.string.voice_zero_time), m, s) :
                    String.format(StringUtils.getString(R.string.voice_time), m, s);
        }
    }




    // 重置选择状态数组
    public final void resetSelection() {
        // Sizes the array from whichever list the mode selects, so it follows that list after
        // items are added or removed.
        int size = voiceMode ? voiceItems.size() : packItems.size();
        selected = new boolean[size];
        for (int i = 0; i < size; i++) {
            selected[i] = false;
        }
    }

    /**
     * Resets only the remembered position; the radio icons keep their state until the next reset.
     */
    public void clearSelectedPosition() { selectedPosition = -1; }

    public void refresh() {
        // Clears all radio icons but leaves selectedPosition as it is, so the next tap on the
        // previous row still reports true.
        resetSelection();
        notifyDataSetChanged();
    }

    public void setPackItems(ArrayList<IxmeLinDetailItem> items) {
        // Replaces the contents of the existing pack list in place. It then resizes the selection
        // array to the new count before redrawing.
        this.packItems.clear();
        this.packItems.addAll(items);
        resetSelection();
        notifyDataSetChanged();
    }

    public void setPackListener(PackListener listener) {
        this.packListener = listener;
    }

    public void setVoiceListener(VoiceListener listener) {
        this.voiceListener = listener;
    }


    // 列表项视图
    public class PackViewHolder extends RecyclerView.ViewHolder {
        public ImageView selectButton;  // 选择按钮
        public RoundCornerButton detailButton;   // 详情按钮
        public TextView nameText;
        public TextView durationText;

        public PackViewHolder(@NonNull View itemView) {
            super(itemView);
            selectButton = itemView.findViewById(R.id.button_select);
            detailButton = itemView.findViewById(R.id.button_detail);
            nameText = itemView.findViewById(R.id.tv_title);
            durationText = itemView.findViewById(R.id.tv_duration);
        }
    }


    // 语音点击监听器接口
    public interface VoiceListener {
        void onVoiceSelect(VoiceItem voiceItem, boolean selected); // 语音项目选择

        void onVoiceDetail(VoiceItem voiceItem);
    }


    // 语音包点击监听器接口
    public interface PackListener {
        void onPackSelect(IxmeLinDetailItem packItem, boolean selected); // 语音/音效包项目选择

        void onPackDetail(IxmeLinDetailItem packItem);
    }

}
