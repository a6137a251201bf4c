/*
 * Builds an EffectItem with its VIP and male flags, tempo and pitch set in one step; index reads
 * and writes the inherited order.
 */
package app.voice2;

import com.blankj.utilcode.util.StringUtils;

/**
 * A pitch and tempo preset, or a voice adjustment the user saved (50 is neutral for both).
 */
public class AudioRecordInfo extends EffectItem {

    public AudioRecordInfo(String name, int iconResId, String fileName, boolean isVip, boolean isMale, int tempo, int pitch) {
        super(name, iconResId, fileName);
        setVip(isVip);
        setMale(isMale);
        setTempo(tempo);
        setPitch(pitch);
    }

    public AudioRecordInfo(int titleRes, int iconResId, String fileName, boolean isVip, boolean isMale, int tempo, int pitch) {
        // The string resource is turned into text once, at construction, so the name does not
        // follow a later language change.
        this(StringUtils.getString(titleRes), iconResId, fileName, isVip, isMale, tempo, pitch);
    }

    public int getIndex() {
        return getOrder();
    }

    public void setIndex(int index) {
        setOrder(index);
    }
}
