/*
 * The interface has only getters, so a span can read the layout it draws into but never change it.
 */
package layout;

/**
 * Where a span's text is laid out: the gravity and direction of its text view and the margins that
 * narrow the width it may draw in.
 */
public interface TextLayoutInfo {
    int getGravity();

    int getLayoutDirection();

    int getLeftMargin();

    int getRightMargin();
}
