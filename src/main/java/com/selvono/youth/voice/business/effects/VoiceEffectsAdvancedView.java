/*
 * A compound LinearLayout with a panel of three ShowValueSeekBar controls for tempo, pitch and
 * volume, plus a cover image, a name label and a save button. The view listens to all three bars
 * and the button and forwards events to an EffectsProgressListener. A bar's value is reported only
 * when tracking stops, chosen by the bar's view id, and save clicks pass straight through. setItem
 * fills the cover, name, tempo and pitch from an AudioRecordInfo, and volume changes only through
 * its own setter. The forwarding methods call the listener without a null check, so it must be set
 * before any interaction.
 */
package com.selvono.youth.voice.business.effects;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ResourceUtils;
import com.selvono.youth.voice.widget.seekbar.ShowValueSeekBar;

import app.voice2.AudioRecordInfo;

public class VoiceEffectsAdvancedView extends LinearLayout implements ShowValueSeekBar.ProgressListener, View.OnClickListener {
    public ShowValueSeekBar tempoSeekBar;
    public ShowValueSeekBar pitchSeekBar;
    public ShowValueSeekBar volumeSeekBar;
    public AudioRecordInfo voiceEffect;

    public ImageView coverImage;
    public TextView nameText;

    public TextView saveButton;

    public EffectsProgressListener progressListener;

    public VoiceEffectsAdvancedView(Context context) {
        super(context);
        initViews(context);
    }

    public VoiceEffectsAdvancedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    public VoiceEffectsAdvancedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Every constructor runs this. Inflating with this as the root attaches the layout as children
     * and returns this, so the lookups on view and on this search the same tree.
     */
    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(2131493159, this);
        saveButton = findViewById(2131297399);
        saveButton.setOnClickListener(this);

        tempoSeekBar = view.findViewById(2131297087);
        tempoSeekBar.setSeekBarTitle(2131755821);
        tempoSeekBar.setProgressListener(this);

        pitchSeekBar = view.findViewById(2131297086);
        pitchSeekBar.setSeekBarTitle(2131755820);
        pitchSeekBar.setProgressListener(this);

        volumeSeekBar = view.findViewById(2131297088);
        volumeSeekBar.setSeekBarTitle(2131755822);
        volumeSeekBar.setProgressListener(this);

        coverImage = findViewById(2131296736);
        nameText = findViewById(2131297369);
    }

    /**
     * Has each bar recompute its track width, then requests a redraw of the panel.
     */
    public void resetSeekBars() {
        tempoSeekBar.measureTrackWidth();
        pitchSeekBar.measureTrackWidth();
        volumeSeekBar.measureTrackWidth();
        invalidate();
    }

    @Override
    public void onTrackingStopped(ShowValueSeekBar seekbar) {
        // The ids match those looked up in initViews; a bar with any other id falls through and
        // reports nothing.
        switch (seekbar.getId()) {
            case 2131297087:
                progressListener.onTempoChange(seekbar.getSeekBarValue());
                break;
            case 2131297086:
                progressListener.onPitchChange(seekbar.getSeekBarValue());
                break;
            case 2131297088:
                progressListener.onVolumeChange(seekbar.getSeekBarValue());
                break;
        }
    }

    public int getTempoValue() {
        return tempoSeekBar.getSeekBarValue();
    }

    public int getPitchVale() {
        return pitchSeekBar.getSeekBarValue();
    }

    public int getVolumeValue() {
        return volumeSeekBar.getSeekBarValue();
    }

    @Override
    public void onClick(View view) {
        // Only the save button's id is forwarded; other views clicked with this listener are
        // ignored.
        if (view.getId() == 2131297399) {
            progressListener.onSaveButtonClick(view);
        }
    }

    /**
     * Passes true as the second argument, where setItem passes false for the same bar.
     */
    public void setTempoSeekBar(int value) {
        tempoSeekBar.setProgress(value, true);
    }

    public void setPitchSeekBar(int value) {
        pitchSeekBar.setProgress(value, true);

    }

    public void setVolumeSeekBar(int value) {
        volumeSeekBar.setProgress(value, true);
    }

    public void setVolumeSeekBarVisibility(boolean isVisible) {
        if (isVisible) {
            volumeSeekBar.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the bar's space in the layout, so the other controls do not shift.
            volumeSeekBar.setVisibility(INVISIBLE);
        }

    }

    /**
     * voiceEffect must be non-null. Its icon id is resolved to a Drawable through ResourceUtils,
     * and the volume bar keeps its current value.
     */
    public void setItem(AudioRecordInfo voiceEffect) {
        this.voiceEffect = voiceEffect;
        Drawable drawable = ResourceUtils.getDrawable(voiceEffect.getIconResId());
        coverImage.setImageDrawable(drawable);
        nameText.setText(this.voiceEffect.getName());
        tempoSeekBar.setProgress(voiceEffect.getTempo(), false);
        pitchSeekBar.setProgress(voiceEffect.getPitch(), false);
    }

    public void setVoiceEffectsProgessListener(EffectsProgressListener listener) {
        progressListener = listener;
    }

    public interface EffectsProgressListener {
        void onTempoChange(int value);
        void onPitchChange(int value);
        void onVolumeChange(int value);
        void onSaveButtonClick(View view);
    }
}
