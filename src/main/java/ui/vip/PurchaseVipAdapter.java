/*
 * Binds a list of VIP purchase options into view_purchase_vip_item rows, shows the checked option
 * in its own colors and backgrounds, and passes row taps on. A tap only reports the position to
 * the ItemClickListener. Selection changes only when setCheckedPosition is called: it marks at
 * most one item, records the position and redraws every row.
 */
package ui.vip;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.PlayHolder;
import com.blankj.utilcode.util.ColorUtils;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.business.mine.purchasevip.PurchaseVipItem;

public class PurchaseVipAdapter extends BaseRecyclerAdapter<PurchaseVipItem>{

    public ItemClickListener itemClickListener;

    /**
     * Starts at 0 and holds the last in-range position given to setCheckedPosition. An
     * out-of-range position leaves it unchanged.
     */
    public int checkedPosition;

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public PurchaseVipAdapter(Context context, ItemClickListener itemClickListener) {
        super(context);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_purchase_vip_item;
    }

    @Override
    public void convert(final PlayHolder holder, final int position) {
        PurchaseVipItem item = getItem(position);

        // The span starts at index 1, so the currency sign stays normal size and only the amount
        // grows 1.95 times. For example, a cost of 30 gives "￥30" with just "30" enlarged.
        SpannableString cost = new SpannableString("￥" + item.getCost());
        cost.setSpan(new RelativeSizeSpan(1.95f),1, cost.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.cost_label, cost);
        holder.setText(R.id.name_label, item.getName());
        holder.setText(R.id.disc_remark_label, item.getDiscRemark());
        holder.setText(R.id.remark_label, item.getRemark());
        TextView iconLabel = holder.getView(R.id.icon_label);
        iconLabel.setText(item.getImageSrc());
        // Empty or null image text hides the label with GONE, so it takes no space.
        if (TextUtils.isEmpty(item.getImageSrc())) {
            iconLabel.setVisibility(View.GONE);
        } else {
            iconLabel.setVisibility(View.VISIBLE);
        }

        // Both branches set every color and background because holder views are reused. Without
        // this, a row rebound from a checked item to an unchecked one would keep the checked
        // styling.
        if (item.isChecked) {
            holder.setTextColor(R.id.name_label, ColorUtils.getColor( R.color.colorMainBlue));
            holder.setTextColor(R.id.cost_label, ColorUtils.getColor( R.color.colorMainPurple));
            holder.setTextColor(R.id.remark_label, ColorUtils.getColor( R.color.colorMainPinkRedTransparent));
            holder.setTextColor(R.id.disc_remark_label, ColorUtils.getColor( R.color.colorWhiteTransparent));
            holder.setBackgroundRes(R.id.btn_layout, R.drawable.view_purchase_vip_item_re_checked);
            holder.setBackgroundRes(R.id.disc_remark_label, R.drawable.view_purchase_vip_item_disc_remark_background_checked);
        } else {
            holder.setBackgroundRes(R.id.btn_layout, R.drawable.view_purchase_vip_item_re_normal);
            holder.setBackgroundRes(R.id.disc_remark_label, R.drawable.view_purchase_vip_item_disc_remark_background_normal);

            holder.setTextColor(R.id.name_label, ColorUtils.getColor( R.color.colorText));
            holder.setTextColor(R.id.cost_label, ColorUtils.getColor( R.color.colorText));
            holder.setTextColor(R.id.remark_label, ColorUtils.getColor( R.color.colorDarkGrey));
            holder.setTextColor(R.id.disc_remark_label, ColorUtils.getColor( R.color.colorText));

        }

        // A new listener is set on each bind and captures this bind's position. A null
        // itemClickListener makes taps do nothing.
        holder.setOnClickListener(R.id.btn_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClickItem(position);
                }
            }
        });


    }

    /**
     * Walks every item and sets isChecked true only at checkedPosition, false elsewhere. For
     * example, with 3 items and position 1, items 0 and 2 are cleared. A position outside
     * 0..count-1 clears all items and leaves the field unchanged.
     */
    public void setCheckedPosition(int checkedPosition) {
        for (int i = 0; i < getItemCount(); i ++) {
            PurchaseVipItem item = getItem(i);
            if (i == checkedPosition) {
                item.isChecked = true;
                this.checkedPosition = checkedPosition;
            } else {
                item.isChecked = false;
            }
        }

        // The full refresh rebinds every row, so convert restyles both the old and the new choice.
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onClickItem(int position);
    }
}
