/*
 * Binds each IconTextItem into a recycler row, putting its drawable resource into an image view
 * and its text into a text view; getLayoutId supplies the row layout.
 */
package app.vip;

import android.content.Context;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.PlayHolder;

public class IconTextAdapter extends BaseRecyclerAdapter<IconTextItem> {
    public IconTextAdapter(Context context) {
        super(context);
    }


    @Override
    public void convert(PlayHolder holder, int position) {
        IconTextItem item = getItem(position);

        holder.setImageResource(2131296707, item.getIconRes());

        holder.setText(2131297319, item.getText());
    }

    @Override
    public int getLayoutId() {
        return 2131493077;
    }
}
