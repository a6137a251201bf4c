/*
 * Sends analytics events through the TalkingData SDK. Each track method builds a one-entry map
 * whose key names a user group and whose value is the page, then hands it to sendEvent. sendEvent
 * posts it under the event id, using the application instance as context. Membership is read from
 * UserSession at call time.
 */
package com.selvono.youth.voice.utils;

import com.selvono.youth.voice.MainApplication;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.HashMap;
import java.util.Map;

import app.user.UserSession;

public class TalkingDataStats {

    public static void recordPageShowCount(String id, String page) {
    }

    public static void recordPageClickTime(String id, String page) {
    }

    public static void recordPageShowRate(String id, String page) {
    }

    public static void recordPageExposureRate(String id, String page) {
    }

    public static void recordPageClickRate(String id, String page) {
    }

    public static void recordPageEvent(String id, String page) {
    }

    /**
     * 所有用户统计事件
     */
    public static void trackAllUsersEvent(String id, String page, String data) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("所有用户", page);
        sendEvent(id, data, map);
    }

    /**
     * 仅统计非会员的事件
     */
    public static void trackRegularEvent(String id, String page, String data) {
        // VIP users return before any map is built, so this event only ever counts non-members.
        if (UserSession.isVip()) return;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("非会员", page);
        sendEvent(id, data, map);
    }

    /**
     * 按会员/非会员区分的统计事件
     */
    public static void trackMemberEvent(String id, String page, String data) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The membership split lives in the key, not the value, so the same page is reported under
        // one of two keys.
        map.put(UserSession.isVip() ? "会员" : "非会员", page);
        sendEvent(id, data, map);
    }

    public static void sendEvent(String id, String data, Map<String, Object> map) {
        // The track methods here always pass a new map, so this guard only stops other callers
        // that pass null.
        if (map == null) return;
        TalkingDataSDK.onEvent(MainApplication.getInstance(), id, map);
    }
}
