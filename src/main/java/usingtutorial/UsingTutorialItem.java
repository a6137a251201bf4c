/*
 * Holds one public, mutable int, which getTitle returns as it stands.
 */
package usingtutorial;

/**
 * One row of the using-tutorial list: the string resource of its title.
 */
public class UsingTutorialItem {
    public int title;

    public UsingTutorialItem(int title) {
        this.title = title;
    }

    public int getTitle() {
        return title;
    }
}
