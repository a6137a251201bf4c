/*
 * Binds IxmeLinDetailItem entries to item_voice_pack rows through BaseRecyclerAdapter; setDataList
 * replaces them all.
 */
package adapters;

import android.content.Context;
import android.view.View;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.business.voicepackage.detail.IxmeLinDetailItem;
import com.selvono.youth.voice.utils.TextFormatUtils;

import java.util.List;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.PlayHolder;

/**
 * The voices of one voice pack, by title and length, for the float panels' paged lists (wrapped
 * by LRecyclerViewAdapter, which handles the taps).
 */
public class VoicePackDetailAdapter extends BaseRecyclerAdapter<IxmeLinDetailItem> {

    public VoicePackDetailAdapter(Context context) {
        super(context);
    }

    /**
     * The entries are copied into the adapter by setItems, so later changes to the caller's list
     * do not show.
     */
    public void setDataList(List<IxmeLinDetailItem> list) {
        setItems(list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_voice_pack;
    }

    @Override
    public void convert(PlayHolder holder, int position) {
        IxmeLinDetailItem item = getItem(position);
        // The layout's select and detail buttons are hidden on every bind, so these rows show only
        // a title and a formatted play time.
        holder.setVisibility(R.id.button_select, View.GONE);
        holder.setVisibility(R.id.button_detail, View.GONE);
        holder.setText(R.id.tv_title, item.title);
        holder.setText(R.id.tv_duration, TextFormatUtils.formatDuration(item.playTime));
    }
}
