/*
 * Holds a styleable attribute id array and four index constants, 0 to 3, that pick entries from
 * it; the fifth entry has no index constant.
 */
package res;

public final class StyleableResIds {
    public static final int indexFirst;
    public static final int indexSecond;
    public static final int indexThird;
    public static final int indexFourth;
    public static final int[] attrIds = new int[]{ 2130904067, 2130904068, 2130904069, 2130904070, 2130904071 };

    static {
        indexFirst = 0;
        indexSecond = 1;
        indexThird = 2;
        indexFourth = 3;
    }
}
