/*
 * Shows a selectable list of real-time voice effects, pairing each name with an icon taken by the
 * same position and a check mark on the single chosen row. The constructor marks the starting
 * choice in bg. A row click reports the position to the registered listener, moves the mark and
 * rebinds every row.
 */
package com.mivivel.business.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.mivivel.R;

import java.util.List;

/**
 * 实时音效列表适配器
 */
public class RealEffectsAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> list;
    /**
     * One flag per list item; the constructor and every click leave exactly one flag true, the
     * currently selected effect.
     */
    private boolean[] bg;
    /**
     * Icons are looked up by item position, so the list may hold at most four names before
     * onBindViewHolder reads past this array.
     */
    private int[] iconArray = {R.drawable.voice_effects_icon_1, R.drawable.ic_tomcat_icon, R.drawable.voice_effects_icon_7
            , R.drawable.voice_effects_icon_8};

    private onEffectsSelectListener onEffectsSelectListener;

    /**
     * position must lie between 0 and list.size() - 1, otherwise marking it in bg throws.
     */
    public RealEffectsAdapter(Context context, List<String> list, int position) {
        this.context = context;
        this.list = list;
        bg = new boolean[list.size()];
        clearBg();
        bg[position] = true;
    }

    private void clearBg() {
        for (int i = 0; i < list.size(); i++) {
            bg[i] = false;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_float_real_effects_choose, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        ViewHolder holder = (ViewHolder) viewHolder;

        holder.name.setText(list.get(i));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                if (onEffectsSelectListener != null) {
                    // The listener gets the position captured at bind time, before the highlight
                    // moves.
                    onEffectsSelectListener.onSelect(i);
                }
                clearBg();
                bg[i] = true;
                // A full refresh is needed because both the old and the new row change: one hides
                // its check, the other shows it.
                notifyDataSetChanged();
            }
        });
        holder.check.setVisibility(bg[i] ? View.VISIBLE : View.GONE);
        holder.icon.setImageResource(iconArray[i]);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        ImageView check;
        TextView name;

        ViewHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.iv_voice_effects_icon);
            check = view.findViewById(R.id.iv_voice_effects_selected);
            name = view.findViewById(R.id.tv_float_voice_effects_items);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public interface onEffectsSelectListener {
        void onSelect(int position);
    }

    public void setOnEffectsSelectListener(RealEffectsAdapter.onEffectsSelectListener listener) {
        this.onEffectsSelectListener = listener;
    }
}
