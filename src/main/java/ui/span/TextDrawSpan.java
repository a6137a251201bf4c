/*
 * Base for spans that draw their own text. draw forces the paint opaque and measures the text. It
 * then shifts the x offset by gravity within the canvas width minus the TextLayoutInfo margins,
 * calls the subclass's drawContent and restores the alpha. getSize reports the measured width and
 * copies the paint's font metrics, so the line is sized for this text.
 */
package ui.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;

import layout.TextLayoutInfo;

/**
 * 绘制文本的Span基类
 */
public abstract class TextDrawSpan extends AlignedReplacementSpan {

    /**
     * The last width computed by getSize.
     */
    public float measuredWidth;

    public TextDrawSpan(TextLayoutInfo params) {
        super(params);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float dx, int top,
                     int dy, int bottom, Paint paint) {
        // 设置为不透明
        int mAlpha = paint.getAlpha();
        // Drawing is fully opaque, and the original alpha is put back after drawContent.
        if (mAlpha != 255) {
            paint.setAlpha(255);
        }

        // 获取文本的宽度
        float textWidth = paint.measureText(text, start, end);
        TextLayoutInfo params = this.getParams();

        // 获取总可以显示的宽度
        float drawWidth = canvas.getWidth() - params.getRightMargin() - params.getLeftMargin();
        int gravity = params.getGravity();
        boolean isRTL = params.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if (hasFlag(gravity, Gravity.LEFT)) {
            // 保持绘制靠左，不做处理
        } else if (hasFlag(gravity, Gravity.RIGHT)) {
            // Example: a 1080 pixel canvas with 40 pixel margins on each side gives drawWidth
            // 1000. A 300 pixel text then gets dx 700 here, or 350 when centered.
            dx = drawWidth - textWidth;
        } else if ((isRTL && hasFlag(gravity, Gravity.END)) || (!isRTL && hasFlag(gravity, Gravity.START))) {
            // 对齐文字方向的起始边，不做处理
        } else if ((isRTL && hasFlag(gravity, Gravity.START)) || (!isRTL && hasFlag(gravity, Gravity.END))) {
            // End and center offsets are clamped at 0, so text wider than drawWidth starts at the
            // left.
            dx = Math.max(drawWidth - textWidth, 0);
        } else if (hasFlag(gravity, Gravity.CENTER_HORIZONTAL) || hasFlag(gravity, Gravity.CENTER)) {
            dx = Math.max((drawWidth - textWidth) / 2, 0);
        }

        drawContent(canvas, paint, text, textWidth, start, end, dx, top, dy, bottom);

        paint.setAlpha(mAlpha);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        this.measuredWidth = measureWidth(paint, fm, text, start, end);
        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        // fm is null when only the width is wanted. Otherwise, copying the metrics makes the line
        // tall enough for this paint's font.
        if (fm != null) {
            fm.top = metricsInt.top;
            fm.ascent = metricsInt.ascent;
            fm.descent = metricsInt.descent;
            fm.bottom = metricsInt.bottom;
        }
        return (int) this.measuredWidth;
    }

    /**
     * Subclasses can override this to report a width other than the plain text advance.
     */
    public float measureWidth(Paint paint, Paint.FontMetricsInt fm, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }

    public abstract void drawContent(Canvas canvas, Paint paint, CharSequence text, float textWidth,
                                     int start, int end, float dx, int top, int dy, int bottom);
}
