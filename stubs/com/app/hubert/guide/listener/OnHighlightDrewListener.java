// Stand-in for NewbieGuide's OnHighlightDrewListener (library not served): draws extra decoration around a highlighted area.
package com.app.hubert.guide.listener;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface OnHighlightDrewListener {
    void onHighlightDrew(Canvas canvas, RectF rectF);
}
