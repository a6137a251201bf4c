/*
 * Keeps a card's stroke width and colour and draws them as a foreground outline whose corners
 * follow the card's radius. It also widens the card's content padding by the stroke width so
 * content is not drawn under the outline. Loading XML attributes or calling a setter rebuilds the
 * foreground; width changes also redo the padding, which is applied as a delta against the width
 * used last time.
 */
package ui.card;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.google.android.material.card.MaterialCardView;

import com.google.android.material.R;

/**
 * @see MaterialCardView
 */
public class MaterialCardHelper {
    public final MaterialCardView card;
    public int strokeWidth;
    public int strokeColor;
    /**
     * Stroke width already added into the card's content padding; updatePadding subtracts it
     * before adding the current width, so repeated calls don't stack.
     */
    private int appliedStrokeWidth;

    public MaterialCardHelper(MaterialCardView card) {
        this.card = card;
    }

    public final void updatePadding() {
        // With padding 16, applied width 2 and new width 4, each side becomes 16 - 2 + 4 = 18;
        // calling again with width 4 leaves 18 - 4 + 4 = 18.
        int left = this.card.getContentPaddingLeft() - this.appliedStrokeWidth + this.strokeWidth;
        int top = this.card.getContentPaddingTop() - this.appliedStrokeWidth + this.strokeWidth;
        int right = this.card.getContentPaddingRight() - this.appliedStrokeWidth + this.strokeWidth;
        int bottom = this.card.getContentPaddingBottom() - this.appliedStrokeWidth + this.strokeWidth;
        this.appliedStrokeWidth = this.strokeWidth;
        this.card.setContentPadding(left, top, right, bottom);
    }

    public final Drawable createStrokeDrawable() {
        GradientDrawable wrapped = new GradientDrawable();
        // The radius is read only when the drawable is built, so a later radius change needs
        // updateForeground again.
        wrapped.setCornerRadius(this.card.getRadius());
        int strokeColor = this.strokeColor;
        // -1 is the default from loadAttributes, so no stroke is set and the drawable carries only
        // the corner radius; any colour whose int value is -1 (opaque white in ARGB) takes this
        // path too.
        if (strokeColor != -1) {
            wrapped.setStroke(this.strokeWidth, strokeColor);
        }
        return wrapped;
    }

    /**
     * @return 卡片描边颜色
     */
    public int getStrokeColor() { return strokeColor; }

    /**
     * @return 卡片描边宽度
     */
    public int getStrokeWidth() { return strokeWidth; }

    /**
     * 加载xml属性
     * @param a 属性
     */
    public void loadAttributes(TypedArray a) {
        this.strokeColor = a.getColor(R.styleable.MaterialCardView_strokeColor, -1);
        this.strokeWidth = a.getDimensionPixelSize(R.styleable.MaterialCardView_strokeWidth, 0);
        // The foreground is rebuilt before the padding, and both use the values just read.
        updateForeground();
        updatePadding();
    }

    public void setStrokeColor(int color) {
        // Colour has no effect on padding, so only the foreground is rebuilt.
        strokeColor = color;
        updateForeground();
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        updateForeground();
        updatePadding();
    }

    /**
     * 更新前景色(即卡片描边)
     */
    public void updateForeground() {
        card.setForeground(createStrokeDrawable());
    }
}
