/*
 * Finish callback carrying an int value and an info string.
 */
package app.ui;

/**
 *自定义接口
 *
 */
public interface OnResultFinishListener {
        void onFinish(int s,String info);
    }
