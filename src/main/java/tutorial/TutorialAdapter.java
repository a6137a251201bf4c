/*
 * convert binds each row from its TutorialItem, resolving both string resources through the
 * holder's context. A change to an item's expanded flag shows only when its row is bound again.
 */
package tutorial;

import android.view.View;

import com.selvono.youth.R;

import app.ui.BaseListAdapter;

/**
 * The FAQ accordion: each row shows its question, and its answer only while the item is expanded.
 */
public class TutorialAdapter extends BaseListAdapter<TutorialItem> {

    public TutorialAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void convert(ViewHolder holder, TutorialItem item) {
        holder.setText2(R.id.tv_tutorial_question, holder.context.getString(item.getQuestion()));
        holder.setText2(R.id.tv_tutorial_answer, holder.context.getString(item.getAnswer()));
        holder.setVisibility2(R.id.tv_tutorial_answer, item.isExpanded() ? View.VISIBLE : View.GONE);
    }
}
