/*
 * Binds voice-effect names into grid cells and tracks a single selection with a boolean array that
 * has one slot per name. The constructor marks the starting index. A click first reports the
 * position to OnSelectListener, then clears every flag, marks the clicked cell and redraws all
 * cells, so at most one cell shows the selected style.
 */
package com.selvono.youth.voice.business.floatwindow.RealTimeFloat;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvono.youth.voice.R;

import java.util.List;

public class VoiceTypeAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<String> voiceNames;
    /**
     * Same length as voiceNames; clearSelection and the constructor both assume this.
     */
    public boolean[] selected;
    public OnSelectListener listener;

    public VoiceTypeAdapter(Context context, List<String> voiceNames, int selectedIndex) {
        this.context = context;
        this.voiceNames = voiceNames;
        this.selected = new boolean[voiceNames.size()];
        this.clearSelection();
        // selectedIndex must lie between 0 and size minus 1, or this throws; voiceNames must also
        // be non-null here, even though getItemCount tolerates null.
        this.selected[selectedIndex] = true;
    }

    private void onItemClick(int position, View v) {
       // The listener is told about the new position before the highlight moves.
       if (listener != null) {
           listener.onSelect(position);
       }
       clearSelection();
       selected[position] = true;
       // Redraws all cells, because the previously selected cell also has to lose its style.
       this.notifyDataSetChanged();
    }

    public final void clearSelection() {
        for(int i = 0; i < this.voiceNames.size(); ++i) {
            this.selected[i] = false;
        }
    }

    public void setOnSelectListener(OnSelectListener l) {
        listener = l;
    }

    @Override
    public int getItemCount() {
        return voiceNames == null ? 0 : voiceNames.size();
    }


    public class VoiceTypeHolder extends RecyclerView.ViewHolder {

        public TextView label;

        public VoiceTypeHolder(View itemView) {
            super(itemView);
            this.label = itemView.findViewById(R.id.tv_voice_type_default_name);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        VoiceTypeHolder holder = (VoiceTypeHolder)viewHolder;
        String textColor;
        // A selected cell gets white text and the label background; the others get grey text and
        // the unlabelled background.
        if (this.selected[position]) {
            textColor = "#FFFFFF";
        } else {
            textColor = "#666666";
        }

        holder.label.setTextColor(Color.parseColor(textColor));
        int background;
        if (this.selected[position]) {
            background = R.drawable.ic_dynamic_select_voice_label_background;
        } else {
            background = R.drawable.ic_dynamic_select_voice_unlabel_backgraound;
        }

        holder.label.setBackgroundResource(background);
        holder.label.setText(this.voiceNames.get(position));
        // The lambda captures the position at bind time, which is correct as long as the list is
        // never reordered without a full redraw.
        holder.label.setOnClickListener((view) -> this.onItemClick(position, view));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_operation_page_voice_pack_item_grid, parent, false);
        return new VoiceTypeHolder(view);
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }
}
