/*
 * Binds PurchaseVipItem plans into cards through BaseQuickAdapter, which receives the card layout
 * ID in the constructor. The name, formatted original price, button text and remark go into text
 * views. A hot label and its background are shown only for type 2.
 */
package app.vip;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selvono.youth.voice.business.mine.purchasevip.PurchaseVipItem;

public class PurchaseVipAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<PurchaseVipItem, BaseViewHolder> {
    public android.content.Context context;

    /**
     * Three background resource IDs, repeated in the same order three times for nine entries.
     */
    public static final int[] cardBackgrounds = new int[]{
            2131165341,
            2131165351,
            2131165350,
            2131165341,
            2131165351,
            2131165350,
            2131165341,
            2131165351,
            2131165350
    };

    public PurchaseVipAdapter(android.content.Context ctx) {
        super(2131493079);
        context = ctx;
    }

    @Override
    public void convert(BaseViewHolder helper, PurchaseVipItem item) {
        TextView dayView = helper.getView(2131296875);
        TextView priceView = helper.getView(2131297132);
        TextView btn = helper.getView(2131296439);
        TextView remark = helper.getView(2131297356);
        TextView hotLabel = helper.getView(2131297452);
        TextView hotBg = helper.getView(2131296858);

        // Both branches set visibility because a recycled card may still show the previous item's
        // state.
        if (item.getType() == 2) {
            hotLabel.setVisibility(View.VISIBLE);
            hotBg.setVisibility(View.VISIBLE);
        } else {
            hotLabel.setVisibility(View.GONE);
            hotBg.setVisibility(View.GONE);
        }

        helper.getView(2131296992);

        dayView.setText(item.getName());
        priceView.setText(item.getOrigPriceFormattedPrice());
        btn.setText(item.getButtonText());
        remark.setText(item.getRemark());

        int length = cardBackgrounds.length;
    }
}
