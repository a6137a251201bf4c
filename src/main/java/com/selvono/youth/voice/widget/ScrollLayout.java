/*
 * A NestedScrollView that adds one call to jump back to the top.
 */
package com.selvono.youth.voice.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The home page's scrolling body, which the page can send back to its top.
 */
public class ScrollLayout extends NestedScrollView {
    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void scrollToTop() {
        // scrollTo moves at once, without the animation that smoothScrollTo would give.
        scrollTo(0, 0);
    }
}
