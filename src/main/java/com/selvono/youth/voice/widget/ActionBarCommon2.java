/*
 * Builds its child views in code in the constructor and exposes them through getters, so screens
 * attach click handlers and text themselves; nothing is inflated from XML.
 */
package com.selvono.youth.voice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvono.youth.R;

/**
 * Title bar with a back icon on the left and, on the right, a text button and two icon buttons;
 * the screen sets what each does.
 */
public class ActionBarCommon2 extends LinearLayout {
    private final ImageView leftIcon;
    private final TextView rightText;
    private final ImageView rightIcon;
    private final ImageView rightIcon2;

    public ActionBarCommon2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 48 dp in pixels, used as every child's height and as the icons' width; at density 3 that
        // is 144 px.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        leftIcon = icon(R.drawable.ph_back, size);
        addView(leftIcon);
        // An empty TextView with weight 1 takes all the leftover width and pushes the text and
        // icons to the right edge.
        addView(new TextView(context), new LayoutParams(0, size, 1f));
        rightText = new TextView(context);
        rightText.setGravity(Gravity.CENTER);
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        // The order of the addView calls sets the order on screen: the text, then rightIcon2, then
        // rightIcon at the far right.
        rightIcon2 = icon(R.drawable.ph_image, size);
        addView(rightIcon2);
        rightIcon = icon(R.drawable.btn_top_nav_set, size);
        addView(rightIcon);
    }

    private ImageView icon(int res, int size) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(res);
        // CENTER_INSIDE keeps the image inside the square without enlarging it.
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setLayoutParams(new LayoutParams(size, size));
        return view;
    }

    public ImageView getLeftIconView() {
        return leftIcon;
    }

    public TextView getRightTextView() {
        return rightText;
    }

    public ImageView getRightIconView() {
        return rightIcon;
    }

    public ImageView getRightIcon2View() {
        return rightIcon2;
    }
}
