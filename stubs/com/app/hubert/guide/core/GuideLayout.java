// Part of the NewbieGuide stand-in (library not served): the overlay that dims the window around a page's highlighted areas.
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

class GuideLayout extends FrameLayout {
    /**
     * Fixed here; the library lets each page set its own background colour, with this as the
     * default.
     */
    private static final int DIM = 0xb2000000;
    private final Controller controller;
    private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GuidePage page;

    GuideLayout(Context context, Controller controller) {
        super(context);
        this.controller = controller;
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setWillNotDraw(false);
        setClickable(true);
    }

    void setPage(GuidePage page) {
        this.page = page;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(DIM);
        for (HighLight highLight : page.getHighLights()) {
            RectF rect = highLight.getRectF(this);
            if (highLight.getShape() == HighLight.Shape.ROUND_RECTANGLE) {
                canvas.drawRoundRect(rect, highLight.getRound(), highLight.getRound(), clear);
            } else {
                canvas.drawRect(rect, clear);
            }
        }
        canvas.restoreToCount(saved);
        for (HighLight highLight : page.getHighLights()) {
            if (highLight.getOptions() != null && highLight.getOptions().onHighlightDrewListener != null) {
                highLight.getOptions().onHighlightDrewListener.onHighlightDrew(canvas, highLight.getRectF(this));
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (HighLight highLight : page.getHighLights()) {
                if (highLight.getOptions() != null && highLight.getOptions().onClickListener != null
                        && highLight.getRectF(this).contains(event.getX(), event.getY())) {
                    highLight.getOptions().onClickListener.onClick(this);
                }
            }
            // Unlike the library, a drag, or a tap on a highlighted area, also moves on here.
            if (page.isEverywhereCancelable()) {
                controller.showNextPage();
            }
        }
        return true;
    }
}
