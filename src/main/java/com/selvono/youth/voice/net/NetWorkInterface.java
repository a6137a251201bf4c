/*
 * Callback contract for a raw HTTP reply: failure with code and message, or success with the body.
 */
package com.selvono.youth.voice.net;

public interface NetWorkInterface {
    /**
     * 网络请求失败
     */
    void onFailed(int code, String msg);

    void onSuccess(String data);

}
