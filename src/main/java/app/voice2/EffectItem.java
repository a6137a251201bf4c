/*
 * A mutable bean. Several getters are aliases that read the same field under another name, such as
 * getSpeed for tempo, isAdLocked for vip or getVoiceId for iconResId, so one setter changes what
 * all of that field's aliases report. Subclasses change state only through these setters.
 */
package app.voice2;

/**
 * One voice effect or background sound: its name, icon, bundled sound file and settings. Every
 * field sits here, so an item saved as JSON and read back as a plain EffectItem keeps them all.
 */
public class EffectItem implements Cloneable {
    private String name;
    private int iconResId;
    /** The bundled asset file. */
    private String fileName;
    /** A file on disk that takes the place of the bundled one. */
    private String filePath;
    /**
     * Read back through getCachedPath.
     */
    private String processedPath;
    private boolean vip;
    private boolean male;
    /**
     * tempo, pitch and volume all start at 50, the neutral setting.
     */
    private int tempo = 50;
    private int pitch = 50;
    /**
     * This class has a setter for volume and no getter.
     */
    private int volume = 50;
    private int speakerId;
    /** Re-voiced through recognition and synthesis rather than pitch and tempo. */
    private boolean detailed;
    private boolean selected;
    /**
     * AudioRecordInfo exposes this as its index.
     */
    private int order;
    /**
     * Written by setFilePathHack; nothing in this class reads it.
     */
    private boolean filePathHack;

    public EffectItem(String name, int iconResId, String fileName) {
        this.name = name;
        this.iconResId = iconResId;
        this.fileName = fileName;
    }

    @Override
    public EffectItem clone() throws CloneNotSupportedException {
        return (EffectItem) super.clone();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getIconRes() {
        return iconResId;
    }

    public int getVoiceId() {
        return iconResId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAssetPath() {
        return fileName;
    }

    public String getDescription() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCachedPath() {
        return processedPath;
    }

    public void setProcessedPath(String processedPath) {
        this.processedPath = processedPath;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isAdLocked() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isMale() {
        return male;
    }

    public void setMale(boolean male) {
        this.male = male;
    }

    public int getTempo() {
        return tempo;
    }

    public int getSpeed() {
        return tempo;
    }

    public void setTempo(int tempo) {
        this.tempo = tempo;
    }

    /**
     * Writes the same field as setTempo.
     */
    public void setVelocity(int velocity) {
        this.tempo = velocity;
    }

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getSpeakerId() {
        return speakerId;
    }

    public int getId() {
        return speakerId;
    }

    public void setSpeakerId(int speakerId) {
        this.speakerId = speakerId;
    }

    public boolean isDetailed() {
        return detailed;
    }

    public boolean needsConvert() {
        return detailed;
    }

    public void setDetailed(boolean detailed) {
        this.detailed = detailed;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isChecked() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setFilePathHack(boolean filePathHack) {
        this.filePathHack = filePathHack;
    }
}
