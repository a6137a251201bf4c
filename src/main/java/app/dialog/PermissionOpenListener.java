/*
 * Both methods do nothing by default, so implementers override only the one they need.
 */
package app.dialog;

/**
 * Told when the user agrees, in the permission tutorial, to open the permissions, or cancels it.
 */
public interface PermissionOpenListener {
    default void onOpen() {
    }

    default void onCancel() {
    }
}
