/*
 * Carries one configuration payload: nine int fields and fifteen String fields, each behind a
 * plain getter and setter, on top of BaseBean's error, message and data. No accessor checks or
 * converts a value, so an unset field reads 0 for an int and null for a String, and callers must
 * handle both. The class gives no meaning to any int value; it stores whatever it is given.
 */
package com.selvono.youth.voice.net.bean;

public class ConfigBean extends BaseBean {

    /**
     * uiType, auditMode, verifyMode and the other int fields are plain ints, not booleans, so a
     * caller must compare them against the exact numbers it expects; any other value is stored
     * unchanged.
     */
    private int uiType;
    private int auditMode;
    /**
     * serviceContact, callNumber and wechatId are stored as given, with no format check, so both
     * empty strings and null pass through to callers.
     */
    private String serviceContact;
    private int verifyMode;
    private String callNumber;
    private String wechatId;
    private int addPhoneMode;
    private String qrScanText;
    private String addFriendBttomText;
    private int beforePay;
    private String unlockBotText;
    private String rechargeBotText;
    private String rechargeTopText;
    private int userPaymentMode;
    private int showAd;
    private int showExp;
    /**
     * Share text and URL come in two pairs, mineShareText with mineShareUrl and shareText with
     * shareUrl; each of the four is set on its own, so one half of a pair may be null while the
     * other is set.
     */
    private String mineShareText;
    private String mineShareUrl;
    private String shareText;
    private String shareUrl;
    private String complaintWeb;
    private String taobaoUrl;
    /**
     * These two fields start with a capital letter while their accessors yield the properties
     * aiVoiceChangerGuide and aiVoiceGuideSoundUrl, so field-based and accessor-based serializers
     * see different key names for them.
     */
    private int AiVoiceChangerGuide;
    private String AiVoiceGuideSoundUrl;

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public int getAuditMode() {
        return auditMode;
    }

    public void setAuditMode(int auditMode) {
        this.auditMode = auditMode;
    }

    public String getServiceContact() {
        return serviceContact;
    }

    public void setServiceContact(String serviceContact) {
        this.serviceContact = serviceContact;
    }

    public int getVerifyMode() {
        return verifyMode;
    }

    public void setVerifyMode(int verifyMode) {
        this.verifyMode = verifyMode;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public String getWechatId() {
        return wechatId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public int getAddPhoneMode() {
        return addPhoneMode;
    }

    public void setAddPhoneMode(int addPhoneMode) {
        this.addPhoneMode = addPhoneMode;
    }

    public String getQrScanText() {
        return qrScanText;
    }

    public void setQrScanText(String qrScanText) {
        this.qrScanText = qrScanText;
    }

    public String getAddFriendBttomText() {
        return addFriendBttomText;
    }

    public void setAddFriendBttomText(String addFriendBttomText) {
        this.addFriendBttomText = addFriendBttomText;
    }

    public int getBeforePay() {
        return beforePay;
    }

    public void setBeforePay(int beforePay) {
        this.beforePay = beforePay;
    }

    public String getUnlockBotText() {
        return unlockBotText;
    }

    public void setUnlockBotText(String unlockBotText) {
        this.unlockBotText = unlockBotText;
    }

    public String getRechargeBotText() {
        return rechargeBotText;
    }

    public void setRechargeBotText(String rechargeBotText) {
        this.rechargeBotText = rechargeBotText;
    }

    public String getRechargeTopText() {
        return rechargeTopText;
    }

    public void setRechargeTopText(String rechargeTopText) {
        this.rechargeTopText = rechargeTopText;
    }

    public int getUserPaymentMode() {
        return userPaymentMode;
    }

    public void setUserPaymentMode(int userPaymentMode) {
        this.userPaymentMode = userPaymentMode;
    }

    public int getShowAd() {
        return showAd;
    }

    public void setShowAd(int showAd) {
        this.showAd = showAd;
    }

    public int getShowExp() {
        return showExp;
    }

    public void setShowExp(int showExp) {
        this.showExp = showExp;
    }

    public String getMineShareText() {
        return mineShareText;
    }

    public void setMineShareText(String mineShareText) {
        this.mineShareText = mineShareText;
    }

    public String getMineShareUrl() {
        return mineShareUrl;
    }

    public void setMineShareUrl(String mineShareUrl) {
        this.mineShareUrl = mineShareUrl;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getComplaintWeb() {
        return complaintWeb;
    }

    public void setComplaintWeb(String complaintWeb) {
        this.complaintWeb = complaintWeb;
    }

    public String getTaobaoUrl() {
        return taobaoUrl;
    }

    public void setTaobaoUrl(String taobaoUrl) {
        this.taobaoUrl = taobaoUrl;
    }

    public int getAiVoiceChangerGuide() {
        return AiVoiceChangerGuide;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the plain
     * assignment needs no this. prefix.
     */
    public void setAiVoiceChangerGuide(int aiVoiceChangerGuide) {
        AiVoiceChangerGuide = aiVoiceChangerGuide;
    }

    public String getAiVoiceGuideSoundUrl() {
        return AiVoiceGuideSoundUrl;
    }

    public void setAiVoiceGuideSoundUrl(String aiVoiceGuideSoundUrl) {
        AiVoiceGuideSoundUrl = aiVoiceGuideSoundUrl;
    }
}
