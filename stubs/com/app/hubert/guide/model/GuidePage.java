// Stand-in for NewbieGuide's GuidePage (library not served): one page of a guide, its highlighted areas and its layout.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

import com.app.hubert.guide.listener.OnLayoutInflatedListener;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    private final List<HighLight> highLights = new ArrayList<>();
    private int layoutResId;
    private boolean everywhereCancelable = true;
    private OnLayoutInflatedListener onLayoutInflatedListener;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view, HighlightOptions options) {
        return addHighLight(view, HighLight.Shape.RECTANGLE, 0, 0, options);
    }

    public GuidePage addHighLight(View view, HighLight.Shape shape, int round, int padding, HighlightOptions options) {
        highLights.add(new HighLight(view, null, shape, round, padding, options));
        return this;
    }

    public GuidePage addHighLight(RectF rectF, HighlightOptions options) {
        highLights.add(new HighLight(null, rectF, HighLight.Shape.RECTANGLE, 0, 0, options));
        return this;
    }

    /**
     * The library's setLayoutRes also takes ids of views in the layout whose click moves on from
     * the page; this stub takes the layout alone.
     */
    public GuidePage setLayoutRes(int resId) {
        layoutResId = resId;
        return this;
    }

    /** True (the default): a tap anywhere that nothing else takes moves on to the next page. */
    public GuidePage setEverywhereCancelable(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    public GuidePage setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        onLayoutInflatedListener = listener;
        return this;
    }

    public List<HighLight> getHighLights() {
        return highLights;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public boolean isEverywhereCancelable() {
        return everywhereCancelable;
    }

    public OnLayoutInflatedListener getOnLayoutInflatedListener() {
        return onLayoutInflatedListener;
    }
}
