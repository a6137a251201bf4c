/*
 * Callback with no arguments, invoked when an operation finishes.
 */
package app.ui;

/**
 *自定义接口
 *
 */
public interface OnFinishListener {
        void onFinish();
    }
