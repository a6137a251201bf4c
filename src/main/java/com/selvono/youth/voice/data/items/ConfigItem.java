/*
 * Holds configuration flags, counts and strings as a plain bean in which each field maps to one
 * JSON key. ConfigItemManager turns one instance into a JSON string with Gson, keeps it in
 * SharedPreferences and parses it back, so every field here is part of that stored form. Every
 * field has a getter, and all but two have setters. Two getters turn a null string into an empty
 * one; the rest return fields exactly as stored, null included.
 */
package com.selvono.youth.voice.data.items;

import com.selvono.youth.voice.base.BaseItem;

import com.alibaba.fastjson.annotation.JSONField;

public class ConfigItem extends BaseItem {
    /**
     * The fastjson key starts with a capital letter while the field does not; the annotation is
     * what links the two.
     */
    @JSONField(name = "AuditMode")
    private int auditMode;
    @JSONField(name = "homeEffects")
    private String homeEffects;
    @JSONField(name = "homeSynthesize")
    private String homeSynthesize;
    @JSONField(name = "azure")
    private String azure;
    /**
     * Two getters expose this one field, getBdyy and getBdyyStr, and both return it unchanged.
     */
    @JSONField(name = "bdyy")
    private String bdyy;
    @JSONField(name = "paymentType")
    private String paymentType;
    @JSONField(name = "ServiceContact")
    private String serviceContact;

    /**
     * The explicit 0 and false initializers in this class equal Java's defaults, so a missing key
     * gives the same value whether or not the initializer runs.
     */
    @JSONField(name = "videoOrPicture")
    private int videoOrPicture = 0;

    @JSONField(name = "VipDisVisible")
    private boolean vipDisVisible = false;

    @JSONField(name = "VipDisShowTime")
    private int vipDisShowTime = 0;

    /**
     * This field has no setter and can only be filled by a JSON library. Its getter returns ""
     * when it is null.
     */
    @JSONField(name = "VipDiscountQQ")
    private String vipDiscountQQ;

    @JSONField(name = "homeFavorite")
    private String homeFavorite;

    @JSONField(name = "homeUseTutorialUrl")
    private String homeUseTutorialUrl;

    @JSONField(name = "wechatUrl")
    private String wechatUrl;

    private String homePageTip;

    @JSONField(name = "showAllPlans")
    private int showAllPlans = 0;

    @JSONField(name = "paymentOffState")
    private int paymentOffState = 0;

    @JSONField(name = "functionAdsNumber")
    private int functionAdsNumber = 0;

    @JSONField(name = "ixmeLinAdsNumber")
    private int ixmeLinAdsNumber = 0;

    /**
     * The field name starts with a capital letter, unlike the Java convention; the annotation
     * keeps the fastjson key identical to it.
     */
    @JSONField(name = "DialogOrPayPage")
    private int DialogOrPayPage;

    /**
     * The fastjson key "RechargeType" fills afterRecharge; the names differ, so search by key when
     * tracing this value.
     */
    @JSONField(name = "RechargeType")
    private int afterRecharge;

    /**
     * The fastjson key "Stamps" fills isStampsShow.
     */
    @JSONField(name = "Stamps")
    private int isStampsShow;

    @JSONField(name = "payAheadvideoPath")
    private String payAheadvideoPath;

    @JSONField(name = "payLogin")
    private int payLogin;

    @JSONField(name = "adChannel")
    private int adChannel;

    @JSONField(name = "freeTrial")
    private int freeTrial = 0;

    @JSONField(name = "FreeTriallTimes")
    private int FreeTriallTimes = 0;

    /**
     * This field has no setter; only deserialization or the field initializer sets it.
     */
    @JSONField(name = "VipDisFreeVisible")
    private boolean vipDisFreeVisible = false;

    @JSONField(name = "isLoginPrefix")
    private int isLoginPrefix = 0;

    @JSONField(name = "smsLogin")
    private int smsLogin;

    @JSONField(name = "GuidePromotion")
    private int GuidePromotion;

    @JSONField(name = "payDialogSrc")
    private String payDialogSrc;
    @JSONField(name = "membersAdFree")
    private String membersAdFree;

    private int uiType;
    private String addFriendBttomText;

    /**
     * Gson writes and reads this field under "PurchaseYearID", capital P included, because it uses
     * the field name as written.
     */
    private String PurchaseYearID;

    private String PurchaseWeekID;

    /**
     * The key and field both read "PayShowPageSate" and must match the JSON as spelled.
     */
    @JSONField(name = "PayShowPageSate")
    private int PayShowPageSate = 0;

    private int PromotionGuidance;

    private String rechargeTopText;

    @JSONField(name = "shareText")
    private String shareText;
    @JSONField(name = "shareUrl")
    private String shareUrl;

    private int adConfig;
    private String callNumber;

    @JSONField(name = "AiVoiceChangerGuide")
    private int AiVoiceChangerGuide;

    @JSONField(name = "AiTextToVoiceGuide")
    private int AiTextToVoiceGuide;

    @JSONField(name = "voiceEffectsGuide")
    private int voiceEffectsGuide;

    @JSONField(name = "AiVoiceGuideSoundUrl")
    private String AiVoiceGuideSoundUrl;

    @JSONField(name = "wordToLanguageGuide")
    private int wordToLanguageGuide;



    public int getWordToLanguageGuide() {
        return wordToLanguageGuide;
    }

    public void setWordToLanguageGuide(int wordToLanguageGuide) {
        this.wordToLanguageGuide = wordToLanguageGuide;
    }

    public int getAdChannel() {
        return adChannel;
    }

    public void setAdChannel(int adChannel) {
        this.adChannel = adChannel;
    }

    /**
     * Returns the same field as getBdyy below, with no conversion.
     */
    public String getBdyyStr() {
        return bdyy;
    }


    public int getIsLoginPrefix() {
        return isLoginPrefix;
    }

    public void setIsLoginPrefix(int isLoginPrefix) {
        this.isLoginPrefix = isLoginPrefix;
    }

    public int getFreeTriallTimes() {
        return FreeTriallTimes;
    }

    /**
     * The assignment works without this. because the field name starts with a capital F and so
     * differs from the lower-case parameter.
     */
    public void setFreeTriallTimes(int freeTriallTimes) {
        FreeTriallTimes = freeTriallTimes;
    }

    public int getFreeTrial() {
        return freeTrial;
    }

    public void setFreeTrial(int freeTrial) {
        this.freeTrial = freeTrial;
    }

    public int getPayLogin() {
        return payLogin;
    }

    public void setPayLogin(int payLogin) {
        this.payLogin = payLogin;
    }


    public int getIsStampsShow() {
        return isStampsShow;
    }

    public void setIsStampsShow(int isStampsShow) {
        this.isStampsShow = isStampsShow;
    }


    public int getDialogOrPayPage() {
        return DialogOrPayPage;
    }

    public void setDialogOrPayPage(int dialogOrPayPage) {
        DialogOrPayPage = dialogOrPayPage;
    }

    public int getAfterRecharge() {
        return afterRecharge;
    }

    public void setAfterRecharge(int afterRecharge) {
        this.afterRecharge = afterRecharge;
    }

    public int getPaymentOffState() {
        return paymentOffState;
    }

    public void setPaymentOffState(int paymentOffState) {
        this.paymentOffState = paymentOffState;
    }

    public int getShowAllPlans() {
        return showAllPlans;
    }

    public void setShowAllPlans(int showAllPlans) {
        this.showAllPlans = showAllPlans;
    }

    public String getHomePageTip() {
        // A missing key leaves this field null; callers get "" instead, so they can use the result
        // without a null check.
        if (homePageTip == null) {
            return "";
        }
        return homePageTip;
    }

    public void setHomePageTip(String homePageTip) {
        this.homePageTip = homePageTip;
    }

    public String getHomeUseTutorialUrl() {
        return homeUseTutorialUrl;
    }

    public void setHomeUseTutorialUrl(String homeUseTutorialUrl) {
        this.homeUseTutorialUrl = homeUseTutorialUrl;
    }

    public String getWechatUrl() {
        return wechatUrl;
    }

    public void setWechatUrl(String wechatUrl) {
        this.wechatUrl = wechatUrl;
    }

    public String getHomeFavorite() {
        return homeFavorite;
    }

    public void setHomeFavorite(String homeFavorite) {
        this.homeFavorite = homeFavorite;
    }

    public int getVideoOrPicture() {
        return videoOrPicture;
    }

    public void setVideoOrPicture(int videoOrPicture) {
        this.videoOrPicture = videoOrPicture;
    }

    public String getVipDiscountQQ() {
        // Same null-to-empty rule as getHomePageTip.
        if (vipDiscountQQ == null) {
            return "";
        }
        return vipDiscountQQ;
    }

    public int getVipDisShowTime() {
        return vipDisShowTime;
    }

    public void setVipDisShowTime(int vipDisShowTime) {
        this.vipDisShowTime = vipDisShowTime;
    }

    public boolean isVipDisVisible() {
        return vipDisVisible;
    }

    public void setVipDisVisible(boolean vipDisVisible) {
        this.vipDisVisible = vipDisVisible;
    }

    public void setAuditMode(int auditMode) {
        this.auditMode = auditMode;
    }

    public int getAuditMode() {
        return auditMode;
    }

    public String getHomeEffects() {
        return homeEffects;
    }

    public void setHomeEffects(String homeEffects) {
        this.homeEffects = homeEffects;
    }

    public String getHomeSynthesize() {
        return homeSynthesize;
    }

    public void setHomeSynthesize(String homeSynthesize) {
        this.homeSynthesize = homeSynthesize;
    }

    public String getAzure() {
        return azure;
    }

    public void setAzure(String azure) {
        this.azure = azure;
    }

    public String getBdyy() {
        return bdyy;
    }

    public void setBdyy(String bdyy) {
        this.bdyy = bdyy;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getServiceContact() {
        return serviceContact;
    }

    public void setServiceContact(String serviceContact) {
        this.serviceContact = serviceContact;
    }

    public String getPayAheadvideoPath() {
        return payAheadvideoPath;
    }

    public void setPayAheadvideoPath(String payAheadvideoPath) {
        this.payAheadvideoPath = payAheadvideoPath;
    }

    public int getFunctionAdsNumber() {
        return functionAdsNumber;
    }

    public void setFunctionAdsNumber(int functionAdsNumber) {
        this.functionAdsNumber = functionAdsNumber;
    }

    public int getIxmeLinAdsNumber() {
        return ixmeLinAdsNumber;
    }

    public void setIxmeLinAdsNumber(int ixmeLinAdsNumber) {
        this.ixmeLinAdsNumber = ixmeLinAdsNumber;
    }

    public int getSmsLogin() {
        return smsLogin;
    }

    public void setSmsLogin(int smsLogin) {
        this.smsLogin = smsLogin;
    }

    public String getMembersAdFree() {
        return membersAdFree;
    }

    public void setMembersAdFree(String membersAdFree) {
        this.membersAdFree = membersAdFree;
    }

    public int getGuidePromotion() {
        return GuidePromotion;
    }

    public void setGuidePromotion(int guidePromotion) {
        GuidePromotion = guidePromotion;
    }

    public String getPayDialogSrc() {
        return payDialogSrc;
    }

    public void setPayDialogSrc(String payDialogSrc) {
        this.payDialogSrc = payDialogSrc;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public String getAddFriendBttomText() {
        return addFriendBttomText;
    }

    public void setAddFriendBttomText(String addFriendBttomText) {
        this.addFriendBttomText = addFriendBttomText;
    }

    public String getPurchaseYearID() {
        return PurchaseYearID;
    }

    public void setPurchaseYearID(String purchaseYearID) {
        PurchaseYearID = purchaseYearID;
    }

    public String getPurchaseWeekID() {
        return PurchaseWeekID;
    }

    public void setPurchaseWeekID(String purchaseWeekID) {
        PurchaseWeekID = purchaseWeekID;
    }

    public int getPayShowPageSate() {
        return PayShowPageSate;
    }

    public void setPayShowPageSate(int payShowPageSate) {
        PayShowPageSate = payShowPageSate;
    }

    public int getPromotionGuidance() {
        return PromotionGuidance;
    }

    public void setPromotionGuidance(int promotionGuidance) {
        PromotionGuidance = promotionGuidance;
    }

    public String getRechargeTopText() {
        return rechargeTopText;
    }

    public void setRechargeTopText(String rechargeTopText) {
        this.rechargeTopText = rechargeTopText;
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

    /**
     * Read-only: no matching setter exists.
     */
    public boolean isVipDisFreeVisible() {
        return vipDisFreeVisible;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public int getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(int adConfig) {
        this.adConfig = adConfig;
    }

    public int getAiTextToVoiceGuide() {
        return AiTextToVoiceGuide;
    }

    public void setAiTextToVoiceGuide(int aiTextToVoiceGuide) {
        AiTextToVoiceGuide = aiTextToVoiceGuide;
    }

    public int getAiVoiceChangerGuide() {
        return AiVoiceChangerGuide;
    }

    public void setAiVoiceChangerGuide(int aiVoiceChangerGuide) {
        AiVoiceChangerGuide = aiVoiceChangerGuide;
    }

    /**
     * Reads the field declared at the end of the class; declaration order does not affect access.
     */
    public int getMediaSetVolume() {
        return mediaSetVolume;
    }

    public void setMediaSetVolume(int mediaSetVolume) {
        this.mediaSetVolume = mediaSetVolume;
    }

    public int getVoiceEffectsGuide() {
        return voiceEffectsGuide;
    }

    public void setVoiceEffectsGuide(int voiceEffectsGuide) {
        this.voiceEffectsGuide = voiceEffectsGuide;
    }

    public String getAiVoiceGuideSoundUrl() {
        return AiVoiceGuideSoundUrl;
    }

    public void setAiVoiceGuideSoundUrl(String aiVoiceGuideSoundUrl) {
        AiVoiceGuideSoundUrl = aiVoiceGuideSoundUrl;
    }




    /**
     * Declared after the methods; Java fields may be placed anywhere in a class, and Gson still
     * includes this one.
     */
    @JSONField(name = "mediaSetVolume")
    private int mediaSetVolume;

}
