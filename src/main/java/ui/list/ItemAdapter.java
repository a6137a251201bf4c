/*
 * Binds ItemData rows into list items. The background goes on the whole item view, the icon into
 * icon_iv, the title into title_tv and the subtitle into tip_tv.
 */
package ui.list;

import java.util.ArrayList;

import com.selvono.youth.voice.R;

import app.ui.BaseListAdapter;

public class ItemAdapter extends BaseListAdapter<ItemData> {

    public ItemAdapter(ArrayList<ItemData> items, int position) {
        super(items, position);
    }

    @Override
    public void convert(ViewHolder helper, ItemData item) {
        // The item's id is not used when binding.
        helper.getItemView().setBackgroundResource(item.getBackground());
        helper.setImageResource2(R.id.icon_iv, item.getIcon());
        helper.setText2(R.id.title_tv, item.getTitle());
        helper.setText2(R.id.tip_tv, item.getSubtitle());
    }
}
