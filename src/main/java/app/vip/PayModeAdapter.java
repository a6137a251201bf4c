/*
 * Lists PayMent options with one selectable checkbox. A row click only reports the row's position
 * to OnPayModeListener. The owner then calls setSelectedIndex, which rebinds every row so that
 * only the chosen row shows as selected. SpaceItemDecoration adds a gap to the right of the first
 * item.
 */
package app.vip;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.PlayHolder;

import com.blankj.utilcode.util.SizeUtils;
import com.selvono.youth.voice.business.mine.purchasevip.PayMent;
import com.umeng.cconfig.R;

public class PayModeAdapter extends BaseRecyclerAdapter<PayMent> {
    public OnPayModeListener listener;

    /**
     * -1 means nothing is selected, because no row position can equal it.
     */
    public int selectedIndex = -1;

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Rebinding all rows clears the previously checked row as well as marking the new one.
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public PayModeAdapter(Context context, OnPayModeListener modeListener) {
        super(context);
        listener = modeListener;
    }

    @Override
    public int getLayoutId() {
        return 2131493089;
    }

    @Override
    public void convert(PlayHolder holder, int position) {
        PayMent item = getItem(position);
        TextView tv = (TextView) holder.getView(2131297348);
        ImageView checkbox = (ImageView) holder.getView(R.id.checkbox);
        tv.setText(item.getPaymentName());
        // The selected state is set both on and off because row views are recycled.
        checkbox.setSelected(position == selectedIndex);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the click happens, so later inserts or removals don't
                // make it stale; it can be RecyclerView.NO_POSITION (-1) while a removal is
                // pending.
                listener.onChoosePayMode(holder.getAdapterPosition());
            }
        });
    }

    public interface OnPayModeListener {
        void onChoosePayMode(int index);
    }

    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only the item at position 0 gets a 20dp right gap; every other item keeps the
            // default empty offsets.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.right = SizeUtils.dp2px(20.0F);
            }
        }
    }
}
