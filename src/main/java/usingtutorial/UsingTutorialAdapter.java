/*
 * convert fills one text view per row with the title's string, looked up through the holder's
 * context; nothing else in the row is bound.
 */
package usingtutorial;

import com.selvono.youth.R;

import app.ui.BaseListAdapter;

/**
 * The using-tutorial list; each row shows its item's title.
 */
public class UsingTutorialAdapter extends BaseListAdapter<UsingTutorialItem> {

    public UsingTutorialAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void convert(ViewHolder holder, UsingTutorialItem item) {
        holder.setText2(R.id.tv_using_tutorial_title, holder.context.getString(item.getTitle()));
    }
}
