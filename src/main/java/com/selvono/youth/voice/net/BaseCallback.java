/*
 * Adapts a string HTTP callback to BaseInterface. A reply body is parsed as JSON, its "data" field
 * is decrypted with the CryptoUtils key, and the result is mapped to a BaseItem whose error code
 * selects the callback. Code 0 gives onSuccess; code 2 first saves a TokenBean parsed from the
 * item's data; codes 4 and 5 give onError with an empty message; other codes forward the server's
 * message. Failures without a usable reply become local codes: -5 when the network is down, -2
 * otherwise, and -10 for an empty or unreadable body. A null BaseInterface silences every result.
 */
package com.selvono.youth.voice.net;

import android.text.TextUtils;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.net.bean.TokenBean;
import com.selvono.youth.voice.utils.CryptoUtils;
import com.selvono.youth.voice.utils.NetUtils;

import callback.StringCallback;

import app.strings.ViewUtils;

import json.JsonUtils;

import model.HttpResponse;

public class BaseCallback extends StringCallback {

    private static final String TAG = "BaseCallback";
    private BaseInterface baseInterface;
    /**
     * The non-negative codes are matched in the switch below; the negative ones are passed by this
     * class itself when no usable reply exists.
     */
    private static final int NO_COIN = 2;
    private static final int NO_LOGIN = 4;
    private static final int SYSTEM = 5;
    private static final int NO_FULL = -10;
    private static final int NO_WORK = -5;
    private static final int OTHER = -2;
    private static final int YES = 0;

    public BaseCallback(BaseInterface baseInterface) {
        this.baseInterface = baseInterface;
    }

    @Override
    public void onError(HttpResponse<String> response) {
        if (baseInterface != null) {
            // A non-null error response gets an empty message, while a null one gets the lib_str07
            // text.
            if (response != null) {
                baseInterface.onError(NetUtils.isNetworkAvailable() ? OTHER : NO_WORK, "");
            } else {
                baseInterface.onError(NetUtils.isNetworkAvailable() ? OTHER : NO_WORK, ViewUtils.getString(R.string.lib_str07));
            }
        }else if (baseInterface != null) {
            baseInterface.onError(NO_WORK, ViewUtils.getString(R.string.lib_str07));
        }

    }

    @Override
    public void onSuccess(HttpResponse<String> response) {
        if (null != baseInterface 
                && null != response) {
            if (!TextUtils.isEmpty(response.getBody())) {
                try {
                    // the "data" field of the response is encrypted and holds the BaseItem json
                    BaseItem baseItem = JsonUtils.fromJson(CryptoUtils.decrypt(JsonUtils.parseNode(response.getBody()).getString("data"), CryptoUtils.getKey()), BaseItem.class);

                    if (Helper.isNotNull(baseItem)) {
                        switch (baseItem.getError()) {
                            case YES:
                                baseInterface.onSuccess(baseItem);
                                return;
                            case NO_COIN:
                                // If the data cannot be parsed as a TokenBean, the throw skips the
                                // onError call below, and the caller sees NO_FULL instead of code
                                // 2.
                                AppConfig.saveToken(JsonUtils.fromJson(baseItem.getData(), TokenBean.class));
                                baseInterface.onError(baseItem.getError(), baseItem.getMessage());
                                return;
                            case NO_LOGIN:
                            case SYSTEM:
                                baseInterface.onError(baseItem.getError(), "");
                                return;
                            // Unlisted codes fall out of the switch to the call after it; for
                            // example, error 7 with message "x" becomes onError(7, "x").
                            default:
                                break;
                        }
                    }
                    baseInterface.onError(baseItem.getError(), baseItem.getMessage());
                } catch (Exception e) {
                    // The try also wraps baseInterface.onSuccess, so an exception thrown inside it
                    // leads to onError(NO_FULL) after onSuccess has already run.
                    baseInterface.onError(NO_FULL, "");
                }
            } else {
                baseInterface.onError(NO_FULL, "");
            }
        } else if (baseInterface != null) {
            baseInterface.onError(NO_WORK, ViewUtils.getString(R.string.lib_str07));
        }
    }


    /**
     * Normally exactly one of these methods is called per request.
     */
    public interface BaseInterface {

        void onSuccess(BaseItem value);

        void onError(int code, String msg);
    }

}
