package ixmelin.favorite;

import android.widget.ImageView;

import com.blankj.utilcode.util.w_2;
import com.blankj.utilcode.util.x_2;
import com.bumptech.glide.Glide;
import com.selvono.youth.R;
import com.selvono.youth.voice.business.voicepackage.anchor.IxmeLinAnchorItem;

import java.util.ArrayList;

import imageload.GlideOptions;
import imagetransform.RoundedCornersTransform;

import app.ui.BaseListAdapter;

public class IxmeLinAnchorAdapter extends BaseListAdapter<IxmeLinAnchorItem> {
    public IxmeLinAnchorAdapter(ArrayList<IxmeLinAnchorItem> items, int layoutResId) {
        super(items, layoutResId);
    }

    @Override
    public void convert(ViewHolder holder, IxmeLinAnchorItem anchor) {
        Glide.with(holder.findView(R.id.iv_cover)).load(anchor.iconURL).apply(GlideOptions.transformOf(new RoundedCornersTransform(w_2.a(40.0f)))).into((ImageView) holder.findView(R.id.iv_cover));
        holder.setText2(R.id.tv_title, anchor.title);
        holder.setText2(R.id.tv_number, String.format(x_2.b(R.string.voice_num), Integer.valueOf(anchor.voiceNum)));
    }
}
