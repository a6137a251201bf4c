/*
 * A RelativeLayout that keeps a list of grid views, a list of item objects and a click listener.
 * initViews sets all three up from every constructor.
 */
package com.selvono.youth.voice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class CommonGridViewLayout extends RelativeLayout {

    public interface OnGridItemClickListener {

    }

    public OnGridItemClickListener itemClickListener;

    public List<View> gridViews;
    public List<Object> gridItems;

    public CommonGridViewLayout(Context context) {
        super(context);
        initViews();
    }

    public CommonGridViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommonGridViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs from every constructor, so both lists are never null and the listener starts as an
     * empty implementation rather than null.
     */
    public final void initViews() {
        gridViews = new ArrayList<>();
        gridItems = new ArrayList<>();
        itemClickListener = new OnGridItemClickListener() {
        };
    }

    /**
     * Counts the stored grid views, not the item objects.
     */
    public int getGridViewListSize() {
        return gridViews.size();
    }


    /**
     * Replaces the default listener; passing null leaves the field null.
     */
    public void setGridViewItemClickListener(OnGridItemClickListener listener) {
        itemClickListener = listener;
    }


}
