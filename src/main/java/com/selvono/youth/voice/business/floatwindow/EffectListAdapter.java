/*
 * Binds effect items into list rows through BaseQuickAdapter. Each row shows the item's icon and
 * name, and shows a check mark only when the item reports itself checked. Row taps are passed on,
 * with the row's current adapter position, to the listener set through setOnItemClick.
 */
package com.selvono.youth.voice.business.floatwindow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selvono.youth.voice.R;

import app.voice2.EffectItem;

public class EffectListAdapter extends BaseQuickAdapter<EffectItem, BaseViewHolder> {

    /**
     * Receives every row tap. Set it through setOnItemClick before any row can be tapped, because
     * onItemClicked calls it directly.
     */
    public EffectClickListener clickListener;

    public EffectListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, EffectItem item) {
        ImageView effectImage = helper.itemView.findViewById(R.id.iv_icon);
        ImageView checkMark = helper.itemView.findViewById(R.id.select_mark);
        TextView tv_name = helper.itemView.findViewById(R.id.tv_voice_name);

        // 设置特效图标和名称
        effectImage.setImageResource(item.getIconResId());
        tv_name.setText(item.getName());

        // 根据选中状态显示勾选图标
        if (item.isChecked()) {
            checkMark.setVisibility(View.VISIBLE);
        } else {
            checkMark.setVisibility(View.GONE);
        }

        // 设置点击监听器
        helper.itemView.setOnClickListener(v -> onItemClicked(helper, item, v));
    }

    // 处理子项点击事件
    private void onItemClicked(BaseViewHolder holder, EffectItem effectItem, View v) {
        // getAdapterPosition is read when the tap happens, so the position is the row's current
        // place in the adapter rather than its place at bind time.
        clickListener.onEffectClick(holder.getAdapterPosition(), effectItem);
    }

    // 设置特效点击监听器
    public void setOnItemClick(EffectClickListener listener) {
        this.clickListener = listener;
    }
    // 特效点击回调接口
    public interface EffectClickListener {
        void onEffectClick(int position, EffectItem effect);
    }


}
