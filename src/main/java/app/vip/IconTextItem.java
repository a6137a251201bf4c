/*
 * Holds one icon resource ID and its text for an IconTextAdapter row; the fields are public and
 * can also be read through the getters.
 */
package app.vip;

public class IconTextItem {
    public IconTextItem(int resId, String txt) {
        iconRes = resId;
        text = txt;
    }
    public int iconRes;
    public String text;

    public int getIconRes() {
        return iconRes;
    }

    public String getText() {
        return text;
    }
}
