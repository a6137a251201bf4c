/*
 * A plain data holder that the JSON parser fills through its setters and the app reads through its
 * getters; it holds no logic of its own.
 */
package com.selvono.youth.voice.net.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The user the server returns from /user/info: id, name, VIP flag (1 = VIP) and VIP expiry
 * ("etm", milliseconds since 1970).
 */
public class UserBean extends BaseBean {
    /**
     * The JSON key is "id", so the parser maps it onto userId instead of a field of that name.
     */
    @JSONField(name = "id")
    private String userId;
    private String name;
    private int isVip;
    private long etm;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public long getEtm() {
        return etm;
    }

    public void setEtm(long etm) {
        this.etm = etm;
    }
}
