/*
 * Binds SoundStyleBean items into rows that show the remark text, a Glide-loaded image, and a
 * check icon chosen by selected state. The play icon alternates by row parity. Two separate tap
 * targets, the select text and the play icon, report to StyleClickListener with the row's position
 * at tap time. clickListener has to be set before any tap, since both handlers use it without a
 * null check.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selvono.youth.voice.net.bean.SoundStyleBean;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class SoundStyleAdapter extends BaseQuickAdapter<SoundStyleBean, BaseViewHolder> {
    public Context context;

    public SoundStyleAdapter(Context context) {
        super(2131493070);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder holder, SoundStyleBean item) {
        // This position is captured at bind time and is used only to pick the play icon; the click
        // handlers read a fresh one.
        final int adapterPosition = holder.getAdapterPosition();
        ImageView playIv = holder.findView(2131297119);
        ImageView imgIv = holder.findView(2131297441);
        ImageView selectIv = holder.findView(2131297118);
        TextView selectTv = holder.findView(2131296791);
        TextView titleTv = holder.findView(2131296975);

        titleTv.setText(item.getRemark());

        if (item.isSelect()) {
            selectIv.setImageResource(2131165883);
        } else {
            selectIv.setImageResource(2131165882);
        }
        Glide.with(context).load(item.getImgUrl()).into(imgIv);

        // Parity picks the icon, so rows 0, 2, 4 get one image and rows 1, 3, 5 the other, and
        // this changes only when a row is rebound.
        if (adapterPosition % 2 == 0) {
            playIv.setImageResource(2131165886);
        } else {
            playIv.setImageResource(2131165884);
        }
        // Selecting and playing are separate targets; tapping elsewhere in the row does nothing
        // here.
        selectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onStyleSelect(item, holder.getAdapterPosition());
            }
        });
        playIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onStylePlay(item, holder.getAdapterPosition());
            }
        });

    }

    public StyleClickListener clickListener;

    public void setClickListener(StyleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface StyleClickListener {
        void onStyleSelect(SoundStyleBean model, int pos);

        void onStylePlay(SoundStyleBean model, int pos);
    }

}
