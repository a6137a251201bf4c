/*
 * RecyclerView adapter for voice-package anchors built on the project's BaseRecyclerAdapter. It
 * uses the same grid-item layout and binding as IxmeLinGridAdapter, but looks the item up by
 * position. Badge visibility depends only on the ad channel switch, the configured ad count and a
 * per-anchor time saved within the last 24 hours. It hides the badge with GONE, so the hidden
 * badge takes no space.
 */
package ixmelin.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.ads.AdChannelManager;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.selvono.youth.R;
import com.selvono.youth.voice.business.voicepackage.anchor.IxmeLinAnchorItem;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.utils.DateUtils;

import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;

import java.util.Set;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.PlayHolder;

import app.user.UserSession;

public class IxmeLinListAdapter extends BaseRecyclerAdapter<IxmeLinAnchorItem> {

    public GranularRoundedCorners roundedTransform;
    public Set<String> favoriteIds;


    public IxmeLinListAdapter(Context context) {
        super(context);
        // Rounds only the top-left and top-right corners of the cover, by 8dp each.
        roundedTransform = new GranularRoundedCorners(SizeUtils.dp2px(8.0f), SizeUtils.dp2px(8.0f), 0, 0);
        favoriteIds = UserSession.getFavoriteIds();

    }

    @Override
    public int getLayoutId() {
        return R.layout.voicepackage_griditem;
    }

    @Override
    public void convert(PlayHolder holder, int position) {
        // Binding starts from the position, so the item list must already cover every position the
        // RecyclerView asks for.
        IxmeLinAnchorItem item = this.getItem(position);
        holder.setText(R.id.tv_voice_name, item.title);
        holder.setText(R.id.tv_voice_play_num, item.playCount);
        holder.setText(R.id.tv_voicepackage_num, item.packageCount);
        if (!AdChannelManager.getInstance().isAdEnabled()) {
            holder.setVisibility(R.id.tv_ad_badge, View.GONE);
        } else {
            if (AdChannelManager.getInstance().isAdEnabled()) {
                try {
                    // Example: with ads enabled and an ad count of 2, an anchor unlocked 5 hours
                    // ago has its badge hidden, and after 24 hours the badge shows again.
                    if (ConfigInfo.getInstance().getVoicePackagAdsNumber() == 0 || !DateUtils.isWithinHours(24, DateUtils.getSavedDate("cur_time_date"+item.id))) {
                        holder.setVisibility(R.id.tv_ad_badge, View.VISIBLE);
                    } else {
                        //不显示广告角标
                        holder.setVisibility(R.id.tv_ad_badge, View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.setVisibility(R.id.tv_ad_badge, View.GONE);
            }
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
}
