/*
 * Receives a Message to handle; the loading show and hide hooks default to doing nothing.
 */
package app.ui;

import com.selvono.youth.voice.base.Message;

/**
 * 消息处理接口
 *
 */

public interface MessageHandler {
    void handleMessage(Message msg);

    default void showLoading(){}
    default void hideLoading(){}
}
