/*
 * Holds device and app details as public fields with no accessors, so callers set and read them
 * directly; the error, message and data fields come from BaseBean.
 */
package com.selvono.youth.voice.net.bean;

public class AppDataBean extends BaseBean {

    public String AdSdKid;
    public String SDKIncremental;
    public String AppVersionName;
    public String SystemModel;
    public int SDKVersion;
    public String AndroidId;
    public String UserAgent;
    public int APNType;
    public String ChannelName;
    public String AppName;
    public String OAID;
    public int SupportGoogle;
    public String MacAddress;
    public String AppPackageName;
    public String IMEI;
    public String UUID;
}
