/*
 * A horizontal tab bar that keeps tab views and their TabItem settings in two lists matched by
 * index. A tap, or a setCurrentItem call through performClick, reaches onClick. onClick reads the
 * index from the view's tag, stores it as currentPosition, tells the OnTabCheckListener and
 * repaints every tab with updateTabState. When the bar is attached, each tab gets an equal share
 * of the screen width. Both lists are cleared on detach, so the tabs have to be added again before
 * the bar shows anything after being reattached.
 */
package com.selvono.youth.voice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvono.youth.voice.R;

import java.util.ArrayList;
import java.util.List;

import tab.TabItem;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class CommonTabLayout extends LinearLayout implements View.OnClickListener {

    public List<View> tabViews;
    public int currentPosition = 0;
    public List<TabItem> tabItems;
    public OnTabCheckListener onTabCheckListener;

    /**
     * Called on every click handled by onClick, including clicks made by setCurrentItem and taps
     * on the tab that is already selected.
     */
    public interface OnTabCheckListener {
        void onTabChecked(View tabView, int position);
    }


    public CommonTabLayout(Context context) {
        super(context);
        initView();
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        tabViews = new ArrayList<>();
        tabItems = new ArrayList<>();
    }


    /**
     * Each tab view must contain tvTabName, ivTabIcon and tabBottomIndicator. The tab at index
     * gets the selected color and a visible indicator; every other tab gets the normal color and a
     * hidden indicator. An index outside the list leaves all tabs in their normal state.
     */
    public void updateTabState(int index) {
        for (int i = 0; i < tabViews.size(); i++) {
            View tabView = tabViews.get(i);
            TextView tabText = tabView.findViewById(R.id.tvTabName);
            ImageView icon = tabView.findViewById(R.id.ivTabIcon);
            View tabBottomIndicator = tabView.findViewById(R.id.tabBottomIndicator);
            if (i == index) {
                //选中状态
                if (tabItems.get(i).isTintEnabled()) {
                    VectorDrawableCompat tintDrawable = VectorDrawableCompat.create(getResources(),
                            tabItems.get(i).getNormalIconRes(), null);
                    tintDrawable.setTint(tabItems.get(i).getSelectedColor());
                    icon.setImageDrawable(tintDrawable);

                } else {
                    icon.setImageResource(tabItems.get(i).getSelectedIconRes());
                }
                tabBottomIndicator.setVisibility(VISIBLE);
                tabText.setTextColor(tabItems.get(i).getSelectedColor());
            } else {
                if (tabItems.get(i).isTintEnabled()) {
                    VectorDrawableCompat tintDrawable = VectorDrawableCompat.create(getResources(),
                            tabItems.get(i).getNormalIconRes(), null);
                    tintDrawable.setTint(tabItems.get(i).getNormalColor());
                    icon.setImageDrawable(tintDrawable);
                } else {
                    icon.setImageResource(tabItems.get(i).getNormalIconRes());
                }
                tabText.setTextColor(tabItems.get(i).getNormalColor());
                // INVISIBLE rather than GONE keeps the indicator's space, so the tab's layout does
                // not shift between states.
                tabBottomIndicator.setVisibility(INVISIBLE);
            }
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        for (int i = 0; i < tabViews.size(); i++) {
            View tabLayout = tabViews.get(i);
            // Uses the full screen width, not this layout's width: 1080 px with 4 tabs gives each
            // tab 270 px. If tabItems is empty while tabViews is not, the division throws.
            int width = getResources().getDisplayMetrics().widthPixels;
            int singleTabWidth = width / tabItems.size();
            // The layout params are only non-null once the tab view has been added to a parent, so
            // tabs must be added before attach.
            ViewGroup.LayoutParams upLayoutParams = tabLayout.getLayoutParams();
            upLayoutParams.width = singleTabWidth;
            upLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            tabLayout.setLayoutParams(upLayoutParams);
        }

    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer holding the tab's index; a view with no tag makes the
        // unboxing throw.
        int index = (int) v.getTag();
        currentPosition = index;
        if (onTabCheckListener != null) {
            // The listener is told before the tabs are repainted, so it sees the new
            // currentPosition but the old visuals.
            onTabCheckListener.onTabChecked(v, index);
        }
        updateTabState(index);
    }

    @Override
    public void onDetachedFromWindow() {
        // Clears both lists, so after a reattach onAttachedToWindow sizes nothing and
        // updateTabState repaints nothing until tabs are added again.
        super.onDetachedFromWindow();
        if (tabViews != null) {
            tabViews.clear();
        }
        if (tabItems != null) {
            tabItems.clear();
        }
    }


    /**
     * An out-of-range item falls back to 0, so 5 with 3 tabs selects tab 0. With no tabs, get(0)
     * throws. currentPosition changes here and on a user tap.
     */
    public void setCurrentItem(int item) {
        if (item >= tabItems.size() || item < 0) {
            item = 0;
        }
        currentPosition = item;
        View tabView = tabViews.get(item);
        // performClick only reaches onClick if this layout is the tab view's click listener. The
        // updateTabState call after it repaints the tabs either way.
        tabView.performClick();
        updateTabState(item);
    }

    public void setOnTabCheckListener(OnTabCheckListener listener) {
        this.onTabCheckListener = listener;
    }
}
