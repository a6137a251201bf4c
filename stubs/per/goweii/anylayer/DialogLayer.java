// Stand-in for AnyLayer's DialogLayer (library not served): a dialog drawn as a dimmed layer over the activity's window.
package per.goweii.anylayer;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DialogLayer {
    private final Activity activity;
    private int contentLayoutId;
    private boolean cancelableOnTouchOutside = true;
    private boolean cancelableOnClickKeyBack = true;
    private boolean outsideInterceptTouchEvent = true;
    private FrameLayout container;
    private View content;

    public DialogLayer(Activity activity) {
        this.activity = activity;
    }

    public DialogLayer contentView(int layoutId) {
        contentLayoutId = layoutId;
        return this;
    }

    public DialogLayer cancelableOnTouchOutside(boolean cancelable) {
        cancelableOnTouchOutside = cancelable;
        return this;
    }

    public DialogLayer cancelableOnClickKeyBack(boolean cancelable) {
        cancelableOnClickKeyBack = cancelable;
        return this;
    }

    /** False lets a touch outside the content reach the activity below. */
    public DialogLayer outsideInterceptTouchEvent(boolean intercept) {
        outsideInterceptTouchEvent = intercept;
        if (container != null) {
            container.setClickable(intercept);
        }
        return this;
    }

    /**
     * The layer appears at once and dismiss() removes it at once, with none of the show and
     * dismiss animations AnyLayer plays.
     */
    public void show() {
        if (container != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        container = new FrameLayout(activity);
        container.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        content = LayoutInflater.from(activity).inflate(contentLayoutId, container, false);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        if (params.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            params.gravity = Gravity.CENTER;
        }
        content.setClickable(true);
        container.addView(content);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelableOnTouchOutside) {
                    dismiss();
                }
            }
        });
        container.setClickable(outsideInterceptTouchEvent);
        container.setFocusableInTouchMode(true);
        container.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (cancelableOnClickKeyBack && event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
        });
        decor.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.requestFocus();
        onAttach();
    }

    /** Called once the content is on screen: bind its views here. */
    public void onAttach() {
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return content == null ? null : (V) content.findViewById(id);
    }

    public void dismiss() {
        if (container == null) {
            return;
        }
        ((ViewGroup) container.getParent()).removeView(container);
        container = null;
        content = null;
    }
}
