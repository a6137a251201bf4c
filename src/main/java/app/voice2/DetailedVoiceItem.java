/*
 * Always marks the item detailed and sets its speaker. Voice type and audio path are other names
 * for speakerId and filePath.
 */
package app.voice2;

/**
 * A "professional" voice: the recording is recognised to text and spoken again by the speech
 * synthesizer's speaker speakerId.
 */
public class DetailedVoiceItem extends EffectItem {
    /**
     * This field lives only in the subclass, so an item read back as a plain EffectItem loses it.
     */
    private boolean custom;

    public DetailedVoiceItem(String name, int iconResId, String fileName, boolean isVip, boolean isMale, int speakerId) {
        super(name, iconResId, fileName);
        setVip(isVip);
        setMale(isMale);
        setSpeakerId(speakerId);
        setDetailed(true);
    }

    public DetailedVoiceItem(String name, int iconResId, String description, boolean isVip, boolean isMale, int speakerId,
                             int tempo, int pitch, boolean isCustom) {
        // The description argument lands in fileName, which is what EffectItem's getDescription
        // returns.
        this(name, iconResId, description, isVip, isMale, speakerId);
        setTempo(tempo);
        setPitch(pitch);
        custom = isCustom;
    }

    public boolean isCustom() {
        return custom;
    }

    public int getVoiceType() {
        return getSpeakerId();
    }

    public String getAudioPath() {
        return getFilePath();
    }

    public void setAudioPath(String audioPath) {
        setFilePath(audioPath);
    }
}
