/*
 * Draws outlined text. The incoming paint is copied into a reused stroke paint, which draws the
 * outline in strokeColor at strokeWidth. The glyphs are then optionally filled over it in
 * fillColor.
 */
package ui.span;

import android.graphics.Canvas;
import android.graphics.Paint;

import layout.TextLayoutInfo;

/**
 * 描边效果
 */
public class StrokeTextSpan extends TextDrawSpan {

    // 线宽
    public int strokeWidth;
    // 线颜色
    public int strokeColor;
    public int fillColor;

    /**
     * Reused across draws and reset from the incoming paint each time, so it picks up that paint's
     * typeface and size.
     */
    public final Paint strokePaint = new Paint();

    public StrokeTextSpan(TextLayoutInfo params) {
        super(params);
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint, CharSequence text, float textWidth,
                            int start, int end, float dx, int top, int dy, int bottom) {
        // 复制画笔并设置描边
        strokePaint.set(paint);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setTextSize(paint.getTextSize());
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);

        // 画边框
        canvas.drawText(text, start, end, dx, dy, strokePaint);

        // 回填
        if (fillColor != 0) {
            // A fillColor of 0 skips this fill and leaves only the outline. Because the fill is
            // drawn after the stroke, it covers the inner half of the outline.
            paint.setColor(fillColor);
            canvas.drawText(text, start, end, dx, dy, paint);
        }
    }

    public StrokeTextSpan setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public StrokeTextSpan setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public StrokeTextSpan setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }
}
