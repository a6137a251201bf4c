/*
 * Binds SoundStyleBean items into title tabs, each with a title, a Glide-loaded icon and a
 * background chosen by selected state. Tapping a tab reports the item to TitleClickListener.
 * clickListener must be set before any tap.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selvono.youth.voice.net.bean.SoundStyleBean;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class SoundStyleTitleAdapter extends BaseQuickAdapter<SoundStyleBean, BaseViewHolder> {
    public Context context;

    public SoundStyleTitleAdapter(Context context) {
        super(2131493072);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder holder, SoundStyleBean item) {
        // Unlike the other adapters, the click handler reuses this bind-time position, so after
        // items shift without a rebind it reports the old index.
        final int adapterPosition = holder.getAdapterPosition();
        TextView titleTv = holder.findView(2131297115);
        RelativeLayout titleRl = holder.findView(2131296670);
        ImageView titleIv = holder.findView(2131296604);

        // Both branches assign a background so recycled tabs don't keep a stale selection.
        if (item.isSelect()) {
            titleRl.setBackgroundResource(2131165337);
        } else {
            titleRl.setBackgroundResource(2131165330);
        }
        titleTv.setText(item.getTitle());
        Glide.with(context).load(item.getImgUrl()).into(titleIv);

        titleRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onTitleClick(item, adapterPosition);
            }
        });
    }

    public TitleClickListener clickListener;

    public void setClickListener(TitleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface TitleClickListener {
        void onTitleClick(SoundStyleBean item, int adapterPosition);
    }
}
