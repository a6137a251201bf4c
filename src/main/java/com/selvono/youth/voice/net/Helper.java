/*
 * Static predicates with no state, which network code uses to test results before reading them.
 */
package com.selvono.youth.voice.net;

/**
 * Null and text checks of the network layer.
 */
public class Helper {

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** Two nulls are equal; a null and a text are not. */
    public static boolean equalString(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == b;
        }
        // When both texts are present, ignoreCase picks the comparison: "A" against "a" is true
        // only when ignoreCase is true.
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }
}
