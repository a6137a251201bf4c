package com.selvono.youth.voice.widget.pinningview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selvono.youth.R;

import panning.PanningAnimator;

/**
 * Advanced ImageView capable of panning image.
 */
public class PanningView extends CustomImageView {

    public final PanningAnimator animator;
    public int duration;

    /**
     * Delegates to the three-argument constructor.
     *
     * @param context The {@link Context} referenced in this View.
     * @param attrs   The XML attributes of this view.
     */
    public PanningView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        // Calls super directly because this class ignores setScaleType; the animator needs MATRIX.
        super.setScaleType(ImageView.ScaleType.MATRIX);
        // duration must be read before this line; it is 5000 when the XML attribute is absent.
        animator = new PanningAnimator(this, duration);
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // We are managing our own matrix here.
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PanningView);
        try {
            duration = typedArray.getInt(0, 5000);
        } finally {
            typedArray.recycle();
        }
    }

    public void startPanning() {
        animator.startPanning();
    }

    // May run from the superclass constructor, before the animator exists
    public final void restartAnimation() {
        if (animator != null) {
            // Remembers whether panning was running, so a new image resumes panning only if it was
            // already on.
            boolean toStart = animator.isPanning();
            animator.stopPanning();
            animator.reset();
            if (toStart) {
                animator.startPanning();
            }
        }
    }

    /* General image manipulation methods */

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        restartAnimation();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        restartAnimation();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        restartAnimation();
    }
}
