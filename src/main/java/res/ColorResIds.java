/*
 * Holds one color resource id as a constant set in a static block.
 */
package res;

public final class ColorResIds {
    public static final int colorId;
    static {
        colorId = 2131034352;
    }
}
