/*
 * Builds the server endpoint URLs from one base, reports the current network type, and runs the
 * login and profile requests that fill UserSession. Requests travel one of two ways. Some go
 * through OkHttpHelp.postOkUserHttpForJson with a BaseCallback that taskToBase adapts from a
 * TaskCallback. Others go as a NetWorkTask on the default thread pool, with the body wrapped with
 * device fields and encrypted by getLastUrl. Token-based helpers read the token type and access
 * token from UserSession and report failure with the message "401" when either is empty. The
 * profile fetch needs a session, so tryLogin stores the token in AppConfig and UserSession before
 * it calls tryGetUseInfo.
 */
package com.selvono.youth.voice.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.base.BaseApplication;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.common.task.TaskStatus;
import com.selvono.youth.voice.net.bean.TokenBean;
import com.selvono.youth.voice.net.bean.UserBean;
import com.selvono.youth.voice.utils.AppDataHolder;
import com.selvono.youth.voice.utils.CryptoUtils;
import com.selvono.youth.voice.utils.DeviceUtils;
import com.selvono.youth.voice.utils.TimeUtils;
import com.umeng.umzid.R;
import app.strings.ViewUtils;
import app.ui.ResultCallback;
import app.concurrent.pool.ThreadPools;
import http.HttpParams;
import app.user.UserSession;
import json.JsonUtils;
import config.ApiConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetWork {

    private static final String TAG = "NetWork";
    /**
     * Every endpoint below is this base joined with a path when the class is initialised, so a
     * change to ApiConfig.BASE_URL moves all of them together.
     */
    public static final String HTTP_HEADER = ApiConfig.BASE_URL;
    public static final String USER_LOGIN = HTTP_HEADER + "/user/login";
    public static final String USER_INFO = HTTP_HEADER + "/user/info";

    public static final String FREE_TRIAL = HTTP_HEADER + "/user/adfreeTrial";
    public static final String DESTROY_ACCOUNT = HTTP_HEADER + "/user/destoryaccount";
    public static final String CHECK_UPDATE = HTTP_HEADER + "/config/update";
    public static final String CONFIG_INFO = HTTP_HEADER + "/config/configinfo";
    public static final String RECHARGE_INFO = HTTP_HEADER + "/config/getpayment";

    /**
     * PAYMENT_INFO and URL_UPLOAD_PAYINFO resolve to the same URL, so either name reaches the same
     * endpoint.
     */
    public static final String PAYMENT_INFO = HTTP_HEADER + "/order/googlepaynotify";

    public static final String PACKAGE_APPRECIATE = HTTP_HEADER + "/user/behavior";

    public static final String CATEGORY = HTTP_HEADER + "/voice/category";

    public static final String PACKAGE = HTTP_HEADER + "/voice/package";
    public static final String UPLOAD = HTTP_HEADER + "/voice/upload-audio";
    public static final String PACKAGE_APPRECIATE_STATUS = HTTP_HEADER + "/voice/live";
    public static final String AD_FREE = HTTP_HEADER + "/user/AdFreeTime";
    public static final String BLACKLIST = HTTP_HEADER + "/config/blacklist";
    public static final String USER_INFRINGE = HTTP_HEADER + "/user/Question";
    public static final String CREATE_ORDER = HTTP_HEADER + "/order/createorder";
    public static final String URL_UPLOAD_PAYINFO = HTTP_HEADER + "/order/googlepaynotify";
    public static final String URL_UPLOAD_PAYINFO_SUB = HTTP_HEADER + "/order/googleSubscriptionPaynotify";
    public static final String URL_GET_ORDER = HTTP_HEADER + "/order/unifiedorder";
    public static final String URL_REPORT_TENJIN = HTTP_HEADER + "/advert/tenjinLog";
    public static final String USESCENECONFIG = HTTP_HEADER + "/config/useSceneConfig";
    public static final String ADVERTCHECKADEVENT = HTTP_HEADER + "/advert/check-ad-event";
    public static final String SOUNDMODEL_SOUND_STYLE = HTTP_HEADER + "/soundmodel/sound-style";
    public static final String SOUNDMODEL_SOUND_UPLOAD = HTTP_HEADER + "/soundmodel/sound-upload";
    public static final String SOUNDMODEL_SOUND_LIST = HTTP_HEADER + "/soundmodel/sound-list";
    public static final String SOUNDMODEL_SOUND_LAN = HTTP_HEADER + "/soundmodel/sound-lan";

    public static final String GET_VERIFY_CODE = HTTP_HEADER + "/sms/sendcode";
    public static final String USER_SMS_LOGIN = HTTP_HEADER + "/user/smslogin";

    public static final String URL_REPORT = HTTP_HEADER + "/user/question";

    public static final String SM_FLOW_TRACK = HTTP_HEADER + "/voice/track/activate";
    public static final String SM_TRACK_CALLBACK = HTTP_HEADER + "/voice/track/activate-callback";
    public static final String VOICE_MUSIC = HTTP_HEADER + "/voice/music";

    /**
     * 0: no network, 1: wifi, 4: LTE (not roaming), 3: UMTS/HSDPA/EVDO_0, 2: other mobile networks
     */
    public static int getAPNType() {
        // The system services are fetched through the application instance, so this can run
        // without an Activity context.
        ConnectivityManager connectivityManager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Stays 0 when there is no active network, and also for any connection type that is
        // neither Wi-Fi nor mobile, such as ethernet.
        int result = 0;

        if (networkInfo == null) {
            return result;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            result = 1;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            TelephonyManager mTelephony = (TelephonyManager) BaseApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // LTE counts as 4 only when not roaming. Roaming LTE fails both this test and the next
            // one, so it lands in the else branch and yields 2.
            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE && !mTelephony.isNetworkRoaming()) {

                result = 4;
            } else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || (nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !mTelephony.isNetworkRoaming())) {

                result = 3;
            } else {
                if (nSubType != TelephonyManager.NETWORK_TYPE_GPRS
                        && nSubType != TelephonyManager.NETWORK_TYPE_EDGE
                        && nSubType == TelephonyManager.NETWORK_TYPE_CDMA) {
                    mTelephony.isNetworkRoaming();
                }

                // Every mobile subtype not matched above ends here, including GPRS, EDGE and CDMA.
                result = 2;
            }
        }
        return result;
    }

    public static void getConfig(TaskCallback<BaseItem> callback) {
        // Posts an empty body to the config endpoint, and the reply reaches the TaskCallback
        // through taskToBase.
        OkHttpHelp.postOkUserHttpForJson(CONFIG_INFO, "", taskToBase(callback));
    }

    public static void requestUserInfo(final ResultCallback callBack) {

        // When no TokenBean is stored and the session values are empty, getFormattedToken returns
        // a single space. The trim test treats that as no token, so this branch logs in first.
        String token = getFormattedToken();
        if (TextUtils.isEmpty(token == null || token.trim().isEmpty() ? "" : token)) {
            tryLogin(callBack);
        } else {
            tryGetUseInfo(callBack);
        }
    }

    public static void splashRequestUserInfo(final ResultCallback callBack) {
        // Always logs in afresh and skips the stored-token check that requestUserInfo makes.
        tryLogin(callBack);
    }

    /**
     * Fetches the profile with the current session. Error 0 stores it; error 1 reports failure
     * with the server message. Any other error code also reports failure with the server message.
     */
    private static void tryGetUseInfo(final ResultCallback callBack) {
        String data = "";
        OkHttpHelp.postOkUserHttpForJson(USER_INFO, data, new BaseCallback(new BaseCallback.BaseInterface() {
            @Override
            public void onError(int code, String e) {
                callBack.onResult(false, e);
            }

            @Override
            public void onSuccess(BaseItem item) {
                if (item.getError() == 0) {
                    try {
                        // The reply data must hold the keys name, id and a numeric etm, read in
                        // that order. If etm is missing, the JSONException reports failure, but
                        // name and id have already been written to UserSession.
                        JSONObject jsonObect = new JSONObject(item.getData());
                        UserSession.setUserName(jsonObect.getString("name"));
                        UserSession.setUserId(jsonObect.getString("id"));
                        UserSession.setVipExpireTime(jsonObect.getLong("etm"));
                        UserSession.setUserBean(JsonUtils.fromJson(item.getData(), UserBean.class));
                        if (callBack != null) {
                            callBack.onResult(true, "");
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        if (callBack != null) {
                            callBack.onResult(false, e1.getMessage());
                        }
                    }

                } else if (item.getError() == 1) {
                    ToastUtils.showLong("error");
                    callBack.onResult(false, item.getMessage());
                } else {
                    callBack.onResult(false, item.getMessage());
                }
            }
        }));
    }

    public static void login(TaskCallback<BaseItem> callback) {
        JSONObject loginData = new JSONObject();
        String data = loginData.toString();
        OkHttpHelp.postOkUserHttpForJson(USER_LOGIN, "", taskToBase(callback));
    }

    /**
     * Posts an empty body to the login endpoint. On error 0 it stores the whole reply as a
     * TokenBean in AppConfig and copies accessToken and tokenType into UserSession. It then chains
     * tryGetUseInfo with the same callback, so the caller gets a single result, and only after
     * both requests. A nonzero error reports false with an empty message.
     */
    private static void tryLogin(final ResultCallback callback) {
        JSONObject loginData = new JSONObject();
        String data = loginData.toString();
        OkHttpHelp.postOkUserHttpForJson(USER_LOGIN, "", new BaseCallback(new BaseCallback.BaseInterface() {
            @Override
            public void onError(int code, String e) {
                callback.onResult(false, e);
            }

            @Override
            public void onSuccess(BaseItem item) {
                if (item.getError() == 0) {
                    try {
                        JSONObject object = new JSONObject(item.getData());
                        AppConfig.saveToken(JsonUtils.fromJson(item.getData(), TokenBean.class));
                        UserSession.setAccessToken(object.getString("accessToken"));
                        UserSession.setTokenType(object.getString("tokenType"));
                        tryGetUseInfo(callback);
                    } catch (JSONException e) {
                        callback.onResult(false, e.getMessage());
                    }
                } else {
                    callback.onResult(false, "");
                }
            }
        }));
    }

    private void oldRequestUserInfo(final ResultCallback callBack) {
        TaskCallback<BaseItem> loginCallback = new TaskCallback<BaseItem>() {
            @Override
            public void onFailed(Exception e) {
                if (callBack != null) {
                    callBack.onResult(false, e.getMessage());
                }
            }

            @Override
            public void onSuccess(BaseItem item) {
                if (item.getError() == -1) {
                    ToastUtils.showShort("net_not_good");
                    if (callBack != null) {
                        callBack.onResult(false, "net error");
                    }
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(item.getData());
                    AppConfig.saveToken(JsonUtils.fromJson(item.getData(), TokenBean.class));
                    UserSession.setAccessToken(jsonObject.getString("accessToken"));
                    UserSession.setTokenType(jsonObject.getString("tokenType"));
                    requestUserInfo(callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onResult(false, e.getMessage());
                }
            }
        };
        JSONObject loginData = new JSONObject();
        String data = loginData.toString();
        String tokenType = UserSession.getTokenType();
        String auth = UserSession.getAccessToken();
        if (tokenType.length() > 0 && auth.length() > 0) {
            requestWithToken(USER_INFO, data, new TaskCallback<BaseItem>() {
                @Override
                public void onFailed(Exception e) {
                    if (e.getMessage().equals("" + 401)) {
                        UserSession.setLoginInfo(null);
                    }
                    if (callBack != null) {
                        callBack.onResult(false, e.getMessage());
                    }
                }

                @Override
                public void onSuccess(BaseItem item) {
                    if (item.getError() == 0) {
                        try {
                            JSONObject jsonObect = new JSONObject(item.getData());
                            UserSession.setUserName(jsonObect.getString("name"));
                            UserSession.setUserId(jsonObect.getString("id"));
                            UserSession.setVipExpireTime(jsonObect.getLong("etm"));
                            UserSession.setUserBean(JsonUtils.fromJson(item.getData(), UserBean.class));
                            if (callBack != null) {
                                callBack.onResult(true, "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (callBack != null) {
                                callBack.onResult(false, e.getMessage());
                            }
                        }

                    } else if (item.getError() == 1) {
                        ToastUtils.showLong("error");
                        login(loginCallback);
                    }
                }
            });
        } else {
            login(loginCallback);
        }
    }

    /**
     * Builds a new map on each call, so ts carries the time of that call and each envelope
     * differs. Device and channel values are read from AppDataHolder and DeviceUtils at call time,
     * and n is the localised app name.
     */
    public static Map<String, Object> getCustomerMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("av", DeviceUtils.getAppVersion());
        map.put("bundleid", DeviceUtils.getAppPackage());
        map.put("imei", AppDataHolder.getInstance().IMEI);
        map.put("oaid", AppDataHolder.getInstance().OAID);
        map.put("gaid", DeviceUtils.gaid);
        map.put("locale", DeviceUtils.getLocale());
        map.put("mac", AppDataHolder.getInstance().MacAddress);
        map.put("ai", AppDataHolder.getInstance().AndroidId);
        map.put("sv", DeviceUtils.getOsVersion());
        map.put("mt", DeviceUtils.getDeviceModel());
        map.put("pid", DeviceUtils.getProductId());
        map.put("ns", AppDataHolder.getInstance().APNType);
        map.put("c", AppDataHolder.getInstance().ChannelName);
        map.put("ts", TimeUtils.getTimestamp());
        map.put("n", ViewUtils.getString(R.string.app_name));
        return map;
    }

    public static String getLastUrl(String data) {
        return getLastUrl(data, false);
    }

    /**
     * Builds an inner object with data holding the caller's string and query holding the customer
     * map as a JSON string. That object is encrypted with CryptoUtils.getKey(), encoded, and
     * wrapped as a one-key object. For example, getLastUrl("abc") yields {"data":"<encoded
     * ciphertext of {"data":"abc","query":"{...}"}>"}. On any exception it returns an empty
     * string, and callers such as request still send that.
     */
    public static String getLastUrl(String data, boolean needEncrypt) {
        try {
            Map<String, Object> map2 = new HashMap<>();
            Map<String, Object> map = getCustomerMap();
            map2.put("data", data);
            map2.put("query", JsonUtils.toJson(map));
            Map<String, Object> map3 = new HashMap<>();

            String dataStr = JsonUtils.toJson(map2);
            String lastData = CryptoUtils.encode(CryptoUtils.encrypt(dataStr, CryptoUtils.getKey()));
            map3.put("data", lastData);
            return JsonUtils.toJson(map3);
        } catch (Exception exception) {
            exception.printStackTrace();
            return "";
        }
    }

    public static void requestWithToken(String url, String data, TaskCallback callback) {
        // No token is read here. The URL and data go straight to OkHttpHelp, and the reply is
        // adapted by taskToBase.
        OkHttpHelp.postOkUserHttpForJson(url, data, taskToBase(callback));
    }

    /**
     * Two layers. data is encrypted with ConfigInfo.getInstance().getKey(), encoded and wrapped as {"data":
     * ...}. getLastUrl then wraps and encrypts that again with CryptoUtils.getKey(). The auth
     * header is tokenType, a space, then the token.
     */
    public static void requestWithTokenEncode(String url, String data, TaskCallback callback) {
        String tokenType = UserSession.getTokenType();
        String auth = UserSession.getAccessToken();
        // An empty token type or access token fails at once with the message "401", on the
        // caller's thread, and no request is made.
        if (tokenType.length() > 0 && auth.length() > 0) {
            // If encryption or JSON building throws, the exception is only printed and the
            // callback receives nothing.
            try {
                auth = tokenType + " " + auth;
                String oldStr = CryptoUtils.encrypt(data, ConfigInfo.getInstance().getKey());
                String dataStr = CryptoUtils.encode(oldStr);

                Map<String, Object> map0 = new HashMap<>();
                map0.put("data", dataStr);

                String lastData = getLastUrl(JsonUtils.toJson(map0));
                TaskStatus status = new NetWorkTask(url, auth, lastData);
                status.setCallback(callback);
                // The task runs on the pool thread, so the callback fires asynchronously once
                // NetWorkTask delivers its BaseItem.
                ThreadPools.getDefaultPool().execute(status);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            callback.onFailed(new Exception("" + 401));
        }
    }

    public static void request(String url, String data, TaskCallback callback) {

        String lastData = getLastUrl(data);
        // The header is null here, so no auth header is sent. The body gets the single getLastUrl
        // layer, with no ConfigInfo-key layer.
        TaskStatus status = new NetWorkTask(url, null, lastData);
        status.setCallback(callback);
        ThreadPools.getDefaultPool().execute(status);
    }

    /**
     * Prefers the stored TokenBean when both its type and access token are non-empty. Otherwise it
     * joins the UserSession values with a space, so the result is never the empty string when
     * those values are non-null.
     */
    public static String getFormattedToken() {
        String token = "";
        TokenBean tokenBean = AppConfig.getToken();
        if (Helper.isNotNull(tokenBean) && !TextUtils.isEmpty(tokenBean.getTokenType()) && !TextUtils.isEmpty(tokenBean.getAccessToken())) {
            token = tokenBean.getTokenType() + " " + tokenBean.getAccessToken();
        }
        if (TextUtils.isEmpty(token)) {
            token = UserSession.getTokenType() + " " + UserSession.getAccessToken();
        }
        return token;
    }

    /**
     * Only the customer map is encrypted here, with CryptoUtils.getKey(). It is encoded and added
     * to the caller's HttpParams under query, which changes that object. The other params go out
     * as they are. The HttpParams constructor of NetWorkTask marks the task as an upload. An empty
     * token fails with the message "401", and an exception while building is only printed.
     */
    public static void requestFileWithToken(String url, HttpParams data, TaskCallback callback) {
        String tokenType = UserSession.getTokenType();
        String auth = UserSession.getAccessToken();
        if (tokenType.length() > 0 && auth.length() > 0) {
            try {
                auth = tokenType + " " + auth;
                String queryJson = JsonUtils.toJson(getCustomerMap());
                String oldStr = CryptoUtils.encrypt(queryJson, CryptoUtils.getKey());
                String queryStr = CryptoUtils.encode(oldStr);
                data.addString("query", queryStr);
                TaskStatus status = new NetWorkTask(url, auth, data);
                status.setCallback(callback);
                ThreadPools.getDefaultPool().execute(status);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            callback.onFailed(new Exception("" + 401));
        }
    }


    /**
     * The numeric code from BaseCallback is dropped, and only the message survives as the
     * Exception message. For example, onError(401, "401") reaches the TaskCallback as an Exception
     * with message "401".
     */
    public static BaseCallback taskToBase(TaskCallback<BaseItem> callback) {
        return new BaseCallback(new BaseCallback.BaseInterface() {
            @Override
            public void onError(int code, String msg) {
                Exception exception = new Exception(msg);
                callback.onFailed(exception);
            }

            @Override
            public void onSuccess(BaseItem data) {
                callback.onSuccess(data);
            }
        });
    }

}
