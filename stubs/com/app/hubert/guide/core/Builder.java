// Stand-in for NewbieGuide's Builder (library not served): collects a labelled guide's pages and shows it.
package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Builder {
    final Activity activity;
    final List<GuidePage> guidePages = new ArrayList<>();
    String label;
    boolean alwaysShow;
    boolean showCounter = true;

    public Builder(Activity activity) {
        this.activity = activity;
    }

    /** The name under which the guide remembers that it was shown; required. */
    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    /** True: show the guide every time, whether it was shown before or not. */
    public Builder alwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    /** True (the default): count the showings of this label, so that it is shown once. */
    public Builder setShowCounter(boolean showCounter) {
        this.showCounter = showCounter;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        guidePages.add(page);
        return this;
    }

    public Controller show() {
        if (label == null || label.isEmpty()) {
            throw new IllegalArgumentException("the param 'label' is missing, please call setLabel()");
        }
        Controller controller = new Controller(this);
        controller.show();
        return controller;
    }
}
