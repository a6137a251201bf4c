/*
 * A text span that draws its range underlined, in fake bold and in a fixed opaque dark grey,
 * replacing whatever color the paint had.
 */
package com.selvono.youth.voice.utils;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;

class BoldUnderlineSpan extends UnderlineSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        // super sets the underline first; the calls after it override the paint's color and bold
        // state for this span only.
        super.updateDrawState(ds);
        // 设置文本的颜色、加粗以及下划线
        ds.setColor(Color.parseColor("#FF3B3D40"));
        ds.setFakeBoldText(true);
        ds.setUnderlineText(true);
    }
}
