/*
 * Binds each LabelItem into a row by reading its public text and iconRes fields directly into a
 * text view and an image view; getLayoutId supplies the row layout.
 */
package app.vip;

import android.content.Context;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.PlayHolder;

public class LabelAdapter extends BaseRecyclerAdapter<LabelItem> {
    public LabelAdapter(Context context) {
        super(context);
    }


    @Override
    public void convert(PlayHolder holder, int position) {
        LabelItem item = getItem(position);
        holder.setText(2131297394, item.text);
        holder.setImageResource(2131296754, item.iconRes);
    }

    @Override
    public int getLayoutId() {
        return 2131493081;
    }
}
