/*
 * Binds each EffectItem to a list row for BaseListAdapter, showing its icon and name, a marker
 * when it is selected, and an ad badge for ad-locked items.
 */
package app.ixrevik;

import android.view.View;

import com.selvono.youth.voice.R;

import java.util.ArrayList;

import app.ads.AdChannelManager;
import app.ui.BaseListAdapter;
import app.voice2.EffectItem;

public class VoiceItemAdapter extends BaseListAdapter<EffectItem> {
    public VoiceItemAdapter(ArrayList<EffectItem> effectInfoList, int layoutId) {
        super(effectInfoList, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, EffectItem data) {
        holder.setImageResource2(R.id.img_state, data.getIconRes());
        holder.setText2(R.id.tv_title, data.getName());
        holder.getItemView().getContext().getResources();
        if (data.isSelected()) {
            holder.setVisibility2(R.id.state,View.VISIBLE);
        } else {
            holder.setVisibility2(R.id.state,View.GONE);
        }

        // The badge shows only when the item is ad-locked and AdChannelManager reports ads
        // enabled; both markers are set explicitly on every call, either way.
        if(data.isAdLocked()&&AdChannelManager.getInstance().isAdEnabled()){
            holder.setVisibility2(R.id.iv_ad,View.VISIBLE);
        }else{
            holder.setVisibility2(R.id.iv_ad,View.GONE);
        }
    }
}
