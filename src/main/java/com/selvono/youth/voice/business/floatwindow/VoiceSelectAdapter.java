/*
 * Shows VoiceOption menu entries and keeps a single selection in a boolean array parallel to the
 * item list, with the first entry selected from construction. A tap reports its index to the
 * OnMenuSelectListener, moves the selection and rebinds every row. Each row's background comes
 * from that array, and its icon is loaded with Glide using rounded corners.
 */
package com.selvono.youth.voice.business.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.R;

import java.util.List;

import model.VoiceOption;

public class VoiceSelectAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<VoiceOption> items;
    private OnMenuSelectListener menuListener;
    private boolean[] selected;

    /**
     * The list must be non-null and non-empty, because the array is sized from it and index 0 is
     * selected. The array is never resized, so the list's length must stay fixed afterwards.
     */
    public VoiceSelectAdapter(Context context, List<VoiceOption> items) {
        this.context = context;
        this.items = items;
        selected = new boolean[items.size()];
        clearSelection();
        selected[0] = true;
    }

    /**
     * The listener receives the index before the highlight moves. notifyDataSetChanged then
     * rebinds every row so the previously selected one loses its highlight.
     */
    private void selectItem(int index, View v) {
        if (menuListener != null)
            menuListener.onMenuSelect(index);
        clearSelection();
        selected[index] = true;
        notifyDataSetChanged();
    }

    private void clearSelection() {
        for (int i = 0; i < items.size(); i++) {
            selected[i] = false;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnMenuSelectListener(OnMenuSelectListener listener) {
        menuListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.label.setText(items.get(position).name);
        // The first entry and local entries load from icon, all others from url. Every image is
        // cropped with 11 dp rounded corners.
        Glide.with(MainApplication.getInstance2()).load(position==0||items.get(position).isLocal?items.get(position).icon:items.get(position).url)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(SizeUtils.dp2px(11.0F)))).into(itemHolder.icon);
        // The lambda captures the position at bind time. This holds because every selection change
        // rebinds all rows.
        itemHolder.itemView.setOnClickListener(view -> selectItem(position, view));
        // The background is set on every bind, so a recycled view never keeps another row's
        // highlight.
        itemHolder.container.setBackgroundResource(selected[position] ? R.drawable.shape_round_6_solid_427fed : R.drawable.shape_round_6_solid_252c36);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_voice_select,parent,false);
        return new ItemHolder(view);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private ImageView icon;
        private TextView label;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            container=itemView.findViewById(R.id.ll_item_container);
            icon=itemView.findViewById(R.id.iv_menu_icon);
            label=itemView.findViewById(R.id.tv_menu_text);
        }
    }

    public interface OnMenuSelectListener {
        void onMenuSelect(int index);
    }
}
