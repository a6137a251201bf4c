/*
 * Renders a button whose background is a rounded rectangle in one colour per state (enabled,
 * pressed, disabled), taken from styled attributes, and draws its left compound drawable plus its
 * text as one horizontally centred group. The three-argument constructor reads the attributes and
 * installs the state-list background; onLayout then resizes the three drawables to the real
 * bounds, and setColorNormal rebuilds them. The one-argument constructor reads no attributes, so
 * no rounded background exists until updateBackground or setColorNormal runs.
 */
package com.selvono.youth.voice.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.selvono.youth.R;

import drawable.RoundRectDrawable;

public class RoundCornerButton extends AppCompatButton {

    public int normalColor;
    public int disabledColor;
    public float cornerRadius;

    public RoundRectDrawable normalDrawable = null;
    public RoundRectDrawable pressedDrawable = null;
    public RoundRectDrawable disabledDrawable = null;

    public RoundCornerButton(Context context) {
        super(context);
    }

    public RoundCornerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    // 图标居中显示，需要把Canvas整体移到垂直中心线的左侧
    public final Canvas centerContent(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables == null) {
            return canvas;
        }

        Drawable img = drawables[0];
        if (img == null) {
            return canvas;
        }

        float contentLength = img.getIntrinsicWidth() + getCompoundDrawablePadding()
                + getPaint().measureText(getText().toString());

        setPadding(0, 0, (int)(getWidth() - contentLength), 0);
        canvas.translate((getWidth() - contentLength)/2, 0);
        return canvas;
    }

    public final void initAttributes(AttributeSet attrs, int defStyle){
        // Attributes are read by index in the styleable array: index 2 is the radius (default 0),
        // 0 the normal colour (default 0), and 1 the disabled colour, which falls back to the
        // normal colour.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RoundCornerButton,
                defStyle, 0);

        cornerRadius = a.getDimension (2, 0);
        normalColor = a.getColor (0, 0);
        disabledColor = a.getColor (1, normalColor);

        updateBackground();

        a.recycle();
    }

    public void updateBackground() {
        // getWidth and getHeight are still 0 while this runs from the constructor; onLayout later
        // applies the real size to all three drawables.
        normalDrawable = new RoundRectDrawable (normalColor, cornerRadius);
        normalDrawable.updateSize (getWidth(), getHeight());

        // Pressed state: normal color with a translucent alpha
        int pressedColor = (normalColor & 0x00ffffff) | 0x50000000;
        pressedDrawable = new RoundRectDrawable (pressedColor, cornerRadius);
        pressedDrawable.updateSize (getWidth(), getHeight());

        disabledDrawable = new RoundRectDrawable (disabledColor, cornerRadius);
        disabledDrawable.updateSize(getWidth(), getHeight());

        StateListDrawable stateListDrawable = new StateListDrawable();
        // The three state sets cover every combination of enabled and pressed with no overlap, so
        // their order does not change which drawable is picked.
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed}, normalDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed }, pressedDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabledDrawable);

        setBackgroundDrawable (stateListDrawable);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas = centerContent(canvas);
        super.onDraw (canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout (changed, left, top, right, bottom);
        // These checks matter because the one-argument constructor never creates the drawables.
        if (normalDrawable != null) {
            normalDrawable.updateSize(right - left, bottom - top);
        }
        if (pressedDrawable != null) {
            pressedDrawable.updateSize(right - left, bottom - top);
        }
        if (disabledDrawable != null) {
            disabledDrawable.updateSize(right - left, bottom - top);
        }
    }

    public void setColorNormal (int normalColor){
        this.normalColor = normalColor;
        updateBackground();
    }
}
