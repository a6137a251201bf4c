// Stand-in for SuperTextView (library not served): a TextView that types its dynamic text out one character at a time.
package com.king.view.supertextview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SuperTextView extends AppCompatTextView {
    private CharSequence dynamicText = "";
    private DynamicStyle dynamicStyle = DynamicStyle.TYPEWRITING;
    private int duration = 100;
    private OnDynamicListener onDynamicListener;
    private int position;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            position++;
            setText(dynamicText.subSequence(0, position));
            if (onDynamicListener != null) {
                onDynamicListener.onChange(position);
            }
            if (position < dynamicText.length()) {
                handler.postDelayed(this, duration);
            } else if (onDynamicListener != null) {
                onDynamicListener.onCompile();
            }
        }
    };

    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDynamicText(CharSequence text) {
        dynamicText = text == null ? "" : text;
    }

    public void setDynamicStyle(DynamicStyle style) {
        dynamicStyle = style;
    }

    /** Milliseconds between two characters. */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setOnDynamicListener(OnDynamicListener listener) {
        onDynamicListener = listener;
    }

    /** Starts again from the first character; shows the whole text at once for no style. */
    public void start() {
        handler.removeCallbacks(step);
        position = 0;
        if (dynamicStyle == DynamicStyle.TYPEWRITING && dynamicText.length() > 0) {
            setText("");
            handler.postDelayed(step, duration);
        } else {
            setText(dynamicText);
            if (onDynamicListener != null) {
                onDynamicListener.onCompile();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    public enum DynamicStyle {
        TYPEWRITING
    }

    public interface OnDynamicListener {
        void onChange(int position);

        void onCompile();
    }
}
