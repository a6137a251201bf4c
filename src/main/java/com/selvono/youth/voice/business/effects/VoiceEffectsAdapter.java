/*
 * A RecyclerView adapter that lists EffectItem rows with one highlighted selection. Binding shows
 * the indicator and one text colour for the selected row and another colour for the rest, loads
 * the icon through Glide, and routes row clicks to selectItem. selectItem stores the position and
 * asks the listener whether to accept it, and only a true answer redraws the rows. The
 * RecyclerView reference passed to the listener is held only while the adapter is attached.
 */
package com.selvono.youth.voice.business.effects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.voice2.EffectItem;

import java.util.List;

public class VoiceEffectsAdapter extends RecyclerView.Adapter<VoiceEffectsAdapter.ViewHolder>  implements View.OnClickListener {
    /**
     * Starts at 0, so the first row shows as selected before any click.
     */
    public int selectedPosition = 0;

    public Context context;
    public OnItemClickListener itemClickListener;

    public View inflatedView;
    public List<EffectItem> items;
    public RecyclerView recyclerView;

    public VoiceEffectsAdapter(Context context, List<EffectItem> items, OnItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.items = items;
    }

    /**
     * Does nothing while detached or without a listener. The position is stored before the
     * listener answers, so a false answer still changes it without a redraw. For example, with 0
     * selected and row 2 tapped, getSelectedPosition returns 2 while row 0 still shows the
     * indicator.
     */
    private void selectItem(int position, View view) {
        if (recyclerView == null || itemClickListener == null) {
            return;
        }

        this.selectedPosition = position;
        EffectItem effectItem = items.get(position);

        if (itemClickListener.onItemClick(recyclerView, view, position, effectItem)) {
            this.notifyDataSetChanged();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public TextView nameText;
        public ImageView iconImage;
        public View selectedIndicator;
        public ImageView vipBadge;

        public ViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(2131297018);
            nameText = view.findViewById(2131297401);
            iconImage = view.findViewById(2131296755);
            selectedIndicator = view.findViewById(2131296756);
            vipBadge = view.findViewById(2131297434);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        EffectItem effectItem = items.get(position);
        if (selectedPosition == position) {
            viewHolder.selectedIndicator.setVisibility(View.VISIBLE);
            viewHolder.nameText.setTextColor(context.getResources().getColor(2131034237));
        } else {
            viewHolder.selectedIndicator.setVisibility(View.GONE);
            viewHolder.nameText.setTextColor(context.getResources().getColor(2131034378));
        }

        viewHolder.nameText.setText(effectItem.getName());
        Glide.with(context).load(effectItem.getIconResId()).into(viewHolder.iconImage);
        if (effectItem.isVip()) {
            viewHolder.vipBadge.setVisibility(View.GONE);
        } else {
            viewHolder.vipBadge.setVisibility(View.GONE);
        }

        // Captures the bind-time position; the click handler is replaced on every rebind, so it
        // follows the row's current position after a notify.
        viewHolder.itemLayout.setOnClickListener(view -> selectItem(position, view));
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public VoiceEffectsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holds the most recently inflated row view; each call overwrites the field.
        inflatedView = LayoutInflater.from(context).inflate(2131493082, parent, false);
        return new ViewHolder(inflatedView);
    }

    /**
     * Swaps the list reference without resetting selectedPosition, so the old index carries over
     * to the new list.
     */
    public void setItems(List<EffectItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Redraws every row rather than only the old and new selections.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Calls size() directly, so a null items list throws here.
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    public interface OnItemClickListener {
        /**
         * Returning true accepts the selection and redraws every row; returning false keeps the
         * stored position without a redraw.
         */
        abstract boolean onItemClick(RecyclerView recyclerView, View view, int position, EffectItem item);
    }
}
