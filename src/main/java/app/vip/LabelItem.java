/*
 * Pairs an icon resource ID with text for one LabelAdapter row.
 */
package app.vip;

public class LabelItem {
    public LabelItem(int resId, String text) {
        this.iconRes = resId;
        this.text = text;
    }

    public int iconRes;
    public String text;
}
