/*
 * Reports a result as a success flag plus a message string.
 */
package app.ui;

public interface ResultCallback {
    void onResult(boolean success, String msg);
}
