package com.selvono.youth.voice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NotSlideViewPager extends ViewPager {

    public boolean noScroll = true;

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public NotSlideViewPager(Context context) {
        super(context);
    }

    public NotSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * 重写此方法后返回的bool值,当返回值为false时为事件向下传递,不向上拦截,
     * 这样viewpager前面的view就能获取到事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When noScroll is true, a swipe never changes pages and only setCurrentItem does; touches
        // are not intercepted here, so child views still receive them.
        return !noScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
