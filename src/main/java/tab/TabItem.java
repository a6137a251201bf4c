/*
 * Five values fixed at construction, each with a getter and none with a setter, so a tab's style
 * cannot change once the item exists. A different look needs a new TabItem.
 */
package tab;

/**
 * One tab of CommonTabLayout: its icons and text colours. A tinted tab draws its normal icon in the
 * state's colour; an untinted one switches to its selected icon.
 */
public class TabItem {
    private final int normalIconRes;
    private final int selectedIconRes;
    private final int normalColor;
    private final int selectedColor;
    private final boolean tintEnabled;

    public TabItem(int normalIconRes, int selectedIconRes, int normalColor, int selectedColor, boolean tintEnabled) {
        this.normalIconRes = normalIconRes;
        this.selectedIconRes = selectedIconRes;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        this.tintEnabled = tintEnabled;
    }

    public int getNormalIconRes() {
        return normalIconRes;
    }

    public int getSelectedIconRes() {
        return selectedIconRes;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public boolean isTintEnabled() {
        return tintEnabled;
    }
}
