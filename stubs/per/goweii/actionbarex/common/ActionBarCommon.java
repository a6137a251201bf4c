// Stand-in for ActionBarEx's ActionBarCommon (library not served): a title bar with a left icon, a centred title and a right text.
package per.goweii.actionbarex.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import per.goweii.actionbarex.R;

/** Layout attributes: abc_leftIconRes, abc_titleText, abc_rightText. */
public class ActionBarCommon extends FrameLayout {
    private final ImageView leftIconView;
    private final TextView titleTextView;
    private final TextView rightTextView;

    public ActionBarCommon(Context context) {
        this(context, null);
    }

    public ActionBarCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only these three attributes are read; the library's other ActionBarCommon attributes,
        // such as text colours and sizes, have no effect in this stub.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBarCommon);
        int leftIconRes = a.getResourceId(R.styleable.ActionBarCommon_abc_leftIconRes, 0);
        CharSequence titleText = a.getText(R.styleable.ActionBarCommon_abc_titleText);
        CharSequence rightText = a.getText(R.styleable.ActionBarCommon_abc_rightText);
        a.recycle();

        int pad = dp(12);
        leftIconView = new ImageView(context);
        leftIconView.setPadding(pad, pad, pad, pad);
        if (leftIconRes != 0) {
            leftIconView.setImageResource(leftIconRes);
        } else {
            ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            dot.getPaint().setColor(Color.WHITE);
            leftIconView.setImageDrawable(dot);
        }
        addView(leftIconView, new LayoutParams(dp(48), dp(48), Gravity.START | Gravity.CENTER_VERTICAL));

        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleTextView.setText(titleText);
        addView(titleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        rightTextView = new TextView(context);
        rightTextView.setTextColor(Color.WHITE);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTextView.setPadding(pad, pad, pad, pad);
        rightTextView.setText(rightText);
        addView(rightTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public ImageView getLeftIconView() {
        return leftIconView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public void setOnLeftIconClickListener(final OnActionBarChildClickListener listener) {
        leftIconView.setOnClickListener(listener == null ? null : listener::onClick);
    }
}
