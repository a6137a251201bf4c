/*
 * The three constructors pass straight through to RecyclerView's, covering creation from code,
 * from a layout and with a default style attribute.
 */
package com.selvono.youth.voice.business.realtime.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The app picker's list. Its adapter keeps the selection; the list itself adds nothing to
 * RecyclerView.
 */
public class DragSelectRecyclerView extends RecyclerView {

    public DragSelectRecyclerView(Context context) {
        super(context);
    }

    /**
     * LayoutInflater calls this form when the list is declared in a layout file.
     */
    public DragSelectRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSelectRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
