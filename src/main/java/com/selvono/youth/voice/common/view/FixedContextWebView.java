/*
 * A WebView subclass whose three constructors each pass the given Context through unwrapContext
 * before handing it to WebView, so any change to the context lives in one static method.
 */
package com.selvono.youth.voice.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class FixedContextWebView extends WebView {

    public FixedContextWebView(Context context) {
        super(unwrapContext(context));
    }

    public FixedContextWebView(Context context, AttributeSet attrs) {
        super(unwrapContext(context), attrs);
    }

    public FixedContextWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(unwrapContext(context), attrs, defStyleAttr);
    }

    /**
     * 目前直接返回传入的 Context。
     */
    public static Context unwrapContext(Context context) {
        return context;
    }
}
