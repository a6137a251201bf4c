package app.dialog;

/**
 * Told when the user agrees, in the permission tutorial, to open the permissions.
 */
public interface PermissionOpenListener {
    default void onOpen() {
    }
}
