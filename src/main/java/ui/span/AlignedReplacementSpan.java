/*
 * Base for replacement spans that carry a TextLayoutInfo and take their paragraph alignment from
 * its gravity and layout direction. getAlignment maps absolute left/right, relative start/end and
 * center gravity onto Layout.Alignment. hasFlag does the bit tests for it and for subclasses.
 */
package ui.span;

import android.text.Layout;
import android.text.style.AlignmentSpan;
import android.text.style.ReplacementSpan;
import android.view.Gravity;
import android.view.View;

import layout.TextLayoutInfo;

/**
 * 绘制Span的基类
 */
public abstract class AlignedReplacementSpan extends ReplacementSpan implements AlignmentSpan {

    public final TextLayoutInfo params;

    public AlignedReplacementSpan(TextLayoutInfo params) {
        this.params = params;
    }

    public TextLayoutInfo getParams() {
        return params;
    }

    @Override
    public Layout.Alignment getAlignment() {
        int gravity = params.getGravity();
        boolean isRTL = params.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

        // START also contains the LEFT bits, so the RELATIVE_LAYOUT_DIRECTION check keeps it out
        // of this branch. In RTL text an absolute left is the opposite edge, because ALIGN_NORMAL
        // follows the text direction.
        if (hasFlag(gravity, Gravity.LEFT) && !hasFlag(gravity, Gravity.RELATIVE_LAYOUT_DIRECTION)) {
            // 对齐内容的左侧边缘
            return isRTL ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
        }

        if (hasFlag(gravity, Gravity.RIGHT) && !hasFlag(gravity, Gravity.RELATIVE_LAYOUT_DIRECTION)) {
            // 对齐内容的右侧边缘
            return isRTL ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_OPPOSITE;
        }

        if (hasFlag(gravity, Gravity.START)) {
            // 对齐文字方向的起始边
            return Layout.Alignment.ALIGN_NORMAL;
        }

        if (hasFlag(gravity, Gravity.END)) {
            // 对齐文字方向的结束边
            return Layout.Alignment.ALIGN_OPPOSITE;
        }

        // Checked after the edge cases because LEFT and RIGHT both include the CENTER_HORIZONTAL
        // bit. A gravity that matches nothing falls through to ALIGN_NORMAL.
        if (hasFlag(gravity, Gravity.CENTER) || hasFlag(gravity, Gravity.CENTER_HORIZONTAL)) {
            // 居中对齐
            return Layout.Alignment.ALIGN_CENTER;
        }

        return Layout.Alignment.ALIGN_NORMAL;
    }

    /**
     * True only when every bit of checkFlag is set, not just any overlap.
     */
    public boolean hasFlag(int gravity, int checkFlag) {
        // 判断各个位是否被填充
        return (gravity & checkFlag) == checkFlag;
    }
}
