/*
 * startPanning computes a cover scale and the overflow once. An endless, linear 0-to-1-and-back
 * animation then turns each frame's fraction into a new image matrix, without touching the view's
 * layout. stopPanning only cancels the animation and leaves the last frame's matrix in place;
 * reset puts the identity matrix back.
 */
package panning;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Pans an image view's picture: the picture is scaled to cover the view, then slides from one end
 * of its overflow to the other and back, one way per duration, until stopped.
 */
public class PanningAnimator {
    private final ImageView view;
    private final long duration;
    private ValueAnimator animator;

    public PanningAnimator(ImageView view, long duration) {
        this.view = view;
        this.duration = duration;
    }

    public void startPanning() {
        if (isPanning()) {
            return;
        }
        Drawable drawable = view.getDrawable();
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth == 0 || viewHeight == 0) {
            // There is nothing to pan before layout or without a sized drawable; a later call can
            // try again.
            return;
        }
        float scale = Math.max((float) viewWidth / drawable.getIntrinsicWidth(),
                (float) viewHeight / drawable.getIntrinsicHeight());
        float overflowX = drawable.getIntrinsicWidth() * scale - viewWidth;
        float overflowY = drawable.getIntrinsicHeight() * scale - viewHeight;
        // Pans along the axis with more overflow and centres the other axis. For example, a
        // 100x200 view with a 100x100 drawable gives scale 2, an overflow of 100 across and 0
        // down, so the picture slides from x 0 to x -100.
        boolean horizontal = overflowX >= overflowY;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // setImageMatrix only takes effect when the view's scale type is MATRIX.
            matrix.postTranslate(horizontal ? -overflowX * f : -overflowX / 2, horizontal ? -overflowY / 2 : -overflowY * f);
            view.setImageMatrix(matrix);
        });
        animator.start();
    }

    public boolean isPanning() {
        return animator != null && animator.isStarted();
    }

    public void stopPanning() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Shows the picture unpanned again.
     */
    public void reset() {
        view.setImageMatrix(new Matrix());
    }
}
