/*
 * Runs one HTTP call as a TaskStatus. The call is either an HttpParams request through
 * NetUtils.getWithAuth or a prepared JSON string posted through NetUtils.postJson. The constructor
 * used sets isUpload and so fixes which path execute takes. Every reply, success or failure,
 * becomes a BaseItem that is passed to handleCallback from TaskStatus.
 */
package com.selvono.youth.voice.net;

import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.common.task.TaskStatus;
import com.selvono.youth.voice.utils.CryptoUtils;
import com.selvono.youth.voice.utils.NetUtils;
import com.umeng.umzid.R;

import json.JsonUtils;
import http.HttpParams;

public class NetWorkTask extends TaskStatus {

    private String url;
    private String formBody;
    private String header;
    private HttpParams httpParams;
    /**
     * Set to true only by the HttpParams constructor. The String constructor leaves it false, so
     * that task posts formBody.
     */
    private boolean isUpload;

    public NetWorkTask(String url, String header, HttpParams httpParams) {
        this.url = url;
        this.httpParams = httpParams;
        this.header = header;
        this.isUpload = true;
    }

    public NetWorkTask(String url, String header, String formBody) {
        this.url = url;
        this.formBody = formBody;
        this.header = header;
    }

    /**
     * Each call builds a fresh adapter. Both of its branches end in handleCallback, so the task's
     * callback gets exactly one BaseItem.
     */
    private NetWorkInterface getCallBack() {
        return new NetWorkInterface() {
            @Override
            public void onFailed(int code, String msg) {
                // On failure the message is carried in message, with empty data.
                BaseItem item = new BaseItem();
                item.setError(code);
                item.setMessage(msg);
                item.setData("");
                handleCallback(item);
            }

            @Override
            public void onSuccess(String data) {
                // A successful body is an outer JSON object whose data field holds ciphertext.
                // That field is decrypted with CryptoUtils.getKey() and parsed again as the
                // BaseItem that is delivered.
                BaseItem dataItem = JsonUtils.fromJson(data, BaseItem.class);
                if (dataItem == null) {
                    // If the outer body does not parse, a default BaseItem is delivered, without
                    // the error -1 and request_error message used below.
                    handleCallback(new BaseItem());
                } else {
                    try {
                        BaseItem item = JsonUtils.fromJson(CryptoUtils.decrypt(dataItem.getData(), CryptoUtils.getKey()), BaseItem.class);
                        // A decrypted payload that parses to null is reported like an exception:
                        // error -1 with the localised request_error text.
                        if (item != null) {
                            handleCallback(item);
                        } else {
                            BaseItem itemSelf = new BaseItem();
                            itemSelf.setError(-1);
                            itemSelf.setData("");
                            itemSelf.setMessage(MainApplication.getInstance2().getString(R.string.request_error));
                            handleCallback(itemSelf);
                        }
                    } catch (Exception e) {
                        // A decrypt or parse exception is printed and delivered as a failed
                        // reply with error -1.
                        e.printStackTrace();
                        BaseItem itemSelf = new BaseItem();
                        itemSelf.setError(-1);
                        itemSelf.setData("");
                        itemSelf.setMessage(MainApplication.getInstance2().getString(R.string.request_error));
                        handleCallback(itemSelf);
                    }
                }
            }
        };
    }

    @Override
    public void execute() throws Exception {
        if (isUpload) {
            NetUtils.getWithAuth(url, header, httpParams, getCallBack());
        } else {
            NetUtils.postJson(url, header, formBody, getCallBack());
        }
    }
}
