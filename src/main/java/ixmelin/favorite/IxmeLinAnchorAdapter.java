/*
 * Binds one favourite anchor into a list row: it loads the cover image with rounded corners, sets
 * the title and shows the anchor's voice count through a localized format string.
 */
package ixmelin.favorite;

import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.selvono.youth.R;
import com.selvono.youth.voice.business.voicepackage.anchor.IxmeLinAnchorItem;

import java.util.ArrayList;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.ui.BaseListAdapter;

public class IxmeLinAnchorAdapter extends BaseListAdapter<IxmeLinAnchorItem> {
    public IxmeLinAnchorAdapter(ArrayList<IxmeLinAnchorItem> items, int layoutResId) {
        super(items, layoutResId);
    }

    @Override
    public void convert(ViewHolder holder, IxmeLinAnchorItem anchor) {
        // The rounding is a Glide bitmap transform with a 40dp radius, converted to pixels for the
        // screen density, so the corners scale with density and not with the image size.
        Glide.with(holder.findView(R.id.iv_cover)).load(anchor.iconURL).apply(RequestOptions.bitmapTransform(new RoundedCorners(SizeUtils.dp2px(40.0f)))).into((ImageView) holder.findView(R.id.iv_cover));
        holder.setText2(R.id.tv_title, anchor.title);
        // voiceNum is boxed and passed to the voice_num format string, so that string's
        // placeholder must accept an integer or String.format throws.
        holder.setText2(R.id.tv_number, String.format(StringUtils.getString(R.string.voice_num), Integer.valueOf(anchor.voiceNum)));
    }
}
