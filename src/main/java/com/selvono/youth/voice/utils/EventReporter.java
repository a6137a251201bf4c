/*
 * Sends analytics events over HTTP. buildEventJson assembles one JSON document with event_id, an
 * event_data map of ad fields, and a device map of identifiers, app details and environment checks
 * taken from AppDataHolder, DeviceUtils and SystemInfoUtils. postEvent posts it to
 * ApiConfig.EVENT_URL plus /eventlog, and postUserEvent posts it to NetWork.HTTP_HEADER plus
 * /advert/addevent. reportEvent and reportEventWithData call postEvent. Both senders return early
 * when NetUtils reports no network, and request outcomes are not passed back to callers.
 */
package com.selvono.youth.voice.utils;

import android.content.Context;
import android.os.Build;

import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.net.BaseCallback;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.net.NetWorkInterface;
import com.selvono.youth.voice.net.OkHttpHelp;
import com.umeng.umzid.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import callback.StringCallback;
import config.ApiConfig;
import http.HttpRequest;
import model.HttpResponse;
import okhttp3.MediaType;

public class EventReporter {
    public static String lastEvent = null;
    /**
     * Read once from ApiConfig when the class loads.
     */
    public static final String baseUrl = ApiConfig.EVENT_URL;

    /**
     * 构建上报JSON数据
     */
    public static String buildEventJson(String eventId, String addId, String click, String show, String position, String description) {
        // 获取 Application 上下文
        Context context = MainApplication.getInstance2().getBaseContext();

        // 构建 JSON 数据
        Map<String, Object> json = new HashMap<>();
        Map<String, Object> eventData = new HashMap<>();
        Map<String, Object> device = new HashMap<>();
        Map<String, Object> analysis = new HashMap<>();

        eventData.put("ad_id", addId);
        eventData.put("ad_time", click);
        eventData.put("ad_count", show);
        eventData.put("position_id", position);
        eventData.put("description", description);

        // Identifiers come from the shared AppDataHolder bean, so they are whatever was stored
        // there earlier; fastjson leaves null map values out by default, so an unset one drops its
        // key.
        device.put("client_id", AppDataHolder.getInstance().UUID);
        device.put("imei", AppDataHolder.getInstance().IMEI);
        device.put("oaid", AppDataHolder.getInstance().OAID);
        device.put("android_id", AppDataHolder.getInstance().AndroidId);
        device.put("mac", AppDataHolder.getInstance().MacAddress);
        device.put("sys_version_code", DeviceUtils.getSdkVersion());
        device.put("sys_version_name", DeviceUtils.getOsVersion());
        device.put("machine", DeviceUtils.getDeviceModel());
        device.put("brand", Build.BRAND);
        device.put("channel", AppDataHolder.getInstance().ChannelName);
        device.put("app_version", DeviceUtils.getAppVersion());
        device.put("app_package", DeviceUtils.getAppPackage());
        device.put("app_name", com.blankj.utilcode.util.StringUtils.getString(R.string.app_name));
        device.put("product_id", "1");
        device.put("ua", DeviceUtils.getUserAgent());
        device.put("gaid", DeviceUtils.gaid);
        // Joins the APN type and the operator code with an underscore: an APNType of 1 and an
        // unrecognized operator give "1_4".
        device.put("network", AppDataHolder.getInstance().APNType + "_" + DeviceUtils.getOperatorCode());

        // 填充 analysis 数据
        analysis.put("aliLastModified", SystemInfoUtils.getAliLastModified(context));
        // Every SystemInfoUtils check runs on the calling thread each time an event is built.
        analysis.put("batteryLevel", SystemInfoUtils.getBatteryLevel(context));
        analysis.put("brightness", SystemInfoUtils.getBrightness(context));
        Map<String, Object> cell = new HashMap<>();
        SystemInfoUtils.CellInfo cellInfo = SystemInfoUtils.getCellInfo(context);
        cell.put("CID", cellInfo.cid);
        cell.put("LAC", cellInfo.lac);
        analysis.put("cell", cell);
        analysis.put("hasLocationPermission", SystemInfoUtils.hasLocationPermission(context));
        analysis.put("hasSimCard", SystemInfoUtils.hasSimCard(context));
        analysis.put("hasStoragePermission", SystemInfoUtils.hasStoragePermission(context));
        analysis.put("isCharging", SystemInfoUtils.isCharging(context));
        analysis.put("isInEmulator", SystemInfoUtils.isInEmulator());
        analysis.put("isInVirtual", SystemInfoUtils.isInVirtual(DeviceUtils.getAppPackage()));
        analysis.put("isRoot", SystemInfoUtils.isRoot());
        analysis.put("isXposedExist", SystemInfoUtils.isXposedExist());
        analysis.put("qqLastModified", SystemInfoUtils.getQqLastModified(context));
        analysis.put("wxLastModified", SystemInfoUtils.getWxLastModified(context));

        // 将 analysis 放入 device，再把 event_data 和 device 添加到最外层的 JSON 中
        device.put("analysis", analysis);
        json.put("event_id", eventId);
        json.put("event_data", eventData);
        json.put("device", device);
        // 返回最终的 JSON 字符串
        return JSON.toJSONString(json);
    }

    /**
     * 上报通用事件
     */
    public static void reportEvent(String eventId, String description) {
        // The first four characters of eventId (all of a shorter one) become position_id.
        postEvent(eventId, "", "", eventId.substring(0, Math.min(4, eventId.length())), description, null);
    }

    /**
     * 发送事件日志请求
     */
    public static void postEvent(String eventId, String addId, String click, String position, String description, final NetWorkInterface netWorkInterface) {
        // Without a network the optional callback gets code -2 and nothing is sent; this is the
        // only use of netWorkInterface.
        if (!NetUtils.isNetworkAvailable()) {
            if (netWorkInterface != null) {
                netWorkInterface.onFailed(-2, "没有网络");
            }
            return;
        }

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // show is always passed empty here, so ad_count is an empty string in these events.
        String jsonData = buildEventJson(eventId, addId, click, "", position, description);

        // 新请求
        HttpRequest request = HttpRequest.post(baseUrl + "/eventlog")
                .setRetryCount(2)
                .setBody(jsonData, mediaType);

        // The request is set to retry twice and runs asynchronously; neither callback passes the
        // outcome to the caller.
        request.execute(new StringCallback() {
            @Override
            public void onError(HttpResponse<String> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(HttpResponse<String> response) {
            }
        });

    }

    public static void reportEventWithData(String eventId, String description, JSONObject jsonObject) {

        // Sends the same request as reportEvent, with position_id made from the first four
        // characters of eventId.
        postEvent(eventId, "", "", eventId.substring(0, Math.min(4, eventId.length())), description, null);
        Map<String, String> params = JSON.parseObject(jsonObject.toString(), new TypeReference<Map<String, String>>() {
        });
    }

    public static void initEvent(String eventId, String description) {
        Map<String, String> params = new HashMap<>();
    }

    /**
     * 发送用户事件请求
     */
    public static void postUserEvent(String eventId, String click, String show) {
        // Returns silently without a network, since there is no callback to tell.
        if (!NetUtils.isNetworkAvailable()) {
            return;
        }
        // The arguments shift here: show becomes ad_count (null turns into an empty string), the
        // first four characters of eventId become position_id, click goes into description, and
        // ad_id and ad_time stay empty.
        String data = buildEventJson(eventId, "", "", (show == null) ? "" : show, eventId.substring(0, Math.min(4, eventId.length())), click);
        try {
            OkHttpHelp.postOkUserHttpForJson(NetWork.HTTP_HEADER + "/advert/addevent", data,
                    new BaseCallback(new BaseCallback.BaseInterface() {
                        @Override
                        public void onError(int code, String msg) {
                        }

                        @Override
                        public void onSuccess(BaseItem baseItem) {
                            new StringBuilder().append("postUserEvent: ").append(eventId);
                        }
                    }));
        } catch (Exception e) {
            // An exception thrown while starting the request is printed and dropped.
            e.printStackTrace();
        }
    }
}
