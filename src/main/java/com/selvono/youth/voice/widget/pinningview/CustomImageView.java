/*
 * Passes its three arguments to AppCompatImageView and adds no behaviour of its own.
 */
package com.selvono.youth.voice.widget.pinningview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image view that PanningView builds on.
 */
public class CustomImageView extends AppCompatImageView {
    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
