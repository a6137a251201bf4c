/*
 * Binds SoundLanBean items into list rows. Each row shows a title and a Glide-loaded image, with
 * background and text colour switched by the item's selected state. Row taps go to
 * LanClickListener. setClickListener must be called before any tap, because onClick uses
 * clickListener without a null check.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selvono.youth.voice.net.bean.SoundLanBean;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class SoundLanAdapter extends BaseQuickAdapter<SoundLanBean, BaseViewHolder> {
    public Context context;

    public SoundLanAdapter(Context context) {
        super(2131493071);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder holder, SoundLanBean item) {
        ImageView imgIv = holder.findView(2131296669);
        TextView titleTv = holder.findView(2131297221);
        RelativeLayout layout = holder.findView(2131297143);
        // Both branches set the background and the colour, so a recycled row never keeps the
        // previous item's look.
        if (item.isSelect()) {
            layout.setBackgroundResource(2131165337);
            titleTv.setTextColor(Color.parseColor("#8062FF"));
        } else {
            layout.setBackgroundResource(2131165330);
            titleTv.setTextColor(Color.parseColor("#FEFEFF"));
        }
        titleTv.setText(item.getTitle());
        Glide.with(context).load(item.getImgUrl()).into(imgIv);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so it reflects moves made after binding, and
                // it is -1 for a row already removed.
                clickListener.onLanClick(item, holder.getAdapterPosition());
            }
        });
    }

    public LanClickListener clickListener;

    public void setClickListener(LanClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface LanClickListener {
        void onLanClick(SoundLanBean model, int pos);
    }
}
