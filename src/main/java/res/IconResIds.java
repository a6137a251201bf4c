/*
 * Holds two icon resource id constants set in a static initializer block.
 */
package res;

public final class IconResIds {
    public static final int iconId;
    public static final int iconAltId;

    static {
        iconId = 2131165860;
        iconAltId = 2131165861;
    }
}
