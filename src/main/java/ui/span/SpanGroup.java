/*
 * Combines several ReplacementSpans over the same text range. Every call is forwarded to each
 * child in argument order, so later children draw over earlier ones, and the reported width is the
 * widest child's. Alignment comes from the TextLayoutInfo given to the group, not from the
 * children.
 */
package ui.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import java.util.Arrays;
import java.util.List;

import layout.TextLayoutInfo;

/**
 * 组合多个ReplacementSpan一起绘制
 */
public class SpanGroup extends AlignedReplacementSpan {

    public final List<ReplacementSpan> spans;
    public float maxWidth;

    public SpanGroup(TextLayoutInfo info, ReplacementSpan... spans) {
        super(info);
        // Arrays.asList gives a fixed-size list backed by the varargs array.
        this.spans = Arrays.asList(spans);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float dx, int top, int dy, int bottom, Paint paint) {
        for (ReplacementSpan span : spans) {
            span.draw(canvas, text, start, end, dx, top, dy, bottom, paint);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        for (ReplacementSpan span : spans) {
            // Every child receives the same fm, so a later child's font metrics overwrite an
            // earlier one's.
            int size = span.getSize(paint, text, start, end, fm);
            maxWidth = Math.max(maxWidth, size);
        }
        return (int) maxWidth;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        for (ReplacementSpan span : spans) {
            span.updateDrawState(ds);
        }
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        super.updateMeasureState(p);
        for (ReplacementSpan span : spans) {
            span.updateMeasureState(p);
        }
    }
}
