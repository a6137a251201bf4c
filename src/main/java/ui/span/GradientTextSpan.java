/*
 * Fills its text with a LinearGradient built from colors and positions, which are set through
 * chained setters before drawing. Mode 1 runs the gradient top to bottom over the font height. Any
 * other mode runs it left to right across the measured text, starting at the drawing offset.
 */
package ui.span;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import layout.TextLayoutInfo;

/**
 * 文本渐变效果
 */
public class GradientTextSpan extends TextDrawSpan {

    /**
     * LinearGradient needs at least two colors. If positions is not null, it must have the same
     * length as colors; if it is null, the colors are spread evenly.
     */
    public int[] colors;
    public float[] positions;
    public int gradientMode;

    public GradientTextSpan(TextLayoutInfo params) {
        super(params);
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint, CharSequence text, float textWidth,
                            int start, int end, float dx, int top, int dy, int bottom) {
        LinearGradient linearGradient;
        // 模式1为纵向渐变，其余为横向渐变
        if (gradientMode == 1) {
            Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
            // Runs vertically from y 0 to the font's bottom minus top, and mirrors beyond that.
            // Example: top -30 and bottom 8 give a 38 pixel gradient.
            linearGradient = new LinearGradient(
                    0,
                    0,
                    0,
                    metricsInt.bottom - metricsInt.top,
                    colors,
                    positions,
                    Shader.TileMode.MIRROR);
        } else {
            linearGradient = new LinearGradient(
                    dx,
                    0,
                    dx + textWidth,
                    0,
                    colors,
                    positions,
                    Shader.TileMode.REPEAT);
        }

        // The shader, not the paint's plain color, now colors the glyphs drawn below.
        paint.setShader(linearGradient);

        canvas.drawText(text, start, end, dx, dy, paint);
    }

    public GradientTextSpan setColors(int[] colors) {
        this.colors = colors;
        return this;
    }

    public GradientTextSpan setPositions(float[] positions) {
        this.positions = positions;
        return this;
    }

    public GradientTextSpan setGradientMode(int gradientMode) {
        this.gradientMode = gradientMode;
        return this;
    }
}
