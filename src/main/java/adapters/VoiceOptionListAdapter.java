/*
 * Shows voice options by name only, through BaseListAdapter with a row layout the caller gives.
 */
package adapters;

import android.widget.TextView;

import java.util.ArrayList;

import app.ui.BaseListAdapter;
import model.VoiceOption;

/**
 * The real-time panel's list of favourite anchors and voices; each row is a text with the name.
 */
public class VoiceOptionListAdapter extends BaseListAdapter<VoiceOption> {
    public VoiceOptionListAdapter(ArrayList<VoiceOption> options, int layoutId) {
        super(options, layoutId);
    }

    /**
     * The row's root view must itself be a TextView, because the holder's item view is cast to
     * one.
     */
    @Override
    public void convert(ViewHolder holder, VoiceOption option) {
        ((TextView) holder.getItemView()).setText(option.name);
    }
}
