/*
 * Holds one lazily created WeChat API handle for the app. getApi and isWxInstalled call registerWx
 * on first use, and isWxInstalled also shows a toast when the app is missing.
 */
package com.selvono.youth.voice.utils;

import com.selvono.youth.voice.base.BaseApplication;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信相关的操作
 */
public class WxUtils {
    public static IWXAPI api;

    public static IWXAPI getApi() {
        if (api == null) {
            registerWx();
        }
        return api;
    }

    /**
     * 判断是否安装微信
     */
    public static boolean isWxInstalled() {
        if (api == null) {
            registerWx();
        }
        if (api.isWXAppInstalled()) {
            return true;
        }
        ToastUtils.showToast("未安装微信");
        return false;
    }

    /**
     * 注册微信api
     */
    public static void registerWx() {
        // Each call replaces api with a new handle and registers it under getAppId's value;
        // callers don't synchronize, so concurrent first uses may each create one.
        api = WXAPIFactory.createWXAPI(BaseApplication.getInstance().getBaseContext(), getAppId(), true);
        api.registerApp(getAppId());
    }

    public static String getAppId() {
        return "YOUR_WECHAT_APP_ID";
    }
}
