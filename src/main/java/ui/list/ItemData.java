/*
 * Holder for one list row: a row id, resource ids for the background and icon, and title and
 * subtitle text. ItemAdapter reads them through the getters.
 */
package ui.list;

public class ItemData {

    public int id;
    public int background;
    public int icon;
    public String title;
    public String subtitle;

    public ItemData(int id, int background, int icon, String title, String subtitle) {
        this.id = id;
        this.background = background;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }

    public int getBackground() {
        return background;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
