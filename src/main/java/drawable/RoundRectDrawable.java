/*
 * Draws one anti-aliased rounded rectangle that fills the size last given to updateSize, using the
 * same radius on both axes. Until updateSize is first called the rectangle is empty, so draw
 * paints nothing. Alpha and the colour filter go straight to the single Paint.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A filled rectangle of one colour with rounded corners, sized by updateSize.
 */
public class RoundRectDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;

    public RoundRectDrawable(int color, float radius) {
        paint.setColor(color);
        this.radius = radius;
    }

    public void updateSize(int width, int height) {
        rect.set(0, 0, width, height);
        // Asks the drawable's callback to redraw, so a new size shows without the host having to
        // invalidate anything.
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
