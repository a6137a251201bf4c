/*
 * Wraps a SeekBar in an inflated layout with a title, a summary and a bubble that shows the
 * current value above the thumb. The view listens to its own SeekBar: each progress change writes
 * the value into both text views and moves the bubble along the track. The bubble shows only while
 * a touch drags the thumb, and releasing it notifies an optional ProgressListener. The bubble
 * position depends on trackWidth, which is read after layout.
 */
package com.selvono.youth.voice.widget.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvono.youth.R;

import app.strings.ViewUtils;

public class ShowValueSeekBar extends LinearLayout
        implements SeekBar.OnSeekBarChangeListener {

    public SeekBar seekBar;
    public RelativeLayout thumbBubble;
    public TextView progressValueView;
    public TextView titleView;
    public TextView summaryView;
    public int trackWidth;
    public View rootView;

    public interface ProgressListener {
        void onTrackingStopped(ShowValueSeekBar showValueSeekBar);
    }
    /**
     * Receives this view when a drag ends, so it can read getSeekBarTitle and getSeekBarValue.
     */
    public ProgressListener progressListener = null;

    public int minValue = 0;
    public int maxValue = 100;
    public float startOffset = 0;

    public ShowValueSeekBar(Context context) {
        super(context);
        initView(context);
    }

    public ShowValueSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShowValueSeekBar(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView(context);
    }

    public final void initView(Context context){
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_show_value_seekbar, this);

        seekBar = rootView.findViewById(R.id.id_sb_progress);
        // The maximum is set before the progress so the starting value of 50 fits in the 0..100
        // range.
        seekBar.setMax( maxValue );
        seekBar.setProgress( 50 );

        thumbBubble = rootView.findViewById(R.id.ll_progress_bubble);
        titleView = rootView.findViewById(R.id.id_tv_title);
        progressValueView = rootView.findViewById(R.id.id_tv_progress);
        summaryView = rootView.findViewById(R.id.id_tv_summary);

        seekBar.setOnSeekBarChangeListener( this );

        // The listener is attached after setProgress, so onProgressChanged never saw the initial
        // 50; the text is filled in here.
        progressValueView.setText(String.valueOf(seekBar.getProgress()));

        measureTrackWidth();
    }

    // The width is only known after layout, so read it in a posted task
    public void measureTrackWidth() {
        // The queued Runnable normally runs after the first layout pass; until then trackWidth is
        // 0 and the bubble stays at x = 0.
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                trackWidth = seekBar.getWidth();
                invalidate();
            }
        });
    }

    /**
     * Uses the animated SeekBar overload, which needs API 24; it also fires onProgressChanged,
     * moving the hidden bubble.
     */
    public void setProgress(int progress,  boolean  animate) {
        seekBar.setProgress(progress, animate);
    }

    public String getSeekBarTitle() {
        return titleView.getText().toString();
    }

    public int getSeekBarValue() {
        return seekBar.getProgress();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        progressValueView.setText(String.valueOf(seekBar.getProgress()));
        summaryView.setText(String.valueOf(seekBar.getProgress()));
        // Divides by 100, the default maximum, and subtracts 30dp so that at progress 100 the
        // bubble's left edge sits 30dp before the end of the track. With a 600 px track and 30dp =
        // 90 px, progress 50 gives 50 × 510 / 100 = 255.
        thumbBubble.setX(progress * (trackWidth - ViewUtils.dpToPx(30.0F)) / 100);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        thumbBubble.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        thumbBubble.setVisibility(View.INVISIBLE);
        if (progressListener != null) {
            progressListener.onTrackingStopped(this);
        }
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setSeekBarTitle(String title) {
        titleView.setText(title);
    }

    public void setSeekBarTitle(int titleId) {
        titleView.setText(ViewUtils.getString(titleId));
    }

}
