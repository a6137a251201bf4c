/*
 * Receives the result of an asynchronous task, as either a success value or an exception.
 */
package com.selvono.youth.voice.common.task;

public interface TaskCallback<T> {

    // 成功
    void onSuccess(T object);

    // 失败
    void onFailed(Exception e);
}
