/*
 * Grid adapter for voice-package anchors built on BaseQuickAdapter, with a load-more module that
 * IxmeLinFragment drives. convert fills in the name, play count and package count, loads the cover
 * with only the top corners rounded, and decides whether to show the ad badge. The badge rule
 * combines the ad channel switch, the configured ad count, a saved per-anchor time within 24 hours
 * and VIP state. updateAdBadge applies the time rule to a single cell's view after an unlock,
 * without rebinding the whole list.
 */
package ixmelin.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.ads.AdChannelManager;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selvono.youth.R;
import com.selvono.youth.voice.business.voicepackage.anchor.IxmeLinAnchorItem;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.utils.DateUtils;

import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;

import java.util.Set;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.user.UserSession;

public class IxmeLinGridAdapter extends BaseQuickAdapter<IxmeLinAnchorItem, BaseViewHolder> implements LoadMoreModule {

    public GranularRoundedCorners roundedTransform;
    public Set<String> favoriteIds;

    public IxmeLinGridAdapter(Context context) {
        super(R.layout.voicepackage_griditem);
        // GranularRoundedCorners takes top-left, top-right, bottom-right and bottom-left radii, so
        // only the top edge of each cover is rounded, by 8dp.
        roundedTransform = new GranularRoundedCorners(SizeUtils.dp2px(8.0f), SizeUtils.dp2px(8.0f), 0, 0);
        favoriteIds = UserSession.getFavoriteIds();
    }

    @Override
    public void convert(BaseViewHolder holder, IxmeLinAnchorItem item) {
        holder.setText(R.id.tv_voice_name, item.title);
        holder.setText(R.id.tv_voice_play_num, item.playCount);
        holder.setText(R.id.tv_voicepackage_num, item.packageCount);
        //是否展示广告角标



        if (!AdChannelManager.getInstance().isAdEnabled()) {
            holder.setVisible(R.id.tv_ad_badge, false);
        } else {
            if (AdChannelManager.getInstance().isAdEnabled()) {
                try {
                    if (ConfigInfo.getInstance().getVoicePackagAdsNumber() == 0 || !DateUtils.isWithinHours(24, DateUtils.getSavedDate("cur_time_date"+item.id))) {
                        holder.setVisible(R.id.tv_ad_badge, true);
                    } else {
                        //不显示广告角标
                        holder.setVisible(R.id.tv_ad_badge, false);
                    }
                } catch (Exception e) {
                    // If the date check throws, the badge visibility is not set here, so a
                    // recycled holder keeps its previous state unless the VIP check below hides
                    // it.
                    e.printStackTrace();
                }
            } else {
                holder.setVisible(R.id.tv_ad_badge, false);
            }
        }
        //判断是否是VIP
        if(UserSession.isVip()){
            holder.setVisible(R.id.tv_ad_badge, false);
        }
        Glide.with(holder.getView(R.id.layout_cover)).load(item.iconURL).transform(roundedTransform).into((ImageView) holder.getView(R.id.layout_cover));
    }



    //设置是否展示广告角标
    public void updateAdBadge(View view, IxmeLinAnchorItem anchor) {
        try {
            if (DateUtils.isWithinHours(24,DateUtils.getSavedDate("cur_time_date"+anchor.id))) {
                view.findViewById(R.id.tv_ad_badge).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.tv_ad_badge).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public BaseLoadMoreModule addLoadMoreModule(BaseQuickAdapter<?, ?> adapter) {
        // Implementing LoadMoreModule is what makes BaseQuickAdapter attach a load-more module;
        // this override delegates to the interface's default.
        return LoadMoreModule.super.addLoadMoreModule(adapter);
    }
}
