/*
 * Builds the load-more footer cells for the grid. It inflates the spacer layout and hands out its
 * leading and trailing containers. Each spacer it returns first has its height set to the value
 * given at construction; IxmeLinFragment passes 40dp in pixels.
 */
package ixmelin.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.selvono.youth.R;

import loadmoreview.LoadMoreViewBase;

public class IxmeLinSpacerProvider extends LoadMoreViewBase {

    public int height;
    /**
     * Height in pixels, applied to both the leading and the trailing spacer each time one is
     * requested.
     */
    public IxmeLinSpacerProvider(int height)
    {
        this.height = height;
    }
    @Override
    public View getLeadingView(BaseViewHolder baseViewHolder) {
        return baseViewHolder.getView(R.id.loadmore_leading_container);
    }

    @Override
    public View getLeadingSpacer(BaseViewHolder baseViewHolder) {
        // Rewrites the existing layout params and sets them again, so the view lays out with the
        // new height.
        ViewGroup viewGroup = baseViewHolder.getView(R.id.loadmore_leading_spacer);
        ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
        params.height = this.height;
        viewGroup.setLayoutParams(params);
        return viewGroup;
    }

    @Override
    public View getTrailingView(BaseViewHolder baseViewHolder) {
        return baseViewHolder.getView(R.id.loadmore_trailing_container);
    }

    @Override
    public View getTrailingSpacer(BaseViewHolder baseViewHolder) {
        ViewGroup viewGroup = baseViewHolder.getView(R.id.loadmore_trailing_spacer);
        ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
        params.height = this.height;
        viewGroup.setLayoutParams(params);
        return viewGroup;
    }

    @Override

    public View createSpacerView(ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the footer itself; the parent is
        // still used to resolve the layout params.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.voicepackage_griditem_spacer, parent, false);
    }
}
