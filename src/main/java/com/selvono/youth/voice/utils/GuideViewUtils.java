/*
 * Both views go to GONE rather than INVISIBLE, so they also give up their layout space.
 */
package com.selvono.youth.voice.utils;

import android.view.View;

/**
 * Guide steps swap one group of views for another: the two views of the finished step are hidden
 * here, and the caller shows the next step's view.
 */
public class GuideViewUtils {
    public static void switchViews(View first, View second) {
        first.setVisibility(View.GONE);
        second.setVisibility(View.GONE);
    }
}
