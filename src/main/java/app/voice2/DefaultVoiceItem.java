/*
 * Sets only the name, icon and asset file; every other setting keeps its EffectItem default.
 */
package app.voice2;

/**
 * A background sound (rain, train, ...) played under the voice.
 */
public class DefaultVoiceItem extends EffectItem {

    public DefaultVoiceItem(String name, int iconResId, String fileName) {
        super(name, iconResId, fileName);
    }
}
