// Stand-in for NewbieGuide's Controller (library not served): puts a guide's pages over the activity one after another.
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.hubert.guide.model.GuidePage;

public class Controller {
    private static final String PREFS = "NewbieGuide";
    private final Builder builder;
    private GuideLayout layout;
    private int current = -1;

    Controller(Builder builder) {
        this.builder = builder;
    }

    /** Shows the first page, unless the label was shown before (and neither alwaysShow nor an uncounted label says otherwise). */
    public void show() {
        SharedPreferences prefs = builder.activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int shown = prefs.getInt(builder.label, 0);
        if (builder.showCounter && shown > 0 && !builder.alwaysShow) {
            return;
        }
        if (builder.showCounter) {
            prefs.edit().putInt(builder.label, shown + 1).apply();
        }
        showPage(0);
    }

    /** Shows page index; past the last page the guide is removed. */
    public void showPage(int index) {
        if (index < 0 || index >= builder.guidePages.size()) {
            remove();
            return;
        }
        if (layout == null) {
            layout = new GuideLayout(builder.activity, this);
            ((ViewGroup) builder.activity.getWindow().getDecorView()).addView(layout,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        current = index;
        GuidePage page = builder.guidePages.get(index);
        layout.setPage(page);
        layout.removeAllViews();
        if (page.getLayoutResId() != 0) {
            View view = LayoutInflater.from(builder.activity).inflate(page.getLayoutResId(), layout, false);
            layout.addView(view);
            if (page.getOnLayoutInflatedListener() != null) {
                page.getOnLayoutInflatedListener().onLayoutInflated(view, this);
            }
        }
    }

    void showNextPage() {
        showPage(current + 1);
    }

    public void remove() {
        if (layout != null && layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        layout = null;
        current = -1;
    }
}
