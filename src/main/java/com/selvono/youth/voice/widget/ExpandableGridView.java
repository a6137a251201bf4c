/*
 * A GridView that, while expanded is true, measures to the full height of its content so every row
 * is laid out instead of the grid scrolling on its own.
 */
package com.selvono.youth.voice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandableGridView extends GridView {
    public boolean expanded = true; // 设置GridView是否全部展开

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public ExpandableGridView(Context context) {
        super(context);
    }

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // Integer.MAX_VALUE >> 2 is a very large size that still fits in the size bits of a
            // MeasureSpec, whose top two bits hold the mode. AT_MOST lets the grid take the height
            // of all rows up to that bound.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);

            ViewGroup.LayoutParams params = getLayoutParams();
            // Stores the full measured height in the layout params, so the parent's next measure
            // sees it as the grid's requested height. This throws if the grid has no layout params
            // yet.
            params.height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
}
