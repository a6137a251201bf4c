/*
 * Envelope for a server response: fastjson maps the JSON keys error, message and data onto these
 * fields. The data payload is kept as raw JSON text, so callers parse it a second time. For
 * example, MeditationMusicFragment reads a musicList array out of it.
 */
package com.selvono.youth.voice.base;

import com.alibaba.fastjson.annotation.JSONField;

import app.ui.BaseBean2;

/**
 * 响应父体
 */
public class BaseItem extends BaseBean2 {
    //错误码
    @JSONField(name = "error")
    private int error;
    //错误提示信息
    @JSONField(name = "message")
    private String message;
    //响应数据
    @JSONField(name = "data")
    private String data;

    public String getData() {
        return data;
    }

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "BaseItem{" +
                "error=" + error +
                ", message='" + message + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
