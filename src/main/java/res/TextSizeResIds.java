/*
 * Holds two text size resource id constants set in a static initializer.
 */
package res;

public final class TextSizeResIds {
    public static final int textSizeId;
    public static final int textSizeLargeId;

    static {
        textSizeId = 2131099914;
        textSizeLargeId = 2131099915;
    }
}
